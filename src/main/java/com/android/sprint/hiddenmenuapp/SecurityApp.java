/*
 * Gates a set of hidden menu screens behind a six-character code. onCreate reads the
 * HiddenMenuParam extra and closes at once when it is missing. Otherwise setupView uses that
 * number to choose the target activity name and wires the Back and Verify buttons. Verify packs
 * the typed text into bytes and hands it to the shared Utils provider.
 * checkSubsidyLockPasswdComplete stores the result code in mError and calls updateUI. onDataReady
 * then either launches the target with the same param or counts a failure. The failure count is
 * static and is also kept in the saved-state bundle, and reaching a limit calls
 * Utils.StartRebootActivity.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/* 
 * Asks for the security code before opening the requested hidden menu
 */
 
public class SecurityApp extends ExtendActivity
{
    /**
     * Debug logging follows the application-wide switch, so the Log.d calls below are skipped
     * unless it is on.
     */
    private static final boolean DBG = HiddenMenuApp.DBG;

    /**
     * Holds the last code accepted in onDataReady; it is public and static so other classes can
     * read it after this activity has finished.
     */
    public static String sSpcLockCode="000000";
    /**
     * Static failure counter shared by every instance and every menu number; only a success resets
     * it to zero, and showErrorMsg compares it against 2 or 15.
     */
    static int mAttemptEntry=0;
    
    /**
     * Menu number taken from the launching intent; -1 means the extra was absent, and
     * proceedAction passes the same value on to the target.
     */
    int mHiddenMenuParam; 
    String mHiddenMenuName;

    TextView mLabelText;
    EditText mTextEdit;
    Button mBackButton;
    Button mVerifyButton;
    Utils mProvider;

    /**
     * Last result code received; only 0 counts as success, so a starting value of 255 sends an
     * early onDataReady down the failure path.
     */
    private int mError = 255;
    /**
     * Static, and every listed case in setupView sets it to 6; the default case leaves whatever
     * value an earlier instance stored.
     */
    static int mMaxLength;
    private final int MSL_PASSWORD_LENGTH = 6;

    /**
     * Posted two seconds after the error dialog for menus 10 and 15, so the message is visible
     * before the activity closes.
     */
    Runnable  mExitApp = new Runnable(){
        public void run() {   
            finish();
        }  
    };
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the counter from the bundle, because a static field starts again at zero when
        // the process itself is recreated.
        if (savedInstanceState != null)
        {
            mAttemptEntry = savedInstanceState.getInt("mAttemptEntry", 0);
        }

        setContentView(R.layout.one_line_entry_form);

        mProvider = Utils.getInstance(this); 

        mHiddenMenuParam = getIntent().getIntExtra("HiddenMenuParam", -1);

        if (DBG) Log.d("SecurityApp", "onCreate SecurityApp, mHiddenMenuParam = " + mHiddenMenuParam);

        // With no menu number there is no target to open, so the activity closes and setupView is
        // never called.
        if(mHiddenMenuParam == -1) {
            finish();
        } else {
            setupView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if(DBG) Log.d("SecurityApp", "onSaveInstanceState()");

        super.onSaveInstanceState(outState);
        outState.putInt("mAttemptEntry", mAttemptEntry);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetches the provider again each time the activity returns to the foreground, replacing
        // the reference taken in onCreate.
        mProvider = Utils.getInstance(this);
    }
    
    /**
     * Binds the views and sets Back to simply close. A switch on the menu number then sets the
     * title, the label, masked input and the target class name. The length filter and the Verify
     * handler come after the switch, so they are installed for every menu number.
     */
    public void setupView()
    {
        mLabelText = (TextView)findViewById(R.id.text_edit_label);
        mTextEdit = (EditText)findViewById(R.id.text_edit_content);

        mBackButton = (Button)findViewById(R.id.button_back);
        mVerifyButton = (Button)findViewById(R.id.button_verify);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }    
        });

        // The listed cases differ only in mHiddenMenuName. Cases 8 and 13 name the same activity,
        // and 29 to 31 share one, while proceedAction still forwards the original number.
        switch(mHiddenMenuParam)
        {
            case 0:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataProfileApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 1:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataBrowserApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 2:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataMultimediaApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 3:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataEvdoApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 4:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataGlmsApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 5:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataDssApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 6:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataNabApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 7:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataAdvancedApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 8:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataUsbChargingApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 9:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataMmsApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 10:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintClearApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 11:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintScrtnApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 12:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDebugApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 13:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataUsbChargingApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 14:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintAkeyApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 15:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintRtnApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 16:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartRegApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 17:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartTablesApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 18:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartTimersRegApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 19:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartTimersQspApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 20:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartTimersCallabortApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 21:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartEvdosettingsApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 22:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchart1xrttsettingsApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 23:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataQchartApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 24:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintGlmsclrApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 26:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataLteApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 27:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataEhrpdApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 28:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDiagApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 29:
            case 30:
            case 31:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataPdnSubApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 32:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintDataLteAvailApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 33:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintLteBandsApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;

            case 34:
                setTitle(R.string.secret_code_title);
                mLabelText.setText(R.string.secret_code_text);
                mHiddenMenuName = "SprintLteBandsPriApp";
                mTextEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMaxLength = MSL_PASSWORD_LENGTH;
                break;
            // Numbers not listed, such as 25, set no title, label, target name or masking.
            default:
                break;
        }

        // Caps input at mMaxLength characters; at 6 this keeps the text within the byte buffer
        // filled below.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(mMaxLength);
        mTextEdit.setFilters(FilterArray);

        mVerifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String textPasswd = mTextEdit.getText().toString();
                // The buffer is always six bytes, and each char is narrowed to its low 8 bits.
                // Shorter input leaves the remaining bytes at zero, so "1234" gives four code
                // bytes followed by two zeros.
                byte[] password = new byte[MSL_PASSWORD_LENGTH];

                for (int i=0; i < textPasswd.length(); i++) {
                    password[i] = (byte)textPasswd.charAt(i);
                }

                // Nothing is returned here; the verdict arrives later through
                // checkSubsidyLockPasswdComplete and is read from mError in onDataReady.
                mProvider.checkSubsidyLockPasswd(SecurityApp.this, password);
            }    
        });
    }

    /**
     * Builds an explicit intent for the class named by mHiddenMenuName inside this package, and
     * passes the menu number through unchanged.
     */
    private void proceedAction()
    {
        Intent intent = new Intent();
        intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp." + mHiddenMenuName);
        if (DBG) Log.d("SecurityApp", "proceedAction SecurityApp, mHiddenMenuParam = " + mHiddenMenuParam);
        intent.putExtra("HiddenMenuParam", mHiddenMenuParam);
        startActivity(intent);
    }

    private void showErrorMsg()
    {
        // The counter is raised before the branch is chosen, so the first failure is checked as 1.
        // The field is also cleared so the user types the next try from scratch.
        mAttemptEntry ++;
        mTextEdit.setText(""); 

        // For menus 10 and 15, every failure ends the screen. The dialog has no button and cannot
        // be cancelled, so the delayed mExitApp is what closes the activity.
        if ((mHiddenMenuParam == 10) || (mHiddenMenuParam == 15)) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.error_secret_code_title)    
                .setMessage(R.string.error_access_code)
                .setCancelable(false)
                .show();
                mHandler.postDelayed(mExitApp,2000);
        } else if (mHiddenMenuParam == 28) {
            // Menu 28 allows one retry. The first failure makes the count 1, and 1 < 2 shows a
            // dismissable dialog. The second makes it 2, which shows the toast and starts the
            // reboot activity.
            if (mAttemptEntry < 2) {
                new AlertDialog.Builder(this)
                    .setTitle(R.string.error_secret_code_title)    
                    .setMessage(R.string.error_security_code)
                    .setPositiveButton(android.R.string.ok, null)    
                    .setCancelable(false)
                    .show();
            } else {
                /* set after 2 failure of SPC */
                Toast.makeText(this, R.string.excess_spc_failure, Toast.LENGTH_SHORT).show();
                Utils.StartRebootActivity(this, "wrong SPC");
                // Closes this screen after the reboot activity has been started, so no further
                // attempts can be typed here.
                finish();
            }
        } else {
            // All other menus show a dialog for failures 1 to 14. The fifteenth failure makes the
            // count 15, which fails this test and starts the reboot activity.
            if (mAttemptEntry < 15) {
                new AlertDialog.Builder(this)
                    .setTitle(R.string.error_secret_code_title)    
                    .setMessage(R.string.error_secret_code)
                    .setPositiveButton(android.R.string.ok, null)    
                    .setCancelable(false)
                    .show();            
            } else {
                /* set after 15 failure of SPC */
                Utils.StartRebootActivity(this, "wrong SPC");
                finish();
            }
        }
    }

    /**
     * Stores the code and hands off to updateUI; mError keeps this value until the next result
     * replaces it.
     */
    @Override
    public void checkSubsidyLockPasswdComplete(int errno) {
        if(DBG) Log.d("SecurityApp", "checkSubsidyLockPasswdComplete() errno=" + errno);
        mError = errno;
        updateUI();
    }

    @Override
    protected void onDataReady()
    {
        // Only an exact 0 is success; any other code, including the starting 255, counts as one
        // failed attempt.
        if (mError == 0) {
            ((GlobalValueApp)getApplication()).mAuth = true;
            // Saves the accepted text in the static field so it outlives this activity.
            sSpcLockCode = mTextEdit.getText().toString();
            // The target is started before this activity finishes, and the counter is reset in
            // between so a later prompt starts from zero.
            proceedAction();
            mAttemptEntry=0;
            finish();
        } else {
            showErrorMsg();
        }
    }

}

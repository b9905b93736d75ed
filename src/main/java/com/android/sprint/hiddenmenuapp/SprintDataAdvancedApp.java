/*
 * Loads radio and CSIM settings into a fixed 20-slot string table, shows them as a two-line list,
 * and lets an authenticated user edit the vocoders, SO68, BC10 and lock code in a nested editor
 * activity. onCreate asks the shared Utils provider for each modem value. Each result returns in a
 * matching *Complete callback that writes its slot and calls updateUI, while MEID and CSIM/SIM
 * values are read directly. The list and its editor share static fields (mAdvancedItems,
 * mVoiceSoType, mLockCode, mProvider), so the editor starts from whatever the list last loaded and
 * sends changes through the same provider.
 */
package com.android.sprint.hiddenmenuapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.moto.oemradioaccess.OemRilUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the Sprint Data Advanced Settings items (MEID, ESN, vocoders, SO68, slot cycle,
 * CSIM values, registration flags, BC10) and opens an editor for them.
 */

public class SprintDataAdvancedApp extends ExtendActivity {
    /**
     * Gates most debug logs; the slot cycle mode success log and the BC10 error logs are written
     * regardless.
     */
    static final boolean DBG = HiddenMenuApp.DBG;

    /**
     * Set only in the list's onCreate and shared with the editor, which sends every change through
     * this same instance.
     */
    static Utils mProvider = null;

    /**
     * Last successfully read preferred-voice-SO struct; the editor's vocoder spinners write its
     * three fields and Done sends it back.
     */
    static OemRilUtils.rde_pref_voice_so_type mVoiceSoType;

    /**
     * Lock code text from the modem, or null after a failed read; it is never shown in the list,
     * only prefilled into the editor's field.
     */
    static String mLockCode = null;

    /**
     * Editor scratch array, recreated in each editor onCreate; in this code only slot 9 is
     * written, with the lock code field text on Done.
     */
    static String[] tmpItems;

    /**
     * Raw P_REV from the last successful read, kept even when the list shows it as "0".
     */
    int mPrev;

    /**
     * Size of mAdvancedItems; updateData indexes it by title position, so the titles array must
     * not hold more entries than this.
     */
    static final int ITEM_SIZE = 20;

    /**
     * Display strings by slot: 0 MEID hex, 1 MEID decimal, 2 ESN, 3 P_REV, 4 to 6 vocoders, 7
     * SO68, 8 CSIM SCM, 9 slot cycle mode, 10 slot cycle index, 11 NID, 12 SID, 13 and 14 mccmnc
     * parts, 15 ACCOLC, 16 to 18 registration flags, 19 BC10.
     */
    static String[] mAdvancedItems;

    private int mSelectedItemId = 0;

    private int mMaxItems = 0;

    Context mContext = null;

    LinearLayout mLinearLayout;

    ListView mListView;

    /**
     * Each row is a map whose "title" and "value" keys the SimpleAdapter binds to text1 and text2.
     */
    List<Map> mMenuData;

    SimpleAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // -1 is the default when no HiddenMenuParam extra was sent.
        int param = this.getIntent().getIntExtra("HiddenMenuParam", -1);
        mContext = this;
        // Param 7 asks for the editor directly; this instance then finishes in both branches, so
        // no list is built.
        if (param == 7) {
            Intent intent = new Intent();
            if (((GlobalValueApp)getApplication()).mAuth) { // already authenticated
                intent.setClass(SprintDataAdvancedApp.this, SprintDataAdvancedApp.SprintDataAdvancedEditor.class);
            } else {    // not authenticated, go to the security screen
                intent.setClassName("com.android.sprint.hiddenmenuapp",
                        "com.android.sprint.hiddenmenuapp.SecurityApp");
                intent.putExtra("HiddenMenuParam", 7);
            }
            startActivity(intent);
            finish();
        } else {
            // Every slot starts as "-", which stays visible for any value whose read has not
            // returned or whose failure branch leaves the slot alone.
            mAdvancedItems = new String[ITEM_SIZE];
            for (int i = 0; i < ITEM_SIZE; i++) {
                mAdvancedItems[i] = "-";
            }
            // Each get call reports back through the matching *Complete callback below, which
            // fills its slot and calls updateUI.
            mProvider = Utils.getInstance(this);
            mProvider.getMobilePRev(this);
            mProvider.getEsn(this);
            mProvider.getPrefVoiceSo(this);
            mProvider.getSO68Enabled(this);
            mProvider.getLockCode(this);
            mProvider.getSlotCycleMode(this);
            mProvider.getSlotCycleIndex(this);
            mProvider.getHomeSIDReg(this);
            mProvider.getForSIDReg(this);
            mProvider.getForNIDReg(this);
            mProvider.getBC10(this);

            // MEID is read straight from TelephonyManager rather than through a callback.
            mAdvancedItems[0] = getMeid();
            mAdvancedItems[1] = getMeidDec();
            // Slots 13 and 14 are filled only when mccmnc has at least five characters, so
            // substring(0, 3) cannot fail; e.g. "12345" gives "123" and "45". Otherwise both stay
            // "-".
            String mccmnc = Utils.getSimNumeric();

            // CSIM values are read here and again on every updateData, so they are fresh each time
            // the rows are rebuilt.
            mAdvancedItems[12] = mProvider.getCsimSid();
            mAdvancedItems[11] = mProvider.getCsimNid();
            mAdvancedItems[15] = mProvider.getCsimAccolc();
            mAdvancedItems[8] = mProvider.getCsimSCM();

            if ((mccmnc != null) && (mccmnc.length() >= 5)) {
                mAdvancedItems[13] = Utils.getSimNumeric().substring(0, 3);
                mAdvancedItems[14] = Utils.getSimNumeric().substring(3);
            }
            mLinearLayout = new LinearLayout(this);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mLinearLayout.setBackgroundColor(Color.BLACK);
            mListView = new ListView(this);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mListView.setBackgroundColor(Color.BLACK);
            mLinearLayout.addView(mListView, param2);
            this.setContentView(mLinearLayout);
            // Must exist before getData runs, because updateData clears and refills this same list
            // that the adapter keeps.
            mMenuData = new ArrayList<Map>();
            mAdapter = new SimpleAdapter(this, getData(),
                          android.R.layout.simple_list_item_2,
                          new String[] {
                              "title", "value"
                          },
                          new int[] {
                              android.R.id.text1, android.R.id.text2
                          });
            mListView.setAdapter(mAdapter);
            // Publishes the adapter through sAdapter.
            sAdapter = mAdapter;
        }
    }

    /**
     * Fills mMenuData once and hands the same list to the adapter, so later updateData calls
     * change the adapter's rows in place.
     */
    protected List getData() {
        if (DBG) Log.d("SprintDataAdvancedApp", "getData");
        updateData();
        return mMenuData;
    }

    /**
     * Rebuilds every row from scratch: the CSIM slots are re-read, while the other slots keep what
     * the callbacks last stored. Row i pairs title i of sprint_data_advanced_array with
     * mAdvancedItems[i], so that array's order must follow the slot numbers and hold at most
     * ITEM_SIZE titles.
     */
    @Override
    protected void updateData() {
        if (DBG) Log.d("SprintDataAdvancedApp", "updateData");
        mMenuData.clear();
        mAdvancedItems[12] = mProvider.getCsimSid();
        mAdvancedItems[11] = mProvider.getCsimNid();
        mAdvancedItems[15] = mProvider.getCsimAccolc();
        mAdvancedItems[8] = mProvider.getCsimSCM();
        String items[] = getResources().getStringArray(R.array.sprint_data_advanced_array);
        Map<String, Object> mItem;
        int lengthArr = items.length;
        for (int i = 0; i < lengthArr; i++) {
            mItem = new HashMap<String, Object>();
            mItem.put("title", items[i]);
            mItem.put("value", mAdvancedItems[i]);
            mMenuData.add(mItem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DBG) Log.d("SprintDataAdvancedApp", "onStart");
    }

    /**
     * Calls updateUI when the stopped activity comes back; no new modem reads are started here.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (DBG) Log.d("SprintDataAdvancedApp", "onRestart reload data");
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_menu, menu);
        return true;
    }

    /**
     * Returns true for every item, but only the edit item acts. Unlike onCreate, 7 is put on the
     * intent in both branches, and this list finishes after starting the next screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                Intent editIntent = new Intent();
                if (((GlobalValueApp)getApplication()).mAuth) { // already authenticated
                    editIntent.setClass(SprintDataAdvancedApp.this,
                            SprintDataAdvancedApp.SprintDataAdvancedEditor.class);
                } else {    // not authenticated, go to the security screen
                    editIntent.setClassName("com.android.sprint.hiddenmenuapp",
                            "com.android.sprint.hiddenmenuapp.SecurityApp");
                }
                editIntent.putExtra("HiddenMenuParam", 7);
                startActivity(editIntent);
                finish();
                break;
        }

        return true;
    }

    /**
     * Keeps the first 14 characters of the device id, which getMeidDec treats as 8 plus 6 hex
     * digits.
     */
    private String getMeid() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return (tm != null) ? tm.getDeviceId().substring(0, 14) : null;
    }

    /**
     * Converts the 14-digit hex MEID to grouped decimal. Example: "A0000000000001" splits into
     * "A0000000" = 2684354560 and "000001" = 1, padded to "00000001", giving "26843 54560 0000
     * 0001". Any other length returns "Unavailable".
     */
    private String getMeidDec() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String mMeidHex = getMeid();
            if((mMeidHex != null) && (mMeidHex.length() == 14)) {
                String mManuCodeHex = mMeidHex.substring(0, 8);
                String mSerialNumHex = mMeidHex.substring(8, 14);
                // 8 hex digits are at most 4294967295 (10 digits) and 6 are at most 16777215 (8
                // digits), so the padding below always yields exactly 10 and 8 digits.
                String mManuCodeDec = Long.toString(Long.parseLong(mManuCodeHex, 16));
                String mSerialNumDec = Long.toString(Long.parseLong(mSerialNumHex, 16));

                // Left-pad with zeros to 10 and 8 digits
                if (mManuCodeDec.length() < 10) {
                    while (mManuCodeDec.length() < 10) {
                        mManuCodeDec = "0" + mManuCodeDec;
                    }
                }
                if (mSerialNumDec.length() < 8) {
                    while (mSerialNumDec.length() < 8) {
                        mSerialNumDec = "0" + mSerialNumDec;
                    }
                }

                // Groups 10 digits as 5+5 and 8 digits as 4+4, separated by spaces.
                return mManuCodeDec.substring(0, 5) + " "
                        + mManuCodeDec.substring(5) + " " + mSerialNumDec.substring(0, 4) + " "
                        + mSerialNumDec.substring(4);
            } else {
                return "Unavailable";
            }
        } else {
            return "Unavailable";
        }
    }

    /**
     * On success the ESN is the little-endian int from the first four bytes, shown as upper-case
     * hex without leading zeros; e.g. bytes 78 56 34 12 give "12345678".
     */
    @Override
    public void getEsnComplete(int errno, byte[] value) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getEsnComplete() and success.");
            mAdvancedItems[2] = Integer.toHexString(byteArrayToInt(value)).toUpperCase();
            if (DBG) Log.d("SprintDataAdvancedApp", "ESN is " + mAdvancedItems[2]);
        } else {
            mAdvancedItems[2] = "Unavailable";
            if (DBG) Log.d("SprintDataAdvancedApp", "getEsnComplete() and failed.");
        }
        updateUI();
    }

    /**
     * The index is shown in upper-case hex, e.g. 10 becomes "A"; a failure shows "Unavailable".
     */
    @Override
    public void getSlotCycleIndexComplete(int errno, int value) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getSlotCycleIndexComplete() and success.");
            mAdvancedItems[10] = Integer.toHexString(value).toUpperCase();
            if (DBG) Log.d("SprintDataAdvancedApp", "SlotIndex is " + mAdvancedItems[10]);
        } else {
            mAdvancedItems[10] = "Unavailable";
            if (DBG) Log.d("SprintDataAdvancedApp",
                    "getSlotCycleIndexComplete() and failed.");
        }
        updateUI();
    }

    /**
     * Refreshes the list even though the lock code has no row of its own.
     */
    @Override
    public void getLockCodeComplete(int errno, byte[] value) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getLockCodeComplete() and success.");
            mLockCode = byteToString(value);
            if (DBG) Log.d("SprintDataAdvancedApp", "LockCode is read");
        } else {
            mLockCode = null;
            if (DBG) Log.d("SprintDataAdvancedApp", "getLockCodeComplete() and failed.");
        }
        updateUI();
    }

    /**
     * The list is refreshed only on success; a failure's "Unavailable" appears at the next
     * refresh.
     */
    @Override
    public void getSO68EnabledComplete(int errno, boolean SO68_state) {
        if (errno == 0) {
            if(DBG) Log.d("SprintDataAdvancedApp", "getSO68EnabledComplete success.");
            if (!SO68_state) {
                mAdvancedItems[7] = "Disable";
            } else {
                mAdvancedItems[7] = "Enable";
            }
            updateUI();
        } else {
            if(DBG) Log.d("SprintDataAdvancedApp", "getSO68EnabledComplete failed, errno id is "
                    + errno);
            mAdvancedItems[7] = "Unavailable";
        }
    }

    /**
     * On success the three struct fields map to slots 4, 5 and 6 through setPrefVoiceSoMenuItem;
     * on failure all three show "Unavailable".
     */
    @Override
    public void getPrefVoiceSoComplete(int errno, OemRilUtils.rde_pref_voice_so_type option) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getPrefVoiceSoComplete success.");

            setPrefVoiceSoMenuItem(option.home_orig_voice_so, 4);
            setPrefVoiceSoMenuItem(option.home_page_voice_so, 5);
            setPrefVoiceSoMenuItem(option.roam_orig_voice_so, 6);

            // Kept for the editor, which changes this struct in place and sends it back with
            // setPrefVoiceSo. On failure it becomes null, and the editor starts from
            // a new default struct.
            mVoiceSoType = option;
        } else {
            if(DBG) Log.d("SprintDataAdvancedApp", "getPrefVoiceSoComplete failed, errno id is "
                    + errno);
            mVoiceSoType = null;
            mAdvancedItems[4] = "Unavailable";
            mAdvancedItems[5] = "Unavailable";
            mAdvancedItems[6] = "Unavailable";
        }
        updateUI();
    }

    /**
     * set mAdvancedItems value by OemRilUtils.rde_pref_voice_so_type data
     *
     * @param soData is the voice service option value
     * @param menuItem indicate which item should be set
     */
    public void setPrefVoiceSoMenuItem(short soData, int menuItem) {
        switch(soData){
            // Any value other than the editor's three vocoder constants shows as "Unavailable".
            case SprintDataAdvancedEditor.OEM_RIL_VOICE_VOCODER_13K:
                mAdvancedItems[menuItem] = "13K";
                break;
            case SprintDataAdvancedEditor.OEM_RIL_VOICE_VOCODER_EVRC:
                mAdvancedItems[menuItem] = "EVRC";
                break;
            case SprintDataAdvancedEditor.OEM_RIL_VOICE_VOCODER_4GV:
                mAdvancedItems[menuItem] = "4GV";
                break;
            default:
                mAdvancedItems[menuItem] = "Unavailable";
                break;
        }
    }

    /**
     * On failure the slot keeps its earlier value ("-" unless a previous read filled it), and the
     * list is still refreshed. The foreign SID and NID callbacks below follow the same pattern
     * with slots 17 and 18.
     */
    @Override
    public void getHomeSIDRegComplete(int errno, boolean value) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getHomeSIDRegComplete success!");
            if (value)
            {
                mAdvancedItems[16] = "Enable";
            } else {
                mAdvancedItems[16] = "Disable";
            }
        } else {
            if (DBG) Log.d("SprintDataAdvancedApp", "getHomeSIDRegComplete() failed.");
        }
        updateUI();
    }

    @Override
    public void getForSIDRegComplete(int errno, boolean value) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getForSIDRegComplete success!");
            if (value)
            {
                mAdvancedItems[17] = "Enable";
            } else {
                mAdvancedItems[17] = "Disable";
            }
        } else {
            if (DBG) Log.d("SprintDataAdvancedApp", "getForSIDRegComplete() failed.");

        }
        updateUI();
    }

    @Override
    public void getForNIDRegComplete(int errno, boolean value) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getForNIDRegComplete success!");
            if (value)
            {
                mAdvancedItems[18] = "Enable";
            } else {
                mAdvancedItems[18] = "Disable";
            }
        } else {
            if (DBG) Log.d("SprintDataAdvancedApp", "getForNIDRegComplete() failed.");
        }
        updateUI();
    }

    /**
     * Only the 0x20 bit decides the shown state: 0x21 shows "Enable", 0x01 shows "Disable".
     */
    @Override
    public void getSlotCycleModeComplete(int errId, int value) {
        if(errId == 0) {
            Log.i("SprintDataAdvancedApp", "getSlotCycleModeComplete success! " + value);
            if((value & 0x20) == 0x20) {
                mAdvancedItems[9] = "Enable";
            } else {
                mAdvancedItems[9] = "Disable";
            }
        } else {
            if (DBG) Log.d("SprintDataAdvancedApp", "getSlotCycleModeComplete failed.");
            mAdvancedItems[9] = "Unavailable";
        }
        updateUI();
    }


    /**
     * Only 1, 3, 4, 6 and 9 are shown as their number; any other successful value, such as 7,
     * shows "0", while mPrev keeps the raw value.
     */
    @Override
    public void getMobilePRevComplete(int errno, int pRev) {
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getMobilePRevComplete success!");
            mPrev = pRev;
            switch (mPrev) {
                case 1:
                    mAdvancedItems[3] = "1";
                    break;
                case 3:
                    mAdvancedItems[3] = "3";
                    break;
                case 4:
                    mAdvancedItems[3] = "4";
                    break;
                case 6:
                    mAdvancedItems[3] = "6";
                    break;
                case 9:
                    mAdvancedItems[3] = "9";
                    break;
                default:
                    mAdvancedItems[3] = "0";
                    break;
            }
        } else {
            mAdvancedItems[3] = "OEM_RIL_CDMA_FAIL";
        }
        updateUI();
    }

    /**
     * Only status 1 counts as "Enable"; any other status shows "Disable". On failure neither the
     * slot nor the list is touched.
     */
    @Override
    public void getBC10Complete(int errno, int status) {
        if(DBG) Log.d("SprintDataAdvancedApp", "enter getBC10Complete of SprintDataAdvancedApp");
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "getBC10Complete success! status = " + status);
            if(status == 1)
                mAdvancedItems[19] = "Enable";
            else
                mAdvancedItems[19] = "Disable";
            updateUI();
        } else {
            Log.e("SprintDataAdvancedApp", "getBC10Complete fail!");
        }
    }

    /**
     * Only logs the outcome; no slot or list changes.
     */
    @Override
    public void setBC10Complete(int errno) {
        if(DBG) Log.d("SprintDataAdvancedApp", "enter setBC10Complete of SprintDataAdvancedApp");
        if (errno == 0) {
            if (DBG) Log.d("SprintDataAdvancedApp", "setBC10Complete success!");
        } else {
            Log.e("SprintDataAdvancedApp", "setBC10Complete fail!");
        }
    }

    /**
     * Builds an int little-endian from the first four bytes, masking each with 0xFF so a negative
     * byte adds only its 8 bits; e.g. {0x78, 0x56, 0x34, 0x12} gives 0x12345678. The array needs
     * at least four bytes, and a last byte of 0x80 or more gives a negative int.
     */
    protected static int byteArrayToInt(byte[] byteArray) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value += (byteArray[i] & 0xFF) << (i*8);
        }
        return value;
    }

    /**
     * Decodes with the platform default charset.
     */
    protected static String byteToString(byte[] byteArray) {
        return new String(byteArray);
    }

    /**
     * Editor for the three vocoders, SO68, BC10 and the lock code. Its onCreate reads the static
     * mAdvancedItems and mProvider without creating them, so the list must have loaded them
     * earlier in the same process. Spinner changes go straight into mAdvancedItems and
     * mVoiceSoType, Done sends them through the provider, and Back starts a fresh list.
     */
    public static class SprintDataAdvancedEditor extends ExtendActivity
    {
        /**
         * Starting spinner positions; each keeps its default 0 when the slot holds none of the
         * matched strings, e.g. "Unavailable" or "-".
         */
        public int mHOVocoderId;

        public int mHPVocoderId;

        public int mROVocoderId;

        public int mEVRCBId;

        private Spinner mHomeOrigVocoderSpinner;

        private Spinner mHomePageVocoderSpinner;

        private Spinner mRoamOrigVocoderSpinner;

        private Spinner mEvrcbSpinner;

        private Spinner mBC10Spinner;

        Button mBackButton;

        Button mDoneButton;

        EditText[] mEditText;

        /**
         * SO68 value sent by Done; set only by the SO68 spinner listener and false until that
         * listener runs.
         */
        boolean enabled;

        /**
         * A spinner position, not the modem status: 0 is Enable, 1 is Disable.
         */
        int mBC10Status = 0;
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.sprint_data_advanced_editor);

            tmpItems = new String[11];

            // After a failed read the struct is new and default, so Done sends whatever the
            // spinners set into it.
            if (mVoiceSoType == null) {
                mVoiceSoType = new OemRilUtils.rde_pref_voice_so_type();
            }

            // Home_Orig_Voice_Vocoder Spinner
            mHomeOrigVocoderSpinner = (Spinner) findViewById(R.id.spinner_home_orig_vocoder);
            // The identity comparison matches because the list stores these same string literals;
            // any other value leaves the position at 0, "13K".
            if (mAdvancedItems[4] == "13K") {
                mHOVocoderId = 0;
            } else if (mAdvancedItems[4] == "EVRC") {
                mHOVocoderId = 1;
            } else if (mAdvancedItems[4] == "4GV") {
                mHOVocoderId = 2;
            }

            // All three vocoder spinners use the same positions, 0 13K, 1 EVRC, 2 4GV, matching
            // toVocoderType and toVocoderString.
            ArrayAdapter<CharSequence> adapter = createSpinnerAdapter(
                    R.array.sprint_data_advanced_vocoder_array);
            mHomeOrigVocoderSpinner.setAdapter(adapter);
            mHomeOrigVocoderSpinner.setSelection(mHOVocoderId);
            mHomeOrigVocoderSpinner
                    .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        // Writes both the value to send and the display string, so the list shows
                        // the choice even before Done.
                        public void onItemSelected(AdapterView<?> parent, View v,
                                int position, long id) {
                            // change the Home Orig Vocoder Type
                            mVoiceSoType.home_orig_voice_so = toVocoderType(position);
                            // change the Home Orig Vocoder String
                            mAdvancedItems[4] = toVocoderString(position);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            // Don't care about this.
                        }
                    });

            // Home_Page_Voice_Vocoder Spinner
            mHomePageVocoderSpinner = (Spinner) findViewById(R.id.spinner_home_page_vocoder);
            if (mAdvancedItems[5] == "13K") {
                mHPVocoderId = 0;
            } else if (mAdvancedItems[5] == "EVRC") {
                mHPVocoderId = 1;
            } else if (mAdvancedItems[5] == "4GV") {
                mHPVocoderId = 2;
            }
            adapter = createSpinnerAdapter(R.array.sprint_data_advanced_vocoder_array);
            mHomePageVocoderSpinner.setAdapter(adapter);
            mHomePageVocoderSpinner.setSelection(mHPVocoderId);
            mHomePageVocoderSpinner
                    .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View v,
                                int position, long id) {
                            // change the Home Page Vocoder Type
                            mVoiceSoType.home_page_voice_so = toVocoderType(position);
                            // change the Home Page Vocoder String
                            mAdvancedItems[5] = toVocoderString(position);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            // Don't care about this.
                        }
                    });

            // Roam_Orig_Voice_Vocoder Spinner
            mRoamOrigVocoderSpinner = (Spinner) findViewById(R.id.spinner_roam_orig_vocoder);
            if (mAdvancedItems[6] == "13K") {
                mROVocoderId = 0;
            } else if (mAdvancedItems[6] == "EVRC") {
                mROVocoderId = 1;
            } else if (mAdvancedItems[6] == "4GV") {
                mROVocoderId = 2;
            }
            adapter = createSpinnerAdapter(R.array.sprint_data_advanced_vocoder_array);
            mRoamOrigVocoderSpinner.setAdapter(adapter);
            mRoamOrigVocoderSpinner.setSelection(mROVocoderId);
            mRoamOrigVocoderSpinner
                    .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View v,
                                int position, long id) {
                            // change the Roam Orig Vocoder Type
                            mVoiceSoType.roam_orig_voice_so = toVocoderType(position);
                            // change the Roam Orig Vocoder String
                            mAdvancedItems[6] = toVocoderString(position);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            // Don't care about this.
                        }
                    });

            // Enable/Disable SO68 Spinner
            mEvrcbSpinner = (Spinner) findViewById(R.id.spinner_evrcb);
            // SO68 uses the settings array, where position 0 is Enable and 1 is Disable.
            if (mAdvancedItems[7] == "Enable") {
                mEVRCBId = 0;
            } else if (mAdvancedItems[7] == "Disable") {
                mEVRCBId = 1;
            }
            adapter = createSpinnerAdapter(R.array.sprint_data_advanced_settings_array);
            mEvrcbSpinner.setAdapter(adapter);
            mEvrcbSpinner.setSelection(mEVRCBId);
            // Keeps the flag sent by Done and slot 7 in step.
            mEvrcbSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (position == 0) {
                        enabled = true;
                        mAdvancedItems[7] = "Enable";
                    } else {
                        enabled = false;
                        mAdvancedItems[7] = "Disable";
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Don't Care about this.
                }
            });

            // Enable/Disable BC10 Spinner
            mBC10Spinner = (Spinner) findViewById(R.id.spinner_bc10);
            // Same position rule as SO68; an unknown value starts the spinner at Enable.
            if (mAdvancedItems[19] == "Enable") {
                mBC10Status = 0;
            } else if (mAdvancedItems[19] == "Disable") {
                mBC10Status = 1;
            }
            adapter = createSpinnerAdapter(R.array.sprint_data_advanced_settings_array);
            mBC10Spinner.setAdapter(adapter);
            mBC10Spinner.setSelection(mBC10Status);
            // Only updates slot 19; Done reads the spinner's position directly when sending BC10.
            mBC10Spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (position == 0) {
                        mAdvancedItems[19] = "Enable";
                    } else {
                        mAdvancedItems[19] = "Disable";
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Don't Care about this.
                }
            });

            // Only slot 9 of the eleven is bound, to the lock code field.
            mEditText = new EditText[11];

            mEditText[9] = (EditText) findViewById(R.id.sprint_data_advanced_lockcode_field);

            mBackButton = (Button) findViewById(R.id.button_back);
            mDoneButton = (Button) findViewById(R.id.button_done);

            // A null lock code from a failed read leaves the field empty.
            mEditText[9].setText(mLockCode);
            for (int i = 9; i < 9; i++) {
                tmpItems[i] = mAdvancedItems[i + 6];
                if(DBG) Log.d("user01", "set tmpItems[] value onstart= "+ tmpItems[i]);
            }
            // Starts a new list activity, which reloads every value in its onCreate, and closes
            // the editor without sending anything.
            mBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClassName("com.android.sprint.hiddenmenuapp",
                            "com.android.sprint.hiddenmenuapp.SprintDataAdvancedApp");
                    startActivity(i);
                    finish();
                }
            });

            mDoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                // The lock code must be empty or exactly 8 characters. Anything else shows a toast
                // and closes without sending any setting. An empty one leaves the modem's code.
                if (mEditText[9].length() > 0
                        && mEditText[9].length() != 8) { // Lock code
                    Toast.makeText(SprintDataAdvancedEditor.this,
                            "Invalid Advanced Settings",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Only index 9 is copied, taking the lock code field text into tmpItems.
                    for (int index = 0; index <= 9; index++) {
                        if (index == 9) {
                            tmpItems[index] = mEditText[index].getText()
                                    .toString();
                        }
                    }
                    // Sends the struct as the vocoder spinners left it.
                    mProvider.setPrefVoiceSo(SprintDataAdvancedEditor.this,
                            SprintDataAdvancedApp.mVoiceSoType);
                    mProvider.setSO68Enabled(SprintDataAdvancedEditor.this, enabled);

                    // Position 0 of the BC10 spinner is Enable.
                    mProvider.setBC10(SprintDataAdvancedEditor.this,
                            mBC10Spinner.getSelectedItemPosition() == 0);

                    // mLockCode takes the field text even when empty, but the lock code is only
                    // sent when non-empty.
                    mLockCode = tmpItems[9];

                    if (!TextUtils.isEmpty(mLockCode)) {
                       mProvider.setLockCode(SprintDataAdvancedEditor.this, mLockCode);
                    }
                }
                finish();
                }
            });
        }

        /**
         * Casting the int 0xFFFF8000 to short keeps the low 16 bits, 0x8000, which is -32768.
         * setPrefVoiceSoMenuItem shows a value read back through these same constants.
         */
        private final static short OEM_RIL_VOICE_VOCODER_13K = (short) 0xFFFF8000;
        private final static short OEM_RIL_VOICE_VOCODER_EVRC = (short) 0x0003;
        private final static short OEM_RIL_VOICE_VOCODER_4GV = (short) 0x0044;

        /**
         * Builds a spinner adapter from a string-array resource with the platform's standard item
         * and dropdown layouts.
         */
        private ArrayAdapter<CharSequence> createSpinnerAdapter(int textArrayId) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    textArrayId, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            return adapter;
        }

        /**
         * Maps spinner positions 0 to 2 to the three vocoder constants; any other position returns
         * 0, which matches none of them and so would read back as "Unavailable".
         */
        final short toVocoderType(int position) {
            if(DBG) Log.d("user01", "enter toVocoderType and position is" + position);
            short changedType = 0;
            switch (position) {
                case 0:
                    changedType = OEM_RIL_VOICE_VOCODER_13K;
                    break;
                case 1:
                    changedType = OEM_RIL_VOICE_VOCODER_EVRC;
                    break;
                case 2:
                    changedType = OEM_RIL_VOICE_VOCODER_4GV;
                    break;
            }
            return changedType;
        }

        /**
         * Returns the display string for a position; any position other than 0 to 2 falls back to
         * "13K".
         */
        final String toVocoderString(int position) {
            if(DBG) Log.d("user01", "enter toVocoderString and position is" + position);
            String changedString = "13K";
            switch (position) {
                case 0:
                    changedString = "13K";
                break;
                case 1:
                    changedString = "EVRC";
                break;
                case 2:
                    changedString = "4GV";
                break;
            }
            return changedString;
        }
    }
}

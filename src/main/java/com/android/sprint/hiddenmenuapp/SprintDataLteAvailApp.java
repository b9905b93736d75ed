/*
 * Runs in one of two modes chosen by the "HiddenMenuParam" intent extra. With 32 it asks for
 * confirmation, then has the shared Utils instance clear the LTE available file; the result
 * arrives in clearLteAvailFileComplete, which shows a final dialog. With any other value it shows
 * a black list with a "Reading" placeholder. onStart then asks Utils for the file, and
 * getLteAvailFileComplete stores the records and calls updateUI. updateData turns those records
 * into one row per record. The options menu's clear item relaunches this activity in mode 32,
 * going through SecurityApp when the application's mAuth flag is false.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of ExtendActivity whose two completion callbacks receive the read and clear results
 * requested from Utils.
 */
public class SprintDataLteAvailApp extends ExtendActivity {
    private static final boolean DBG = HiddenMenuApp.DBG;
    /**
     * Static, so it is shared by every instance; each onCreate reassigns it from
     * Utils.getInstance.
     */
    private static Utils mLteProvider = null;
    /**
     * Defaults to -1 when the extra is absent; every value other than 32 selects list mode.
     */
    private int mHiddenMenuParam;
    private LinearLayout mLinearLayout;
    private ListView mListView;
    /**
     * Holds the last successful read; it is null after a failed read, and updateData then leaves
     * the list empty.
     */
    private ArrayList<Utils.LTE_AVAIL_FILE_RECORD> mRecords = null;
    /**
     * Backing list of the adapter; updateData clears and refills this same object so the adapter
     * sees the new rows.
     */
    private static List<Map<String, Object>> mMenuData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLteProvider = Utils.getInstance(this);
        Intent intent = getIntent();
        mHiddenMenuParam = intent.getIntExtra("HiddenMenuParam", -1);

        // 32: request to clear the LTE available file
        if (mHiddenMenuParam == 32) {
            if (DBG) Log.d("SprintDataLteAvailApp", "verify subsidy lock successfully." );

            // Only mode 32 gets here: "yes" starts the clear, whose outcome comes back through
            // clearLteAvailFileComplete, and "no" closes the activity without clearing.
            AlertDialog d =
                    new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLteProvider != null) {
                                mLteProvider.clearLteAvailableFile(SprintDataLteAvailApp.this);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setTitle("WARNING")
                    .setMessage("This operation will clear the content in the LTE avaiable file, and "
                            +   "will reboot the phone. Do you want to continue?")
                    .create();
            d.show();
        } else {
            // List mode: the layout is built in code rather than inflated.
            mLinearLayout = new LinearLayout(this);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mLinearLayout.setBackgroundColor(Color.BLACK);

            mListView = new ListView(this);
            LayoutParams param = new LayoutParams(
                     LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mListView.setBackgroundColor(Color.BLACK);
            mLinearLayout.addView(mListView, param);
            setContentView(mLinearLayout);

            // Single placeholder row shown until getLteAvailFileComplete delivers data.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", "Reading");
            mMenuData = new ArrayList<Map<String, Object>>();
            mMenuData.add(item);
            ListAdapter adapter = new SimpleAdapter(this, mMenuData,
                    android.R.layout.simple_list_item_1,
                    new String[] {"title"},
                    new int[] {android.R.id.text1});
            mListView.setAdapter(adapter);
            // Points the inherited sAdapter field at this list's adapter.
            sAdapter = (SimpleAdapter) adapter;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DBG) Log.d("SprintDataLteAvailApp", "onStart" );

        // The file is read only in list mode; mode 32 has nothing to display.
        if (mLteProvider != null && (mHiddenMenuParam != 32)) {
            mLteProvider.getLteAvailableFile(this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Mode 32 shows only a dialog, so there is no list to refresh.
        if (mHiddenMenuParam == 32) {
            return;
        }
        updateUI();
    }

    @Override
    protected void updateData() {
        if (DBG) Log.v("SprintDataLteAvailApp", "updateData");
        // Clearing first also removes the "Reading" placeholder; with null mRecords the list ends
        // up empty.
        mMenuData.clear();

        if (null != mRecords) {
            for (int i = 0; i < mRecords.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                StringBuilder sb = new StringBuilder();
                Utils.LTE_AVAIL_FILE_RECORD record = mRecords.get(i);
                // Each row reads e.g. "SID:4   NID:1   BSID:100" for sid 4, nid 1, bsid 100, with
                // three spaces between fields.
                sb.append("SID:").append(record.sid).append("   ");
                sb.append("NID:").append(record.nid).append("   ");
                sb.append("BSID:").append(record.bsid);
                item.put("title", sb.toString());
                mMenuData.add(item);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the clear menu from being shown in mode 32.
        if (mHiddenMenuParam == 32) {
            return false;
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.clear_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.clear:
            Intent intent = new Intent();
            // When mAuth is true this activity restarts directly in mode 32; otherwise SecurityApp
            // is started with the same extra.
            if (((GlobalValueApp) getApplication()).mAuth) {
                intent.setClass(this, SprintDataLteAvailApp.class);
            } else {
                intent.setClassName("com.android.sprint.hiddenmenuapp",
                        "com.android.sprint.hiddenmenuapp.SecurityApp");
            }
            intent.putExtra("HiddenMenuParam", 32);
            startActivity(intent);
            // Ends the list instance so the new mode-32 activity replaces it.
            finish();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void getLteAvailFileComplete(int errno, ArrayList<Utils.LTE_AVAIL_FILE_RECORD> records) {
        if (DBG) Log.d("SprintDataLteAvailApp", "getLteAvailFileComplete = " + errno);
        // Only errno 0 with a non-null list counts as success; anything else clears the stored
        // records.
        if (errno == 0 && records != null) {
            mRecords = records;
        } else {
            mRecords = null;
        }
        updateUI();
    }

    @Override
    public void clearLteAvailFileComplete(int errno) {
        AlertDialog d =
                new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setTitle("WARNING")
                .setMessage(errno == 0 ? "Clear Completed! \nPlease reboot your device!!!" : "Clear Failed!")
                .create();
        d.show();
    }
}

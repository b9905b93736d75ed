/*
 * Shows one APN profile, stored as one or two rows of the telephony carriers table, and lets the
 * user edit, add or delete it. When the list path of onCreate runs, it reads the rows named by the
 * ROW_ID_3GPP and ROW_ID_3GPP2 extras into the static seven-slot mItems array and lists them. The
 * nested editor activity fills its widgets from that same array, copies the user's input back into
 * it, and then calls the static helpers, which turn the array into inserts, updates and deletes
 * chosen by the RAT type. The row ids, the add flag and mItems are static, so a profile must have
 * been loaded before the edit or delete paths run. The HiddenMenuParam extra selects which path
 * onCreate takes.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Telephony.Carriers;
import android.telephony.ServiceState;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the profile being viewed in static fields, so the editor activity and later instances of
 * this activity see the same values after each one calls finish.
 */
public class SprintDataPdnSubApp extends Activity {
    private static final boolean DBG = HiddenMenuApp.DBG;

    LinearLayout mLinearLayout;
    ListView mListView;
    List<Map<String, Object>> mMenuData;
    /**
     * Profile values by slot: 0 the carrier TYPE column (shown as the label), 1 APN, 2 protocol, 3
     * RAT label, 4 auth label, 5 user, 6 password. Slots 3 and 4 hold display strings from
     * RAT_TYPE and AUTH_TYPE, not the stored numbers.
     */
    static String[] mItems;

    /**
     * Row ids of the profile's 3GPP and 3GPP2 rows. A value of -1 means that row does not exist,
     * and every helper tests for -1 before it builds an _id filter.
     */
    static long mRowId3GPP = -1;
    static long mRowId3GPP2 = -1;
    /**
     * True while the editor adds a new profile and false while it edits the loaded one. onCreate
     * sets it before it starts the editor, which reads it in its own onCreate and again on Done.
     */
    static boolean mAddFlag = false;

    /**
     * The index in this array equals the stored auth number, so 2 maps to CHAP and back. The
     * editor's spinner is built from this array, so a spinner position is also the index.
     */
    static final String[] AUTH_TYPE = new String[] {
        "<Null>", "PAP", "CHAP", "PAP|CHAP"
    };
    /**
     * Index 3 also marks a profile split into two rows, and index 4 stands for a stored bitmask of
     * 0.
     */
    static final String[] RAT_TYPE = new String[] {
        "<Null>", "LTE", "EHRPD", "LTE|EHRPD", "ALL"
    };
    /**
     * The order matches getProto, so IPV6 is position 1 in both.
     */
    static final String[] PROTO_TYPE = new String[] {
        "IP", "IPV6", "IPV4V6"
    };

    /**
     * This column order fixes the cursor indexes read in loadApnFromDb.
     */
    private static final String[] APN_PROJECTION = new String[] {
            Carriers.TYPE,                      // 0
            Carriers.APN,                       // 1
            Carriers.PROTOCOL,                  // 2
            Carriers.BEARER_BITMASK,            // 3
            Carriers.AUTH_TYPE,                 // 4
            Carriers.USER,                      // 5
            Carriers.PASSWORD                   // 6
    };

    /**
     * Picks one of four paths by HiddenMenuParam: 29 opens the editor on the loaded profile, 30
     * opens it to add a new one, 31 deletes the loaded profile, and any other value, including the
     * default -1, loads the rows named in the intent and lists them. The first three paths call
     * finish at once, so only the last one leaves this activity on screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;

        Utils.getInstance(SprintDataPdnSubApp.this);

        int hiddenMenuParam = getIntent().getIntExtra("HiddenMenuParam", -1);
        if (DBG) Log.d("SprintDataPdnSubApp", "hidden menu param " + hiddenMenuParam);

        if (hiddenMenuParam == 29) {
            // Edit mode reuses the mItems and row ids left by the last list path. It starts the
            // editor here with no mAuth check, unlike the menu's edit item.
            mAddFlag = false;

            intent = new Intent();
            intent.setClass(SprintDataPdnSubApp.this,
                SprintDataPdnSubEditor.class);
            startActivity(intent);
            finish();
        } else if (hiddenMenuParam == 30) {
            // In add mode mItems can still be null if no profile has been loaded in this process,
            // so it is allocated here. Only slot 0 is seeded, from PDN_LABEL; the editor reads
            // every other field from its widgets on Done.
            mAddFlag = true;
            if (mItems == null) {
                mItems = new String[7];
            }
            String tmp = getIntent().getStringExtra("PDN_LABEL");
            if (tmp != null) {
                mItems[0] = tmp;
            }
            if (DBG) Log.d("SprintDataPdnSubApp", "New profile " + mItems[0]);

            intent = new Intent();
            // When mAuth is not set, the security activity is started in place of the editor, with
            // the same param 30.
            if (((GlobalValueApp) getApplication()).mAuth) {
                intent.setClass(SprintDataPdnSubApp.this,
                    SprintDataPdnSubEditor.class);
            } else {
                intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SecurityApp");
            }
            intent.putExtra("HiddenMenuParam", 30);
            startActivity(intent);
            finish();
        } else if (hiddenMenuParam == 31) {
            // Deletes the rows recorded by the last list path; deleteApnFromDb skips an id of -1.
            // Failures are only logged, so the success toast is shown either way.
            deleteApnFromDb(SprintDataPdnSubApp.this, mRowId3GPP, mRowId3GPP2);
            Toast.makeText(SprintDataPdnSubApp.this,
                    R.string.delete_pdn_success, Toast.LENGTH_SHORT).show();

            intent = new Intent();
            intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SprintDataPdnApp");
            startActivity(intent);
            finish();
        } else {
            mAddFlag = false;
            // A missing extra gives -1, so a profile with a single row keeps the other id at -1.
            mRowId3GPP = getIntent().getLongExtra("ROW_ID_3GPP", -1);
            mRowId3GPP2 = getIntent().getLongExtra("ROW_ID_3GPP2", -1);

            // Every slot starts as "-", so a field that is not loaded shows a dash. When both ids
            // are -1, loadApnFromDb returns early and all slots stay "-".
            mItems = new String[7];
            for (int i = 0; i < 7; i++) {
                mItems[i] = "-";
            }

            loadApnFromDb(mRowId3GPP, mRowId3GPP2);

            mLinearLayout = new LinearLayout(this);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mLinearLayout.setBackgroundColor(Color.BLACK);

            mListView = new ListView(this);

            final LinearLayout.LayoutParams param =
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mListView.setBackgroundColor(Color.BLACK);
            mLinearLayout.addView(mListView, param);
            setContentView(mLinearLayout);

            // getData returns mMenuData itself, so the adapter holds this list and later refreshes
            // must clear and refill it in place, not replace it.
            mMenuData = new ArrayList<Map<String, Object>>();
            final ListAdapter adapter = new SimpleAdapter(this, getData(),
                    android.R.layout.simple_list_item_2, new String[] {"title", "value"},
                    new int[] {android.R.id.text1, android.R.id.text2});
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DBG) Log.v("SprintDataPdnSubApp", "onStart");
    }

    /**
     * On return to this screen the rows are rebuilt from mItems and the adapter is notified. This
     * works because the adapter's list is mMenuData, which updateData refills in place.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (DBG) Log.v("SprintDataPdnSubApp", "onRestart reload data");
        updateData();
        SimpleAdapter sAdapter = (SimpleAdapter) mListView.getAdapter();
        sAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pdn_sub_menu, menu);
        return true;
    }

    /**
     * Each item starts the next activity and then finishes this one. Edit sends param 29 to the
     * editor, or to the security activity when mAuth is not set. Delete removes the rows at once
     * when mAuth is set; otherwise it sends param 31 to the security activity and deletes nothing
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;

        switch (item.getItemId()) {
            case R.id.edit:
                if (DBG) Log.d("SprintDataPdnSubApp", "Select edit");
                intent = new Intent();
                if (((GlobalValueApp) getApplication()).mAuth) {
                    intent.setClass(SprintDataPdnSubApp.this,
                        SprintDataPdnSubEditor.class);
                } else {
                    intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SecurityApp");
                }
                intent.putExtra("HiddenMenuParam", 29);
                startActivity(intent);
                finish();
                break;
            case R.id.delete:
                if (DBG) Log.d("SprintDataPdnSubApp", "Select delete");
                intent = new Intent();
                if (((GlobalValueApp) getApplication()).mAuth) {
                    deleteApnFromDb(SprintDataPdnSubApp.this, mRowId3GPP, mRowId3GPP2);
                    Toast.makeText(SprintDataPdnSubApp.this,
                            R.string.delete_pdn_success, Toast.LENGTH_SHORT).show();
                    intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SprintDataPdnApp");
                } else {
                    intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SecurityApp");
                    intent.putExtra("HiddenMenuParam", 31);
                }
                startActivity(intent);
                finish();
                break;
        }

        return true;
    }

    /**
     * Refills mMenuData from mItems and returns that same list object, which the SimpleAdapter
     * then keeps.
     */
    protected List<Map<String, Object>> getData() {
        if (DBG) Log.v("SprintDataPdnSubApp", "getData");
        updateData();
        return mMenuData;
    }

    /**
     * Pairs each title from the resource array with the mItems slot of the same index, under the
     * keys that the adapter maps to text1 and text2.
     */
    protected void updateData() {
        if (DBG) Log.v("SprintDataPdnSubApp", "updateData");
        mMenuData.clear();
        final String[] items =
            getResources().getStringArray(R.array.sprint_data_pdn_array);
        final int lengthArr = items.length;
        for (int i = 0; i < lengthArr; i++) {
            // Slot 6, the password, is left out of the displayed rows.
            if (i != 6) {
                final Map<String, Object> mapItem = new HashMap<String, Object>();
                mapItem.put("title", items[i]);
                mapItem.put("value", mItems[i]);
                mMenuData.add(mapItem);
                if (DBG) Log.v("SprintDataPdnSubApp", "item i : " + mItems[i]);
            }
        }
    }

    /**
     * Reads one row into mItems. When both ids are set, only the 3GPP row is read and its RAT slot
     * is forced to LTE|EHRPD, because the writers store the same values in both rows except the
     * bearer bitmask. With a single id the RAT slot comes from that row's bitmask. Any exception
     * is logged, and the slots keep whatever was set before it.
     */
    protected void loadApnFromDb(long rowId3GPP, long rowId3GPP2) {
        if (DBG) Log.v("SprintDataPdnSubApp", "loadApnFromDb 3gpp="+rowId3GPP+" 3gpp2="+rowId3GPP2);
        Cursor cursor = null;
        String where;

        if (rowId3GPP != -1) {
            where = "_id=" + rowId3GPP;
        } else if (rowId3GPP2 != -1) {
            where = "_id=" + rowId3GPP2;
        } else {
            Log.e("SprintDataPdnSubApp", "loadApnFromDb failed");
            return;
        }

        try {
            cursor = getContentResolver().query(Carriers.CONTENT_URI, SprintDataPdnSubApp.APN_PROJECTION,
                    where, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        mItems[0] = cursor.getString(0);
                        mItems[1] = cursor.getString(1);
                        mItems[2] = cursor.getString(2);
                        int bearer = cursor.getInt(3);
                        // -1 is the marker that getRatTypeFromBearer turns into LTE|EHRPD. The
                        // 3GPP row's own bitmask would read as LTE.
                        if (rowId3GPP != -1 && rowId3GPP2 != -1) {
                            mItems[3] = getRatTypeFromBearer(-1);
                        } else {
                            mItems[3] = getRatTypeFromBearer(bearer);
                        }
                        // The stored number becomes its AUTH_TYPE label: 1 gives PAP, and values
                        // outside 1..3 give <Null>.
                        int auth = cursor.getInt(4);
                        mItems[4] = getAuthType(auth);
                        mItems[5] = cursor.getString(5);
                        mItems[6] = cursor.getString(6);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SprintDataPdnSubApp", "Query failed with exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes each of the two rows whose id is not -1. Each delete has its own try block, so a
     * failure on the first row still lets the second be tried; errors are only logged.
     */
    protected static void deleteApnFromDb(Context context, long rowId3GPP, long rowId3GPP2) {
        if (DBG) Log.v("SprintDataPdnSubApp", "deleteApnFromDb 3gpp="+rowId3GPP+" 3gpp2="+rowId3GPP2);
        String where;

        if (rowId3GPP != -1) {
            where = "_id=" + rowId3GPP;
            try {
                context.getContentResolver().delete(Carriers.CONTENT_URI, where, null);
            } catch (Exception e) {
                Log.e("SprintDataPdnSubApp", "Delete failed with exception:" + e);
            }
        }

        if (rowId3GPP2 != -1) {
            where = "_id=" + rowId3GPP2;
            try {
                context.getContentResolver().delete(Carriers.CONTENT_URI, where, null);
            } catch (Exception e) {
                Log.e("SprintDataPdnSubApp", "Delete failed with exception:" + e);
            }
        }
    }

    /**
     * Overwrites row rowId with the values in mItems and pins the bearer bitmask to LTE, whatever
     * slot 3 says. update3GPP2ApnToDb does the same with EHRPD.
     */
    protected static void update3GPPApnToDb(Context context, long rowId) {
        if (DBG) Log.v("SprintDataPdnSubApp", "update3GPPApnToDb rowId="+rowId);
        String where;
        where = "_id=" + rowId;
        try {
            final ContentValues apnData = new ContentValues();
            // Slot 0, the label shown on screen, is stored in the TYPE column.
            apnData.put(Carriers.TYPE, mItems[0]);
            apnData.put(Carriers.APN, mItems[1]);
            apnData.put(Carriers.PROTOCOL, mItems[2]);
            // The roaming protocol is set equal to the chosen protocol.
            apnData.put(Carriers.ROAMING_PROTOCOL, mItems[2]);
            apnData.put(Carriers.BEARER_BITMASK,
                ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_LTE));
            // The auth label is turned back into its AUTH_TYPE index; a label that matches none
            // gives 0.
            apnData.put(Carriers.AUTH_TYPE, getAuthType(mItems[4]));
            apnData.put(Carriers.USER, mItems[5]);
            apnData.put(Carriers.PASSWORD, mItems[6]);
            context.getContentResolver().update(Carriers.CONTENT_URI, apnData, where, null);
        } catch (Exception e) {
            Log.e("SprintDataPdnSubApp", "Update failed with exception:" + e);
        }
    }

    protected static void update3GPP2ApnToDb(Context context, long rowId) {
        if (DBG) Log.v("SprintDataPdnSubApp", "update3GPP2ApnToDb rowId="+rowId);
        String where;
        where = "_id=" + rowId;
        try {
            final ContentValues apnData = new ContentValues();
            apnData.put(Carriers.TYPE, mItems[0]);
            apnData.put(Carriers.APN, mItems[1]);
            apnData.put(Carriers.PROTOCOL, mItems[2]);
            apnData.put(Carriers.ROAMING_PROTOCOL, mItems[2]);
            apnData.put(Carriers.BEARER_BITMASK,
                ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD));
            apnData.put(Carriers.AUTH_TYPE, getAuthType(mItems[4]));
            apnData.put(Carriers.USER, mItems[5]);
            apnData.put(Carriers.PASSWORD, mItems[6]);
            context.getContentResolver().update(Carriers.CONTENT_URI, apnData, where, null);
        } catch (Exception e) {
            Log.e("SprintDataPdnSubApp", "Update failed with exception:" + e);
        }
    }

    /**
     * Adds a new row from mItems for the SIM's operator, with the LTE bearer bitmask.
     * insert3GPP2ApnToDb does the same with EHRPD.
     */
    protected static void insert3GPPApnToDb(Context context) {
        if (DBG) Log.v("SprintDataPdnSubApp", "insert3GPPApnToDb");
        try {
            final String mccmnc = Utils.getSimNumeric();
            final ContentValues apnData = new ContentValues();
            apnData.put(Carriers.NUMERIC, mccmnc);
            // The numeric string is split after three characters: "00101" gives MCC "001" and MNC
            // "01". A null string, or one shorter than three characters, throws here; the catch
            // below logs it and no row is inserted.
            apnData.put(Carriers.MCC, mccmnc.substring(0, 3));
            apnData.put(Carriers.MNC, mccmnc.substring(3, mccmnc.length()));
            apnData.put(Carriers.TYPE, mItems[0]);
            apnData.put(Carriers.APN, mItems[1]);
            apnData.put(Carriers.PROTOCOL, mItems[2]);
            apnData.put(Carriers.ROAMING_PROTOCOL, mItems[2]);
            apnData.put(Carriers.BEARER_BITMASK,
                ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_LTE));
            apnData.put(Carriers.AUTH_TYPE, getAuthType(mItems[4]));
            apnData.put(Carriers.USER, mItems[5]);
            apnData.put(Carriers.PASSWORD, mItems[6]);
            context.getContentResolver().insert(Carriers.CONTENT_URI, apnData);
        } catch (Exception e) {
            Log.e("SprintDataPdnSubApp", "Insert failed with exception:" + e);
        }
    }

    protected static void insert3GPP2ApnToDb(Context context) {
        if (DBG) Log.v("SprintDataPdnSubApp", "insert3GPP2ApnToDb");
        try {
            final String mccmnc = Utils.getSimNumeric();
            final ContentValues apnData = new ContentValues();
            apnData.put(Carriers.NUMERIC, mccmnc);
            apnData.put(Carriers.MCC, mccmnc.substring(0, 3));
            apnData.put(Carriers.MNC, mccmnc.substring(3, mccmnc.length()));
            apnData.put(Carriers.TYPE, mItems[0]);
            apnData.put(Carriers.APN, mItems[1]);
            apnData.put(Carriers.PROTOCOL, mItems[2]);
            apnData.put(Carriers.ROAMING_PROTOCOL, mItems[2]);
            apnData.put(Carriers.BEARER_BITMASK,
                ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD));
            apnData.put(Carriers.AUTH_TYPE, getAuthType(mItems[4]));
            apnData.put(Carriers.USER, mItems[5]);
            apnData.put(Carriers.PASSWORD, mItems[6]);
            context.getContentResolver().insert(Carriers.CONTENT_URI, apnData);
        } catch (Exception e) {
            Log.e("SprintDataPdnSubApp", "Insert failed with exception:" + e);
        }
    }

    /**
     * Applies the edited mItems to an existing profile and reshapes its rows by the new RAT type.
     * LTE keeps only a 3GPP row, EHRPD only a 3GPP2 row, LTE|EHRPD one of each, and any other type
     * a single row. A row the new type needs but lacks is inserted, and a row it no longer needs
     * is deleted.
     */
    protected static void updateApnToDb(Context context, long rowId3GPP, long rowId3GPP2) {
        if (DBG) Log.v("SprintDataPdnSubApp", "updateApnToDb 3gpp="+rowId3GPP+" 3gpp2="+rowId3GPP2);
        // LTE or EHRPD gives that radio technology, LTE|EHRPD gives -1, and ALL, <Null> or
        // unmatched text give 0; the branches below test for exactly these values.
        int bearer = getBearerFromRatType(mItems[3]);
        String where;

        if (DBG) Log.d("SprintDataPdnSubApp", "bearer=" + bearer);
        if (bearer == ServiceState.RIL_RADIO_TECHNOLOGY_LTE) {
            if (rowId3GPP != -1) {
                update3GPPApnToDb(context, rowId3GPP);
            } else {
                insert3GPPApnToDb(context);
            }
            if (rowId3GPP2 != -1) {
                deleteApnFromDb(context, -1, rowId3GPP2);
            }
        } else if (bearer == ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD) {
            // For EHRPD the 3GPP row is removed before the 3GPP2 row is updated or created.
            if (rowId3GPP != -1) {
                deleteApnFromDb(context, rowId3GPP, -1);
            }
            if (rowId3GPP2 != -1) {
                update3GPP2ApnToDb(context, rowId3GPP2);
            } else {
                insert3GPP2ApnToDb(context);
            }
        } else if (bearer == -1) {
            // For LTE|EHRPD both rows get the same values, each with its own single-bearer
            // bitmask, and whichever row is missing is created.
            if (rowId3GPP != -1) {
                update3GPPApnToDb(context, rowId3GPP);
            } else {
                insert3GPPApnToDb(context);
            }
            if (rowId3GPP2 != -1) {
                update3GPP2ApnToDb(context, rowId3GPP2);
            } else {
                insert3GPP2ApnToDb(context);
            }
        } else {
            // For ALL or <Null> the profile collapses to one row. With two rows, the 3GPP2 row is
            // deleted and the 3GPP row takes the values. With only a 3GPP2 row, that row is kept.
            // Otherwise the 3GPP row id is used.
            if (rowId3GPP != -1 && rowId3GPP2 != -1) {
                deleteApnFromDb(context, -1, rowId3GPP2);
                where = "_id=" + rowId3GPP;
            } else if (rowId3GPP == -1 && rowId3GPP2 != -1) {
                where = "_id=" + rowId3GPP2;
            } else {
                where = "_id=" + rowId3GPP;
            }

            try {
                final ContentValues apnData = new ContentValues();
                apnData.put(Carriers.TYPE, mItems[0]);
                apnData.put(Carriers.APN, mItems[1]);
                apnData.put(Carriers.PROTOCOL, mItems[2]);
                apnData.put(Carriers.ROAMING_PROTOCOL, mItems[2]);
                // Both ALL and <Null> write a bitmask of 0 here, which getRatTypeFromBearer later
                // reads back as ALL.
                apnData.put(Carriers.BEARER_BITMASK, getBearerBitmaskFromRatType(mItems[3]));
                apnData.put(Carriers.AUTH_TYPE, getAuthType(mItems[4]));
                apnData.put(Carriers.USER, mItems[5]);
                apnData.put(Carriers.PASSWORD, mItems[6]);
                context.getContentResolver().update(Carriers.CONTENT_URI, apnData, where, null);
            } catch (Exception e) {
                Log.e("SprintDataPdnSubApp", "Update failed with exception:" + e);
            }
        }
    }

    /**
     * Creates the rows for a new profile by the chosen RAT type: one 3GPP row for LTE, one 3GPP2
     * row for EHRPD, and both for LTE|EHRPD. Anything else gets a single row with a bitmask of 0.
     * The editor starts its RAT spinner at <Null>, so an untouched choice takes that last path.
     */
    protected static void insertApnToDb(Context context) {
        if (DBG) Log.v("SprintDataPdnSubApp", "insertApnToDb");
        int bearer = getBearerFromRatType(mItems[3]);
        if (DBG) Log.d("SprintDataPdnSubApp", "bearer=" + bearer);
        if (bearer == ServiceState.RIL_RADIO_TECHNOLOGY_LTE) {
            insert3GPPApnToDb(context);
        } else if (bearer == ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD) {
            insert3GPP2ApnToDb(context);
        } else if (bearer == -1) {
            insert3GPPApnToDb(context);
            insert3GPP2ApnToDb(context);
        } else {
            try {
                final String mccmnc = Utils.getSimNumeric();
                final ContentValues apnData = new ContentValues();
                apnData.put(Carriers.NUMERIC, mccmnc);
                apnData.put(Carriers.MCC, mccmnc.substring(0, 3));
                apnData.put(Carriers.MNC, mccmnc.substring(3, mccmnc.length()));
                apnData.put(Carriers.TYPE, mItems[0]);
                apnData.put(Carriers.APN, mItems[1]);
                apnData.put(Carriers.PROTOCOL, mItems[2]);
                apnData.put(Carriers.ROAMING_PROTOCOL, mItems[2]);
                apnData.put(Carriers.BEARER_BITMASK, getBearerBitmaskFromRatType(mItems[3]));
                apnData.put(Carriers.AUTH_TYPE, getAuthType(mItems[4]));
                apnData.put(Carriers.USER, mItems[5]);
                apnData.put(Carriers.PASSWORD, mItems[6]);
                context.getContentResolver().insert(Carriers.CONTENT_URI, apnData);
            } catch (Exception e) {
                Log.e("SprintDataPdnSubApp", "Insert failed with exception:" + e);
            }
        }
    }

    /**
     * Turns a stored bearer bitmask into a RAT_TYPE label. -1 is not a stored value but the
     * two-row marker from loadApnFromDb, and 0 reads as ALL. LTE is tested before EHRPD, so a
     * single row whose bitmask holds both bits reads as LTE. A bitmask with neither bit gives
     * <Null>.
     */
    private static String getRatTypeFromBearer (int bearerBitmask) {
        String ratType;

        if (bearerBitmask == -1) {
            ratType = RAT_TYPE[3];
        } else if (bearerBitmask == 0) {
            ratType = RAT_TYPE[4];
        } else if (ServiceState.bitmaskHasTech(bearerBitmask, ServiceState.RIL_RADIO_TECHNOLOGY_LTE)) {
            ratType = RAT_TYPE[1];
        } else if (ServiceState.bitmaskHasTech(bearerBitmask, ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD)) {
            ratType = RAT_TYPE[2];
        } else {
            ratType = RAT_TYPE[0];
        }

        return ratType;
    }

    /**
     * Maps a stored auth number to its label: 3 gives PAP|CHAP, while 0, negative numbers and
     * anything from 4 up give <Null>.
     */
    private static String getAuthType (int auth) {
        String authType = AUTH_TYPE[0];

        if (auth > 0 && auth < AUTH_TYPE.length) {
            authType = AUTH_TYPE[auth];
        }

        return authType;
    }

    /**
     * Reverses the int overload. It returns the AUTH_TYPE index of an exact, case-sensitive match,
     * or 0 when nothing matches, so the "-" placeholder also gives 0.
     */
    private static int getAuthType (String authType) {
        int i, result = 0;

        for (i = 0; i < AUTH_TYPE.length; i++) {
            if (authType.equals(AUTH_TYPE[i])) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Gives the PROTO_TYPE position of a protocol string for the spinner. Matching is
     * case-sensitive, and any other text, such as "-", falls back to 0, the same as IP.
     */
    private static int getProto (String proto) {
        int result = 0;

        if (proto.equals("IP")) {
            result = 0;
        } else if (proto.equals("IPV6")) {
            result = 1;
        } else if (proto.equals("IPV4V6")) {
            result = 2;
        }

        return result;
    }

    /**
     * Gives the RAT_TYPE position of a label for the spinner, or 0 (<Null>) when the text matches
     * none.
     */
    private static int getRatType (String ratType) {
        int i, result = 0;

        for (i = 0; i < RAT_TYPE.length; i++) {
            if (ratType.equals(RAT_TYPE[i])) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Turns a RAT label into the value that updateApnToDb and insertApnToDb branch on: a
     * ServiceState technology for LTE or EHRPD, -1 for LTE|EHRPD, and 0 for everything else.
     */
    private static int getBearerFromRatType (String ratType) {
        int result = 0;

        if (ratType.equals(RAT_TYPE[1])) {
            result = ServiceState.RIL_RADIO_TECHNOLOGY_LTE;
        } else if (ratType.equals(RAT_TYPE[2])) {
            result = ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD;
        } else if (ratType.equals(RAT_TYPE[3])) {
            result = -1;
        } else if (ratType.equals(RAT_TYPE[4])) {
            result = 0;
        }

        return result;
    }

    /**
     * Gives the bitmask for a single-row write: one bit for LTE or EHRPD, and both bits ORed for
     * LTE|EHRPD. ALL, <Null> or unknown text give 0.
     */
    private static int getBearerBitmaskFromRatType (String ratType) {
        int result = 0;

        if (ratType.equals(RAT_TYPE[1])) {
            result = ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_LTE);
        } else if (ratType.equals(RAT_TYPE[2])) {
            result = ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD);
        } else if (ratType.equals(RAT_TYPE[3])) {
            result = ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_LTE) |
                ServiceState.getBitmaskForTech(ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD);
        }

        return result;
    }

    /**
     * Form for the profile in mItems. In add mode the spinners start at position 0 and only the
     * label is prefilled; in edit mode every widget is set from mItems. Done copies the widgets
     * into mItems and then inserts a new profile or updates the stored row ids. Back and Done both
     * start the PDN activity named in their intent and finish.
     */
    public static class SprintDataPdnSubEditor extends Activity {
        EditText mPdnLabel;
        EditText mApnNi;
        Spinner mProtoSpinner;
        Spinner mRatTypeSpinner;
        Spinner mAuthTypeSpinner;
        EditText mUsername;
        EditText mPassword;

        Button mBackButton;
        Button mDoneButton;

        private ArrayAdapter<String> mAuthTypeAdapter;
        private ArrayAdapter<String> mRatTypeAdapter;
        private ArrayAdapter<String> mProtoAdapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.sprint_data_pdn_editor);
            mPdnLabel = (EditText) findViewById(R.id.sprint_data_pdn_label_field);
            mApnNi = (EditText) findViewById(R.id.sprint_data_pdn_apn_ni_field);
            mProtoSpinner = (Spinner) findViewById(R.id.sprint_data_pdn_proto_spinner);
            mRatTypeSpinner = (Spinner) findViewById(R.id.sprint_data_pdn_rat_type_spinner);
            mAuthTypeSpinner = (Spinner) findViewById(R.id.sprint_data_pdn_auth_type_spinner);
            mUsername = (EditText) findViewById(R.id.sprint_data_pdn_username_field);
            mPassword = (EditText) findViewById(R.id.sprint_data_pdn_password_field);

            mBackButton = (Button) findViewById(R.id.button_back);
            mDoneButton = (Button) findViewById(R.id.button_done);

            if (mAddFlag) {
                mAuthTypeAdapter = new ArrayAdapter<String>(SprintDataPdnSubEditor.this,
                    android.R.layout.simple_spinner_item,
                    AUTH_TYPE);
                mAuthTypeAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);

                mAuthTypeSpinner.setAdapter(mAuthTypeAdapter);
                mAuthTypeSpinner.setSelection(0);

                mRatTypeAdapter = new ArrayAdapter<String>(SprintDataPdnSubEditor.this,
                    android.R.layout.simple_spinner_item,
                    RAT_TYPE);
                mRatTypeAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
                mRatTypeSpinner.setAdapter(mRatTypeAdapter);
                mRatTypeSpinner.setSelection(0);

                mProtoAdapter = new ArrayAdapter<String>(SprintDataPdnSubEditor.this,
                    android.R.layout.simple_spinner_item,
                    PROTO_TYPE);
                mProtoAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
                mProtoSpinner.setAdapter(mProtoAdapter);
                mProtoSpinner.setSelection(0);

                // Only the label is prefilled; the APN, user and password fields start empty.
                mPdnLabel.setText(mItems[0]);
            } else {
                mAuthTypeAdapter = new ArrayAdapter<String>(SprintDataPdnSubEditor.this,
                    android.R.layout.simple_spinner_item,
                    AUTH_TYPE);
                mAuthTypeAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
                mAuthTypeSpinner.setAdapter(mAuthTypeAdapter);
                // Each spinner position comes from reversing the label in mItems, because these
                // adapters use the same arrays. A two-row profile has LTE|EHRPD in slot 3, so the
                // RAT spinner selects position 3.
                mAuthTypeSpinner.setSelection(getAuthType(mItems[4]));

                mRatTypeAdapter = new ArrayAdapter<String>(SprintDataPdnSubEditor.this,
                    android.R.layout.simple_spinner_item,
                    RAT_TYPE);
                mRatTypeAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
                mRatTypeSpinner.setAdapter(mRatTypeAdapter);
                mRatTypeSpinner.setSelection(getRatType(mItems[3]));

                mProtoAdapter = new ArrayAdapter<String>(SprintDataPdnSubEditor.this,
                    android.R.layout.simple_spinner_item,
                    PROTO_TYPE);
                mProtoAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
                mProtoSpinner.setAdapter(mProtoAdapter);
                mProtoSpinner.setSelection(getProto(mItems[2]));

                mPdnLabel.setText(mItems[0]);
                mApnNi.setText(mItems[1]);
                mUsername.setText(mItems[5]);
                mPassword.setText(mItems[6]);
            }

            mBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SprintDataPdnApp");
                    startActivity(intent);
                    finish();
                }
            });

            mDoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An APN that is empty or only whitespace blocks the save: nothing is written
                    // and the form stays open.
                    if (!checkValues()) {
                        Toast.makeText(SprintDataPdnSubEditor.this,
                            R.string.err_bad_pdn_param, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mItems[0] = mPdnLabel.getText().toString();
                    mItems[1] = mApnNi.getText().toString();
                    // Spinner positions index straight into the arrays each adapter was built
                    // from, so each stored value is exactly one of their labels.
                    mItems[2] = PROTO_TYPE[mProtoSpinner.getSelectedItemPosition()];
                    mItems[3] = RAT_TYPE[mRatTypeSpinner.getSelectedItemPosition()];
                    mItems[4] = AUTH_TYPE[mAuthTypeSpinner.getSelectedItemPosition()];
                    mItems[5] = mUsername.getText().toString();
                    mItems[6] = mPassword.getText().toString();

                    if (mAddFlag) {
                        insertApnToDb(SprintDataPdnSubEditor.this);
                    } else {
                        // Edit writes to the static row ids of the last loaded profile; add
                        // ignores them.
                        updateApnToDb(SprintDataPdnSubEditor.this, mRowId3GPP, mRowId3GPP2);
                    }

                    Intent intent = new Intent();
                    intent.setClassName("com.android.sprint.hiddenmenuapp", "com.android.sprint.hiddenmenuapp.SprintDataPdnApp");
                    startActivity(intent);
                    finish();
                }
            });
        }

        /**
         * Only the APN field is checked; every other field may be left empty.
         */
        boolean checkValues() {
            if (mApnNi.getText().toString().trim().equals("")) {
                Log.e("SprintDataPdnSubApp", "Empty APN");
                return false;
            }

            return true;
        }
    }
}

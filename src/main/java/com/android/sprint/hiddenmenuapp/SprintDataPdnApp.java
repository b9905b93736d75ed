/*
 * Shows one two-line row per APN class, up to HiddenMenuAppConstants.MAX_APN_CLASS. Each row has
 * the class label and, when the class is enabled, its APN. loadApnsFromDb fills the static mApn
 * array from the telephony carriers provider, updateData turns that array into list rows, and
 * onRestart repeats both and notifies the adapter so that changes made elsewhere show up on
 * return. Tapping a row starts SprintDataPdnSubApp. An enabled class is opened by its 3GPP and
 * 3GPP2 row ids, and a disabled one by its type label with HiddenMenuParam 30.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDataPdnApp extends Activity {
    private static final boolean DBG = HiddenMenuApp.DBG;
    /**
     * Static, so its slots outlive an instance; onCreate creates any missing slot before
     * loadApnsFromDb writes their fields without null checks.
     */
    static ApnSetting mApn[] = new ApnSetting[HiddenMenuAppConstants.MAX_APN_CLASS];
    LinearLayout mLinearLayout;
    ListView mListView;
    /**
     * The same list object is handed to the adapter by getData, so updateData must refill it in
     * place.
     */
    List<Map<String, Object>> mMenuData;

    /**
     * Column order is relied on: loadApnsFromDb reads index 0 as the id, 1 as the type, 2 as the
     * APN and 3 as the bearer bitmask.
     */
    private static final String[] APN_PROJECTION = {
        Telephony.Carriers._ID,
        Telephony.Carriers.TYPE, Telephony.Carriers.APN,
        Telephony.Carriers.BEARER_BITMASK
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.getInstance(this);

        // Slots must exist before loadApnsFromDb, which dereferences every mApn[i].
        for (int i = 0; i < HiddenMenuAppConstants.MAX_APN_CLASS; i++) {
            if (mApn[i] == null) {
                mApn[i] = new ApnSetting();
            }
        }
        loadApnsFromDb();

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);

        mListView = new ListView(this);
        LayoutParams param = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView, param);
        setContentView(mLinearLayout);
        mMenuData = new ArrayList<Map<String, Object>>();

        // getData fills mMenuData before the adapter is built, so the first draw already shows
        // every class.
        ListAdapter adapter = new SimpleAdapter(this, getData(),
                     android.R.layout.simple_list_item_2,
                     new String[]{ "title", "value" },
                     new int[]{ android.R.id.text1, android.R.id.text2 });
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showChildDialog(position);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DBG) Log.d("SprintDataPdnApp", "onStart" );
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (DBG) Log.d("SprintDataPdnApp", "onRestart reload data");
        loadApnsFromDb();
        // The rows are rebuilt in the list the adapter already holds, then the adapter is told to
        // redraw.
        updateData();
        ((SimpleAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    protected List<Map<String, Object>> getData() {
        if (DBG) Log.d("SprintDataPdnApp", "getData");

        updateData();
        return mMenuData;
    }

    protected void updateData() {
        if (DBG) Log.d("SprintDataPdnApp", "updateData");

        mMenuData.clear();
        Map<String, Object> mapItem;
        for (int i = 0; i < HiddenMenuAppConstants.MAX_APN_CLASS; i++) {
            mapItem = new HashMap<String, Object>();
            // A disabled class still gets a row with its label and an empty second line, so row
            // position always equals class index.
            mapItem.put("title", mApn[i].label);
            if (mApn[i].enabled) {
                mapItem.put("value", mApn[i].apn);
            } else {
                mapItem.put("value", "");
            }
            mMenuData.add(mapItem);
        }
    }

    protected void loadApnsFromDb() {
       // Each class is reset first, so a class with no acceptable rows ends up disabled with an
       // empty APN and -1 row ids.
       for (int i = 0; i < HiddenMenuAppConstants.MAX_APN_CLASS; i++) {
           mApn[i].enabled = false;
           mApn[i].label = HiddenMenuAppConstants.DISPLAY_LABEL[i];
           mApn[i].apn = "";
           mApn[i].rowId3GPP = -1;
           mApn[i].rowId3GPP2 = -1;

           Cursor cursor = null;
           // For a SIM numeric of 12345 and LABEL[i] X the clause reads numeric='12345' AND type
           // LIKE '%X%' AND mvno_type=''; LIKE matches X anywhere in the type column.
           String where = "numeric=" + "'" + Utils.getSimNumeric() + "'" + " AND type LIKE "
               + "'%" + HiddenMenuAppConstants.LABEL[i] + "%'" + " AND mvno_type=''";
           if (DBG) Log.d("SprintDataPdnApp", where);
           try {
               cursor = getContentResolver().query(Telephony.Carriers.CONTENT_URI,
                       APN_PROJECTION, where, null, null);
               if (cursor != null && cursor.getCount() > 0) {
                   if (cursor.moveToFirst()) {
                       do {
                           long id = cursor.getLong(0);
                           // Column 1 is the TYPE column, so this "label" holds the row's type
                           // string.
                           String label = cursor.getString(1);
                           String apn = cursor.getString(2);
                           int bearerBitmask = cursor.getInt(3);
                           if (DBG) Log.d("SprintDataPdnApp",
                               "id=" + id + " label=" + label + " apn=" + apn +
                               " bearerBitmask=" + bearerBitmask);

                           // Rows with a zero bearer bitmask are skipped without logging.
                           if (bearerBitmask == 0) {
                               continue;
                           }
                           // A row must cover eHRPD or LTE; rows with only other technologies are
                           // logged and skipped.
                           if (!(ServiceState.bitmaskHasTech(bearerBitmask, ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD) ||
                               (ServiceState.bitmaskHasTech(bearerBitmask, ServiceState.RIL_RADIO_TECHNOLOGY_LTE)))) {

                               Log.e("SprintDataPdnApp", "Bearer bitmask " + bearerBitmask +
                                   " is wrong for type=" + label + " id=" + id);
                               continue;
                           }
                           // The first accepted row with a non-empty APN fixes the class's APN;
                           // later rows with a different APN are logged and ignored.
                           if (mApn[i].enabled) {
                               // Checking all APNs which type contains the interested label
                               // MUST be of the same apn.
                               if (!mApn[i].apn.equals(apn)) {
                                   Log.e("SprintDataPdnApp", "APN mismatch : old_label=" +  mApn[i].label +
                                       " new_label=" +  label + " old_apn=" + mApn[i].apn +
                                       " new_apn=" + apn);
                                   continue;
                               }
                           } else {
                               // An empty APN leaves the class disabled, yet the row ids below are
                               // still recorded for it.
                               if (!TextUtils.isEmpty(apn)) {
                                   mApn[i].enabled = true;
                                   mApn[i].apn = apn;
                               }
                           }
                           // A row covering both technologies sets both ids; when several rows
                           // match, the last one read for each technology wins.
                           if (ServiceState.bitmaskHasTech(bearerBitmask, ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD)) {
                               mApn[i].rowId3GPP2 = id;
                           }
                           if (ServiceState.bitmaskHasTech(bearerBitmask, ServiceState.RIL_RADIO_TECHNOLOGY_LTE)) {
                               mApn[i].rowId3GPP = id;
                           }
                       } while (cursor.moveToNext());
                   }
               }
           } catch (Exception e) {
               Log.e("SprintDataPdnApp", "Query failed with exception:" + e);
           } finally {
                if (cursor != null) {
                    cursor.close();
                }
           }
       }
    }

    /**
     * index is both the list position and the class index, because updateData adds exactly one row
     * per class in order.
     */
    public void showChildDialog(int index) {
        if (DBG) Log.d("SprintDataPdnApp", "showChildDialog index=" + index + " 3gppId=" + mApn[index].rowId3GPP + " 3gpp2Id=" + mApn[index].rowId3GPP2 +
                " label=" + mApn[index].label + " apn=" + mApn[index].apn);

        // An enabled class is edited through its row ids. A disabled class is created with the
        // type the list reads for it (LABEL) and HiddenMenuParam 30.
        if (mApn[index].enabled) {
            String appClass = "com.android.sprint.hiddenmenuapp.SprintDataPdnSubApp";
            Intent intent = new Intent();
            intent.setClassName("com.android.sprint.hiddenmenuapp", appClass);
            // Either id may be -1 when no accepted row covered that technology.
            intent.putExtra("ROW_ID_3GPP", mApn[index].rowId3GPP);
            intent.putExtra("ROW_ID_3GPP2", mApn[index].rowId3GPP2);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.android.sprint.hiddenmenuapp",
                    "com.android.sprint.hiddenmenuapp.SprintDataPdnSubApp");
            intent.putExtra("PDN_LABEL", HiddenMenuAppConstants.LABEL[index]);
            intent.putExtra("HiddenMenuParam", 30);
            startActivity(intent);
        }
    }

    /**
     * Per-class state; -1 row ids mean no carriers row was accepted for that technology.
     */
    public static class ApnSetting {
        public boolean enabled = false;
        // APN label
        public String label = "";
        public String apn = "";
        public long rowId3GPP = -1;
        public long rowId3GPP2 = -1;

        ApnSetting() {}
    }
}

/*
 * Shows a black, two-line list of device configuration values, with titles from a string-array
 * resource and values from the parallel mItems array. onCreate fills every slot with "-", builds
 * the layout and binds the adapter. It then calls setFieldsData, which reads system properties,
 * Build constants and the shared Utils provider. updateData rebuilds mMenuData from mItems and
 * refreshes the list once the adapter exists.
 */
package com.android.sprint.hiddenmenuapp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDebugConfigApp extends ExtendActivity {

    private static final String TAG = "SprintDebugConfigApp";
    private static final boolean DBG = HiddenMenuApp.DBG;
    LinearLayout mLinearLayout;
    ListView mListView;
    List<Map> mMenuData;
    SimpleAdapter adapter;
    private Utils mDataProvider;
    /**
     * Value column by row index. It has eight slots, so the sprint_debug_cfg_array resource must
     * not have more entries, or updateData throws.
     */
    String[] mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = new String[8];
        for (int i = 0; i < 8; i++) {
            mItems[i] = "-";
        }

        mDataProvider = Utils.getInstance(this);

        // create the layout
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);
        // create list view
        mListView = new ListView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView, param);

        setContentView(mLinearLayout);

        //fill data to list view and refresh it
        mMenuData = new ArrayList();
        // mMenuData must already exist because getData clears it. adapter is still null during
        // this first updateData, so notifyDataSetChanged is skipped; the later call from
        // setFieldsData does the refresh.
        adapter = new SimpleAdapter(this, getData(),
                android.R.layout.simple_list_item_2,
                new String[]{"title", "value"},
                new int[]{android.R.id.text1, android.R.id.text2});

        mListView.setAdapter(adapter);

        setFieldsData();
    }

    protected List getData() {
        if (DBG) Log.d(TAG, "getData");
        updateData();
        return mMenuData;
    }

    @Override
    protected void updateData() {
        if (DBG) Log.d(TAG, "updateData");
        mMenuData.clear();

        // The hardware version is read again on every rebuild, so this slot always shows the
        // provider's current value.
        mItems[5] = mDataProvider.getHWVersion();

        String[] mResItems = getResources().getStringArray(R.array.sprint_debug_cfg_array);
        int lengthArr = mResItems.length;
        for (int i = 0; i < lengthArr; i++) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("title", mResItems[i]);
            mapItem.put("value", mItems[i]);
            mMenuData.add(mapItem);
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Mode shows "LTE" only when telephony.lteOnCdmaDevice reads exactly 1. An unset property
     * defaults to 0 and shows "CDMA".
     */
    private void setFieldsData() {
        //Mode
        if (1 == SystemProperties.getInt("telephony.lteOnCdmaDevice", 0)) {
            mItems[0] = "LTE";
        } else {
            mItems[0] = "CDMA";
        }
        //PRL version
        mItems[1] = mDataProvider.getCsimPrlVersion();
        //Architecture
        mItems[2] = Build.CPU_ABI;
        //Baseband
        mItems[3] = SystemProperties.get("gsm.version.baseband", "Unknown");
        //HW-ver
        mItems[5] = mDataProvider.getHWVersion();
        //Android version
        mItems[4] = Build.VERSION.RELEASE;
        mItems[6] = Build.VERSION.RELEASE;
        mItems[7] = Build.VERSION.RELEASE;

        // Now that every slot is filled and the adapter is bound, this rebuild notifies the list.
        updateData();
    }

}

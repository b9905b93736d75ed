/*
 * Shows Bluetooth details as two-line rows, with titles from sprint_debug_bt_array and values from
 * mItems. onCreate fills mItems once, from BluetoothDeviceInfo and the default adapter's address,
 * and any value not filled stays "Unavailable". updateData, an override from ExtendActivity,
 * rebuilds the rows and notifies the adapter, which is also stored in the inherited sAdapter
 * field.
 */
package com.android.sprint.hiddenmenuapp;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDebugBtApp extends ExtendActivity {
    private static final boolean DBG =  HiddenMenuApp.DBG;
    String[] mItems;
    LinearLayout mLinearLayout;
    ListView mListView;
    SimpleAdapter mAdapter;
    List<Map> mMenuData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Five values in title order: chipset, version, stack, profiles, address; updateData reads
        // mItems[i] for each title, so the title array must have at most five entries.
        mItems = new String[5];
        for (int i = 0; i < 5; i++) {
            mItems[i] = "Unavailable";
        }

        BluetoothDeviceInfo btDevInfo = new BluetoothDeviceInfo(this);
        mItems[0] = btDevInfo.getChipset();
        mItems[1] = btDevInfo.getBluetoothVersion();
        mItems[2] = btDevInfo.getBluetoothStack();
        String[] profiles = btDevInfo.getProfiles();
        String profileStr = new String();
        // Joins the profiles with ", ", e.g. {"A","B","C"} gives "A, B, C"; profiles must hold at
        // least one entry.
        for (int i = 0; i < profiles.length - 1; i++) {
            profileStr += profiles[i] + ", ";
        }
        profileStr += profiles[profiles.length - 1];
        mItems[3] = profileStr;

        // A null address keeps the "Unavailable" text.
        if (BluetoothAdapter.getDefaultAdapter().getAddress() != null) {
            mItems[4] = BluetoothAdapter.getDefaultAdapter().getAddress();
        }

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);

        mListView = new ListView(this);
        LayoutParams param = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView, param);

        setContentView(mLinearLayout);
        // Created before getData, which clears and refills this list.
        mMenuData = new ArrayList<Map>();

        mAdapter = new SimpleAdapter(this, getData(),
                     android.R.layout.simple_list_item_2,
                     new String[]{ "title", "value" },
                     new int[]{ android.R.id.text1, android.R.id.text2 });
        mListView.setAdapter(mAdapter);
        sAdapter = mAdapter;
    }

    protected List getData() {
        if (DBG) Log.d("SprintDebugBTApp", "getData");

        updateData();
        return mMenuData;
    }

    @Override
    protected void updateData() {
        if (DBG) Log.d("SprintDebugBTApp", "updateData");

        mMenuData.clear();
        Map mapItem;
        String[] items = getResources().getStringArray(R.array.sprint_debug_bt_array);
        int lengthArr = items.length;

        for (int i = 0; i < lengthArr; i++) {
            mapItem = new HashMap<String, Object>();
            mapItem.put("title", items[i]);
            mapItem.put("value", mItems[i]);
            mMenuData.add(mapItem);
        }

        // mAdapter is still null during the first call from onCreate, so the notify is skipped
        // then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

package com.android.sprint.hiddenmenuapp;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the read-only Data screens (Profile, EVDO, eHRPD, LTE): a black two-line list whose
 * titles come from a string array and whose values are in mItems. Each screen makes its requests
 * in requestValues and fills its slots from the DataCallback methods through setItem.
 */
abstract class SprintDataValuesApp extends ExtendActivity {
    private final int mTitlesId;
    private final List<Map<String, Object>> mMenuData = new ArrayList<Map<String, Object>>();
    protected Utils mProvider;
    /** Every slot starts as "-", and a failed request leaves it so. */
    protected String[] mItems;

    SprintDataValuesApp(int titlesId) {
        mTitlesId = titlesId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProvider = Utils.getInstance(this);

        mItems = new String[getResources().getStringArray(mTitlesId).length];
        for (int i = 0; i < mItems.length; i++) {
            mItems[i] = "-";
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.BLACK);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.BLACK);
        linearLayout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(linearLayout);

        updateData();
        sAdapter = new SimpleAdapter(this, mMenuData,
                android.R.layout.simple_list_item_2,
                new String[]{"title", "value"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(sAdapter);

        requestValues();
    }

    protected abstract void requestValues();

    @Override
    protected void updateData() {
        mMenuData.clear();
        String[] titles = getResources().getStringArray(mTitlesId);
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("title", titles[i]);
            mapItem.put("value", mItems[i]);
            mMenuData.add(mapItem);
        }
    }

    /**
     * Called from the DataCallback methods, on any thread. A failed request (errno not 0) leaves
     * the slot's text.
     */
    protected void setItem(int errno, int slot, String value) {
        if (errno == 0) {
            mItems[slot] = value;
            updateUI();
        }
    }

    protected static String toEnableString(boolean enabled) {
        return enabled ? "Enable" : "Disable";
    }
}

/*
 * Shows a two-row list of available and total memory in megabytes, computed once in onCreate.
 * Available memory is MemInfoReader's free plus cached size minus the ActivityManager secondary
 * server threshold, and total is MemInfoReader's total size. updateData pairs titles from a
 * string-array resource with these values by index, into the list the SimpleAdapter displays.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.internal.util.MemInfoReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDebugMemoryApp extends ExtendActivity {
    private static final boolean DBG = HiddenMenuApp.DBG;

    LinearLayout mLinearLayout;
    ListView mListView; 
    SimpleAdapter mAdapter;
    List<Map> mMenuData;
    String[] mItems;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        
        long availMem;
        long totalMem;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am  = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        
        MemInfoReader reader = new MemInfoReader();
        reader.readMemInfo();
        
        // All sizes are in bytes. For example, 300 MiB free plus 200 MiB cached minus a 50 MiB
        // threshold gives 450 MiB, shown as "450 M".
        availMem = reader.getFreeSize() + reader.getCachedSize() - mi.secondaryServerThreshold;
        totalMem = reader.getTotalSize();
        
        mItems = new String[2];
        for (int i=0;i< mItems.length;i++) {
            mItems[i] = "-";
        }
        // The two integer divisions truncate to whole megabytes: 1,610,612,735 bytes shows as
        // "1535 M".
        mItems[0] = String.valueOf(availMem / 1024/ 1024) + " M";
        mItems[1] = String.valueOf(totalMem / 1024/ 1024) + " M";
        
        
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);
        
        mListView = new ListView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView,param);
        setContentView(mLinearLayout);

        // Must exist before getData, which fills this list and gives it to the adapter as its
        // backing data.
        mMenuData = new ArrayList<Map>();
        
        // getData runs before mAdapter and sAdapter are assigned.
        mAdapter = new SimpleAdapter(this,getData(),android.R.layout.simple_list_item_2,
                                new String[] {"title","value"},new int [] {android.R.id.text1,android.R.id.text2});
        mListView.setAdapter(mAdapter);                    
        sAdapter = mAdapter;
        
    }


    protected List getData() {
        if (DBG) Log.d("SprintDebugMemoryApp", "getData");

        updateData();
        
        return mMenuData;
    }

    protected void updateData() { 
        if (DBG) Log.d("SprintDebugMemoryApp", "updateData");

        mMenuData.clear();
        
        String[] items = this.getResources().getStringArray(R.array.sprint_debug_memory_array);
        int lengthArr = items.length;
        // Title i takes mItems[i], so the resource array's entries must come in
        // available-then-total order and must not number more than two.
        for(int i=0 ; i<lengthArr ; i++) {
            Map<String, Object> mapItem = new HashMap<String, Object> ();
            mapItem.put("title", items[i]);
            mapItem.put("value", mItems[i]);
            mMenuData.add(mapItem);
        }

        // On later calls, the adapter holds mMenuData itself and redraws the rebuilt rows.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }
    
}

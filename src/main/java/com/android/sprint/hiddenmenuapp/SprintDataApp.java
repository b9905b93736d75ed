/*
 * Shows a list of data settings screens and opens the one tapped. onCreate builds mIndex, the item
 * numbers to show, from 15 candidates filtered by an LTE-on-CDMA system property. It then feeds
 * the matching titles from a string array to a SimpleAdapter. A tap maps the list position back
 * through mIndex to an item number. showChildDialog turns that number into a class name in this
 * package and starts that activity.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDataApp extends Activity {

    Intent mIntent;
    String mCallActInfo;
    LinearLayout mLinearLayout;
    ListView mListView;

    /**
     * mIndex[p] is the item number shown at list position p, and mMaxIndex counts how many slots
     * are filled.
     */
    int mMaxIndex;
    int[] mIndex;
    private boolean mLteFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.BLACK);

        // Only a property value of exactly 1 enables the LTE items; a missing property reads as 0.
        if (1 == SystemProperties.getInt("telephony.lteOnCdmaDevice", 0)) {
            mLteFlag = true;
        } else {
            mLteFlag = false;
        }

        mMaxIndex = 0;
        mIndex = new int[15];
        for (int i = 0; i < 15; i ++) {
            // Items 1, 2, 4, 5, 6, 8, 9 and 10 are always dropped, and 11 to 14 are kept only with
            // the LTE flag. Without it, mIndex starts {0,3,7} and mMaxIndex is 3; with it,
            // {0,3,7,11,12,13,14} and 7.
            if ((i != 4) && (i != 6) && (i != 10) && (i != 1) && (i != 2)
             && (i != 5) && (i != 8) && (i != 9)
             && (!((i == 11) && (!mLteFlag)))
             && (!((i == 12) && (!mLteFlag)))
             && (!((i == 14) && (!mLteFlag)))
             && (!((i == 13) && (!mLteFlag)))) {
                mIndex[mMaxIndex] = i;
                mMaxIndex++;
            }
        }
        mListView = new ListView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        mListView.setBackgroundColor(Color.BLACK);
        mLinearLayout.addView(mListView,param);
        setContentView(mLinearLayout);

        ListAdapter listAdapter = new SimpleAdapter(this,
            getData(),
            android.R.layout.simple_list_item_1,
            new String[]{"title"},
            new int[]{android.R.id.text1});
        mListView.setAdapter(listAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showChildDialog(position);
            }
        });
    }

    protected List<Map<String, Object>> getData()
    {
        List<Map<String, Object>> myData = new ArrayList<Map<String, Object>>();
        Map<String, Object> temp;  

        // The resource array is indexed by item number, not by list position, so it needs an entry
        // for every kept number up to 14.
        String[] items = getResources().getStringArray(R.array.sprint_data_app_array);
        
        for (int i = 0; i < mMaxIndex; i++)
        {
            temp = new HashMap<String, Object>();
            temp.put("title", items[mIndex[i]]);
            myData.add(temp);
        }
        return myData;
    }

    public void showChildDialog(int index)
    {
        Log.v("SprintDataApp", "showChildDialog " + index);
        // Translates the position back through mIndex. Without LTE, position 2 gives item 7 and
        // opens the advanced screen.
        switch (mIndex[index]) {
            case 0:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataProfileApp";
                break;
            case 1:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataBrowserApp";
                break;
            case 2:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataMultimediaApp";
                break;
            case 3:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataEvdoApp";
                break;
            case 4:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataGlmsApp";
                break;
            case 5:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataDssApp";
                break;
            case 6:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataNabApp";
                break;
            case 7:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataAdvancedApp";
                break;
            case 8:
                // When the application flag is already set, the screen opens directly. Otherwise
                // the code prompt is launched with menu number 13, which targets the same
                // activity, and the method returns before the guarded launch below.
                if (((GlobalValueApp)getApplication()).mAuth) {
                    mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataUsbChargingApp";
                } else {
                    mCallActInfo="com.android.sprint.hiddenmenuapp.SecurityApp";
                    mIntent = new Intent();
                    mIntent.setClassName("com.android.sprint.hiddenmenuapp", mCallActInfo);
                    mIntent.putExtra("HiddenMenuParam", 13);
                    startActivity(mIntent);
                    return ;
                }
                break;

            case 9:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataMmsApp";
                break;
            case 10:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataQchartApp";
                break;
            case 11:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataEhrpdApp";
                break;
            case 12:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataLteApp";
                break;
            case 13:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataPdnApp";
                break;
            case 14:
                mCallActInfo="com.android.sprint.hiddenmenuapp.SprintDataLteAvailApp";
                break;
            // An item number with no case opens nothing.
            default:
                return ;
        }

        try {
            mIntent = new Intent();
            mIntent.setClassName("com.android.sprint.hiddenmenuapp", mCallActInfo);
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("SprintDataApp" , e.getLocalizedMessage());      
        }
    }
}

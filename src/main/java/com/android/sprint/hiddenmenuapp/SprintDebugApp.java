/*
 * Top-level debug menu that lists entries from sprint_debug_app_array and opens a sub-activity for
 * the one tapped. Entries 2 and 7 are left out unless the system property
 * telephony.lteOnCdmaDevice equals 1. mIndex maps each visible position to its index in the array,
 * and showChildDialog translates through it to choose the target activity. Entry 0 needs fine
 * location permission: if it is missing, the permission is requested with code 1000, and
 * onRequestPermissionsResult starts the same sub-activity once it is granted.
 */
package com.android.sprint.hiddenmenuapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemProperties;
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

public class SprintDebugApp extends Activity {

    private boolean mLteFlag = false;
    LinearLayout m_LinearLayout;
    ListView m_ListView;
    /**
     * Number of visible entries: 8 on LTE devices and 6 otherwise.
     */
    int mMaxIndex;
    /**
     * mIndex[position] gives the array index; on a non-LTE device the first six slots hold 0, 1,
     * 3, 4, 5, 6.
     */
    int[] mIndex;
    String mCallActInfo;
    int mExtraId;
    String mExtraName;
    Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extra key under which SprintDebugSubApp receives 0 or 1 to tell entries 0 and 1 apart.
        mExtraName = "SprintDebugSubApp";

        if (1 == SystemProperties.getInt("telephony.lteOnCdmaDevice", 0)) {
            mLteFlag = true;
        } else {
            mLteFlag = false;
        }

        mMaxIndex = 0;
        mIndex = new int[8];

        // Entries 2 and 7 are shown only on LTE devices
        for (int i = 0; i < 8; i++) {
            if ((i == 2 && !mLteFlag) || (i == 7 && !mLteFlag)) {
                continue;
            } else {
                mIndex[mMaxIndex] = i;
                mMaxIndex++;
            }
        }

        m_LinearLayout = new LinearLayout(this);
        m_LinearLayout.setOrientation(LinearLayout.VERTICAL);
        m_LinearLayout.setBackgroundColor(Color.BLACK);

        m_ListView = new ListView(this);
        LayoutParams param = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        m_ListView.setBackgroundColor(Color.BLACK);
        m_LinearLayout.addView(m_ListView, param);

        setContentView(m_LinearLayout);

        ListAdapter adapter = new SimpleAdapter(this, getData(),
                     android.R.layout.simple_list_item_1,
                     new String[]{ "title" },
                     new int[]{ android.R.id.text1 });
        m_ListView.setAdapter(adapter);
        m_ListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showChildDialog(position);
            }
        });
    }

    /**
     * The string array must have more entries than the largest index in mIndex, which is 7 on LTE
     * devices.
     */
    protected List getData() {
        List<Map> mMenuData = new ArrayList<Map>();
        Map mItem;
        String[] items = getResources().getStringArray(R.array.sprint_debug_app_array);

        for (int i = 0; i < mMaxIndex; i++) {
            mItem = new HashMap<String, Object>();
            mItem.put("title", items[mIndex[i]]);
            mMenuData.add(mItem);
        }

        return mMenuData;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // Empty results, as from a cancelled request, or a denial start nothing; the entry
                // has to be tapped again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mExtraId = 0;
                    mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugSubApp";
                    mIntent = new Intent();
                    mIntent.setClassName("com.android.sprint.hiddenmenuapp", mCallActInfo);
                    mIntent.putExtra(mExtraName, mExtraId);
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }

    public void showChildDialog(int index) {

        // index is the list position and must be translated through mIndex.
        switch (mIndex[index]) {
        // Entries 0 and 1 open the same SprintDebugSubApp and differ only in the extra value, 0 or
        // 1.
        case 0:
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    1000);
                }
            else {
                mExtraId = 0;
                mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugSubApp";
                mIntent = new Intent();
                mIntent.setClassName("com.android.sprint.hiddenmenuapp", mCallActInfo);
                mIntent.putExtra(mExtraName, mExtraId);
                startActivity(mIntent);
            }
            return;

        case 1:
            mExtraId = 1;
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugSubApp";
            mIntent = new Intent();
            mIntent.setClassName("com.android.sprint.hiddenmenuapp", mCallActInfo);
            mIntent.putExtra(mExtraName, mExtraId);
            startActivity(mIntent);
            return;

        // Entries 2 to 7 only pick a class here and share the launch at the end, which passes no
        // extras.
        case 2:
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugLteApp";
            break;

        case 3:
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugConfigApp";
            break;

        case 4:
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugBtApp";
            break;

        case 5:
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugDataApp";
            break;

        case 6:
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugMemoryApp";
            break;

        case 7:
            mCallActInfo = "com.android.sprint.hiddenmenuapp.SprintDebugEhrpdApp";
            break;

        default:
            return;
        }

        mIntent = new Intent();
        mIntent.setClassName("com.android.sprint.hiddenmenuapp", mCallActInfo);
        startActivity(mIntent);
    }
}

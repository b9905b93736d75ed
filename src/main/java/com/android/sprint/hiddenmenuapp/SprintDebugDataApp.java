/*
 * Shows a black, two-line list of data-connection status: network type, local IPv4 address and
 * last data-call failure cause. onCreate fills the three mItems slots with "Unavailable" and asks
 * the Utils provider for the MIP error code. It reads the active network from ConnectivityManager
 * and looks up an address only when a network type was found. After building the layout it binds
 * the adapter through getData. getLastDataCallFailCauseComplete later fills the failure cause and
 * calls updateUI.
 */
package com.android.sprint.hiddenmenuapp;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDebugDataApp extends ExtendActivity {

    private static final String TAG = "SprintDebugDataApp";
    private static final boolean DBG = HiddenMenuApp.DBG;

    SimpleAdapter mAdapter;
    /**
     * Slot 0 is the network type, 1 the IP address and 2 the fail cause. The text "Unavailable"
     * marks a slot that was never filled.
     */
    String[] mItems;

    LinearLayout mLinearLayout;
    ListView mListView;
    List<Map> mMenuData;

    private Utils mProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = new String[3];
        for (int i = 0; i < 3; i++) {
            mItems[i] = "Unavailable";
        }

        mProvider = Utils.getInstance(this);

        // Passes this activity to the provider; no return value is used here.
        mProvider.getMipErrorCode(this);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info!= null) {
            if (DBG) Log.d(TAG, "activeNetInfo!=null & type=" + info.getType());
            // A mobile network shows its subtype name and Wi-Fi shows its type name. Any other
            // type, or no active network, leaves slot 0 as "Unavailable".
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:{
                        //Datanetwork
                        mItems[0] = info.getSubtypeName();
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI: {
                        mItems[0] = info.getTypeName();
                    }
                    break;
            }
        }

        // The check is case-insensitive, so the IP lookup runs only when slot 0 was overwritten.
        if (!"Unavailable".equalsIgnoreCase(mItems[0])) {
            mItems[1] = getLocalIpAddress();
        }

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

        mMenuData = new ArrayList();
        // mMenuData is created first because getData clears it. mAdapter is still null inside that
        // first updateData, so no notify happens there.
        mAdapter = new SimpleAdapter(this, getData(),
                android.R.layout.simple_list_item_2,
                new String[]{"title", "value"},
                new int[]{android.R.id.text1, android.R.id.text2});

        mListView.setAdapter(mAdapter);
        // Also stores the adapter in the inherited sAdapter field.
        sAdapter = mAdapter;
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

        // The resource array must have at most three entries to match mItems.
        String[] mResItems = getResources().getStringArray(R.array.sprint_debug_data_status_array);
        int lengthArr = mResItems.length;
        for (int i = 0; i < lengthArr; i++) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("title", mResItems[i]);
            mapItem.put("value", mItems[i]);
            mMenuData.add(mapItem);
        }

        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Walks interfaces and their addresses in enumeration order and logs each at error level. It
     * returns the first non-loopback IPv4 address in dotted form, skipping IPv6 addresses. It
     * returns "" when none is found or a SocketException occurs.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                Log.e(TAG, "Network Interface: " + intf.toString());
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.e(TAG, "Network Address: " + inetAddress.toString());
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "Exception when get inet address: " + ex);
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public void getLastDataCallFailCauseComplete(int errno, int last_err) {
        if (DBG) Log.d(TAG, "getLastDataCallFailCauseComplete: " + errno + "last err is:" + last_err);
        if (errno == 0) {
            // The cause is stored only when errno is 0 and last_err differs from 0xFFFF; for
            // example, last_err 33 shows "33". Otherwise slot 2 keeps its earlier value, but
            // updateUI is still called.
            if (last_err != 0xFFFF) {
                mItems[2] = String.valueOf(last_err);
            }
        }
        updateUI();
    }
}

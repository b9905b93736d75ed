/*
 * Shows a black, two-line list of EVDO/eHRPD radio details: HDR channel, receive power, packet
 * error rate and active eHRPD APNs. onCreate sets all four mItems slots to "-" and issues two
 * requests to the Utils provider, passing this activity. It then builds the list with getData. The
 * two Complete overrides write their slots and call updateUI when err_code is 0, and only log
 * otherwise.
 */
package com.android.sprint.hiddenmenuapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.moto.oemradioaccess.OemRilUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprintDebugEhrpdApp extends ExtendActivity {

    private static final String TAG = "SprintDebugEhrpdApp";
    private static final boolean DEBUG = HiddenMenuApp.DBG;
    private static boolean mLteFlag = false;
    /**
     * Static, so it is shared by every instance and replaced on each onCreate.
     */
    private static Utils mDataProvider = null;

    LinearLayout mLinearLayout;
    ListView mListView;
    SimpleAdapter mAdapter;
    List<Map> mMenuData;
    /**
     * Slot 0 is the channel, 1 the receive power, 2 the error rate and 3 the APN list; "-" until a
     * callback fills it.
     */
    String[] mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataProvider = Utils.getInstance(this);

        if (1 == SystemProperties.getInt("telephony.lteOnCdmaDevice", 0)) {
            mLteFlag = true;
        } else {
            mLteFlag = false;
        }

        mItems = new String[4];
        for (int i = 0; i < 4; i++)
            mItems[i] = "-";

        // Both requests are made before mMenuData and the adapter are created.
        mDataProvider.getLteActiveEhrpdApns(this);
        mDataProvider.getEvdoData(this);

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
        mAdapter = new SimpleAdapter(this, getData(),
                android.R.layout.simple_list_item_2,
                new String[]{"title", "value"},
                new int[]{android.R.id.text1, android.R.id.text2});

        mListView.setAdapter(mAdapter);
        sAdapter = mAdapter;
    }

    protected List getData() {
        if (DEBUG)
            Log.v(TAG, "getData");
        updateData();
        return mMenuData;
    }

    @Override
    protected void updateData() {
        if (DEBUG)
            Log.v(TAG, "updateData");
        mMenuData.clear();

        String[] mResItems = getResources().getStringArray(R.array.sprint_debug_ehrpd_array);
        int lengthArr = mResItems.length;
        for (int i = 0; i < lengthArr; i++) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("title", mResItems[i]);
            mapItem.put("value", mItems[i]);

            mMenuData.add(mapItem);
        }
    }

    public static String intToIp(int i) {
        return (i >> 24 & 0xFF) + "." +
                (i >> 16 & 0xFF) + "." +
                (i >> 8 & 0xFF) + "." +
                (i & 0xFF);
    }

    @Override
    public void getEvdoDataComplete(int err_code, OemRilUtils.nv_evdo_data_type status) {
        if (DEBUG)
            Log.v(TAG, "getEvdoDataComplete err= " + err_code);
        if (err_code == 0) {
            mItems[0] = FtsValuesConverter.hdrChanNumToStr(this, status.hdrChanNum);
            mItems[1] = String.valueOf(status.rxPwrRx0Dbm) + " dBm";
            // Stays 0.0 when measPkts is 0, which avoids dividing by zero. For example, 5 errors
            // in 200 packets gives 2.5, which "#0.00" formats as "2.50%".
            double mErrorRate = 0.0;
            if (status.measPkts != 0) {
                mErrorRate = ((double)status.errPkts) * 100 / status.measPkts;
            }

            DecimalFormat twoDForm = new DecimalFormat("#0.00");
            mItems[2] = twoDForm.format(mErrorRate)+ "%";
            updateUI();
        } else {
            // On failure the slots keep their earlier values and the screen is not refreshed.
            Log.e(TAG, "getEvdoDataComplete err= " + err_code);
        }
    }

    @Override
    public void getLteActiveEhrpdApnsComplete(int err_code,
                                              ArrayList<OemRilUtils.lte_ehrpd_apn> apns) {
        if (DEBUG)
            Log.v(TAG, "getLteActiveEhrpdApnsComplete err=" + err_code);
        if (err_code == 0) {
            // Resets the slot and appends one "name - ip" line per APN, each ending in a newline.
            // An empty list leaves an empty value.
            mItems[3] = "";
            for (OemRilUtils.lte_ehrpd_apn apn: apns) {
                if (DEBUG)
                    Log.d(TAG, "apn name=" + apn.apnName + " ip=" + intToIp(apn.ipAddr.ipv4Addr));
                mItems[3] += apn.apnName + " - " + intToIp(apn.ipAddr.ipv4Addr) + "\n";
            }
            updateUI();
        } else {
            Log.e(TAG, "getLteActiveEhrpdApnsComplete err= " + err_code);
        }
    }

}

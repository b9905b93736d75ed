/*
 * Receives secret-code broadcasts and opens a hidden menu activity when the SIM operator matches a
 * fixed PLMN list. onReceive checks the SIM first, then takes the code from the intent data, drops
 * its first two characters and hands it to getHiddenMenuID, which finds its index in
 * HIDDEN_MENU_CODE. getHiddenMenuIDComplete maps that index to an activity class name and starts
 * that activity. onReceive stores mContext, and the launch step uses it, so a launch must follow a
 * receive.
 */
package com.android.sprint.hiddenmenuapp;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class HiddenMenuApp extends BroadcastReceiver {

    /**
     * Read once at class load; the debug logs guarded by it appear only on debuggable builds,
     * while the two logs in isUICCSprint are written regardless.
     */
    public static final boolean DBG = SystemProperties.getInt("ro.debuggable", 0) == 1;

    String hiddenMenuCode;
    private Context mContext;

    public HiddenMenuApp() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action check, so for a non-matching SIM any intent returns silently.
        if (!isUICCSprint(context))
            return;
        mContext = context;

        if (intent != null
                && "android.provider.Telephony.SECRET_CODE".equals(intent.getAction())) {
            hiddenMenuCode = intent.getData().getSchemeSpecificPart();
            if (DBG)
                Log.d("HiddenMenuApp", "Hidden menu code is "
                        + hiddenMenuCode);

            if (hiddenMenuCode == null) {
                Log.e("HiddenMenuApp", "Hidden menu code is null!");
                return;
            }

            // Drops the first two characters, so a scheme-specific part of "//3282" becomes
            // "3282"; a part shorter than two characters throws StringIndexOutOfBoundsException.
            hiddenMenuCode = hiddenMenuCode.substring(2);
            getHiddenMenuID(hiddenMenuCode);
        } else {
            Log.e("HiddenMenuApp", "Hidden menu Intent is not correct ");
        }
    }

    private void getHiddenMenuID(String code) {
        // Linear, case-insensitive scan where the first match wins; empty slots never match, and
        // when nothing matches nothing happens.
        for (int i = 0; i < HiddenMenuAppConstants.HIDDEN_MENU_CODE.length; i++) {
            if (HiddenMenuAppConstants.HIDDEN_MENU_CODE[i] != ""
                    && HiddenMenuAppConstants.HIDDEN_MENU_CODE[i].equalsIgnoreCase(code)) {
                getHiddenMenuIDComplete(i);
                return;
            }
        }
    }

    public void getHiddenMenuIDComplete(int hiddenMenuID) {
        if (DBG)
            Log.d("HiddenMenuApp", "getHiddenMenuIDComplete");

        String hiddenMenuName = null;
        int hiddenMenuParam = -1;
        // Only indices 5 and 6 name an activity: "3282" starts SprintDataApp and "33284" starts
        // SprintDebugApp. Other matches, such as "2539" at index 2, fall out of the switch and
        // launch nothing.
        switch (hiddenMenuID) {
            case -1:
                Log.e("HiddenMenuApp", "No matching hidden menu code!");
                break;
            case 5:
                if (DBG)
                    Log.d("HiddenMenuApp", "HM_START_SPRINT_DATA");
                hiddenMenuName = "SprintDataApp";
                break;
            case 6:
                if (DBG)
                    Log.d("HiddenMenuApp", "HM_START_SPRINT_DEBUG");
                hiddenMenuName = "SprintDebugApp";
                break;
        }

        if (hiddenMenuName != null) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.android.sprint.hiddenmenuapp",
                        "com.android.sprint.hiddenmenuapp."
                                + hiddenMenuName);
                intent.putExtra("HiddenMenuID", hiddenMenuID);
                intent.putExtra("HiddenMenuParam", hiddenMenuParam);
                // Required because the context comes from a receiver rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                Log.e("HiddenMenuApp", e.getLocalizedMessage());
            }
        }
    }

    /**
     * @return true iff the device has a ICC which has a Sprint MCC-MNC
     */
    static boolean isUICCSprint(Context context) {
        // A match means simOperator occurs somewhere in this comma-separated string, e.g. "311490"
        // is found at its position.
        final String sprintPlmns = "310120, 311490, 311870, 312530, 316010,310000";
        TelephonyManager tm = TelephonyManager.from(context);
        String simOperator = tm.getSimOperator();
        Log.d("HiddenMenuApp", "simOperator: " + simOperator);

        if (!TextUtils.isEmpty(simOperator)
                && (sprintPlmns.indexOf(simOperator) >= 0)) {
            Log.d("HiddenMenuApp", "isUICCSprint: We have a Sprint UICC");
            return true;
        } else {
            return false;
        }
    }
}

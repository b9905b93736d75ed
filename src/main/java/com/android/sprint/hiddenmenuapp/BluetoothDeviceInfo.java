/*
 * Reads fixed Bluetooth descriptions (stack, version, chipset and profile list) from the app's
 * string resources through the context given at construction; no Bluetooth adapter or radio is
 * queried.
 */
package com.android.sprint.hiddenmenuapp;

import android.content.Context;

public class BluetoothDeviceInfo {
    /**
     * Must be non-null before any getter runs, because each getter dereferences it.
     */
    private Context mContext = null;

    public BluetoothDeviceInfo(Context ctx) {
        mContext = ctx;
    }

    public String getBluetoothStack() {
        return mContext.getResources().getString(R.string.bt_stack_version);
    }

    public String getBluetoothVersion() {
        return mContext.getResources().getString(R.string.bt_vesion);
    }

    public String getChipset() {
        return mContext.getResources().getString(R.string.bt_chipset);
    }

    public String[] getProfiles() {
        return mContext.getResources().getStringArray(R.array.bt_profiles);
    }
}

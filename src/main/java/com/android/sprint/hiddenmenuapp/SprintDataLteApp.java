package com.android.sprint.hiddenmenuapp;

/**
 * Shows the LTE settings: LTE enabled (the radio-config node), LTE forced, the BSR timer, the
 * next LTE scan and the max BSR timer.
 */
public class SprintDataLteApp extends SprintDataValuesApp {

    public SprintDataLteApp() {
        super(R.array.sprint_data_lte_array);
    }

    @Override
    protected void requestValues() {
        mProvider.getLteEnabled(this);
        mProvider.getLteForced(this);
        mProvider.getLteBsrTimer(this);
        mProvider.getNextLteScan(this);
        mProvider.getMaxBsrTimer(this);
    }

    @Override
    public void getLteEnabledComplete(int errno, boolean enabled) {
        setItem(errno, 0, toEnableString(enabled));
    }

    @Override
    public void getLteForcedComplete(int errno, boolean forced) {
        setItem(errno, 1, toEnableString(forced));
    }

    @Override
    public void getLteBsrTimerComplete(int errno, int val) {
        setItem(errno, 2, String.valueOf(val));
    }

    @Override
    public void getNextLteScanComplete(int errno, int val) {
        setItem(errno, 3, String.valueOf(val));
    }

    @Override
    public void getMaxBsrTimerComplete(int errno, int val) {
        setItem(errno, 4, String.valueOf(val));
    }
}

/*
 * Requests the eHRPD option once the screen is built. The answer is written into row 0 as Enable
 * or Disable, and an answer with a nonzero errno leaves that row at "-".
 */
package com.android.sprint.hiddenmenuapp;

/**
 * Shows whether the modem's eHRPD option is enabled.
 */
public class SprintDataEhrpdApp extends SprintDataValuesApp {

    public SprintDataEhrpdApp() {
        super(R.array.sprint_data_ehrpd_array);
    }

    @Override
    protected void requestValues() {
        mProvider.getEhrpdOption(this);
    }

    @Override
    public void getEhrpdOptionComplete(int errno, boolean enabled) {
        setItem(errno, 0, toEnableString(enabled));
    }
}

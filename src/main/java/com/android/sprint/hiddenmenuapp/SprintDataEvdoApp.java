package com.android.sprint.hiddenmenuapp;

/**
 * Shows the EVDO setting held by the modem: the DDTM default preference.
 */
public class SprintDataEvdoApp extends SprintDataValuesApp {

    public SprintDataEvdoApp() {
        super(R.array.sprint_data_evdo_array);
    }

    @Override
    protected void requestValues() {
        mProvider.getDDTMDefaultPreference(this);
    }

    @Override
    public void getDDTMDefaultPreferenceComplete(int errno, int defaultSetting) {
        setItem(errno, 0, String.valueOf(defaultSetting));
    }
}

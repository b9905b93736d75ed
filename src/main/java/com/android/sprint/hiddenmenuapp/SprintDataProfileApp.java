package com.android.sprint.hiddenmenuapp;

/**
 * Shows the CSIM Mobile IP profile: NAI, home address, primary and secondary HA, reverse
 * tunneling, HA SPI and AAA SPI. A value the SIM does not give keeps "-".
 */
public class SprintDataProfileApp extends SprintDataValuesApp {

    public SprintDataProfileApp() {
        super(R.array.sprint_data_profile_array);
    }

    @Override
    protected void requestValues() {
        String nai = mProvider.getCsimProfileNai();
        String[] values = {
            nai,
            mProvider.getCsimProfileDevIP(),
            mProvider.getCsimProfilePriHAIP(),
            mProvider.getCsimProfileSecHAIP(),
            // The flag comes from the same parse as the NAI, so it is shown only with one.
            nai == null ? null : toEnableString(mProvider.getCsimProfileReverseTunneling()),
            mProvider.getCsimProfileHASPI(),
            mProvider.getCsimProfileAAASPI()
        };
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                mItems[i] = values[i];
            }
        }
        updateUI();
    }
}

/*
 * Checks the data menu opened by 3282 and its read-only screens. It covers the row order and the
 * screen each row opens, the rows dropped on a device without LTE, and the CSIM profile when the
 * card answers fully, has no CSIM or partly fails. It also checks the EVDO, eHRPD and LTE values
 * read from the modem.
 */
package com.android.sprint.hiddenmenuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.internal.telephony.ITelephony;
import com.android.sprint.hiddenmenuapp.stubs.SimCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;

public class DataMenuTest extends Host {

    private Activity dataMenu() {
        dial("3282");
        return next();
    }

    @Test
    public void dataMenuRowsOpenTheirScreens() {
        Activity menu = dataMenu();
        assertEquals(Arrays.asList("Profile", "EVDO", "Advanced", "eHRPD", "LTE", "PDN",
                "LTE available file"), rows(menu));
        Class<?>[] screens = {SprintDataProfileApp.class, SprintDataEvdoApp.class,
                SprintDataAdvancedApp.class, SprintDataEhrpdApp.class, SprintDataLteApp.class,
                SprintDataPdnApp.class, SprintDataLteAvailApp.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], tap(menu, i).getClass());
        }

        // With the LTE-on-CDMA property off, the menu keeps only Profile, EVDO and Advanced.
        lteDevice(false);
        assertEquals(Arrays.asList("Profile", "EVDO", "Advanced"), rows(dataMenu()));
    }

    @Test
    public void profileShowsTheSimMobileIpProfile() {
        putCsimFiles();
        Activity profile = tap(dataMenu(), 0);
        assertEquals(Arrays.asList("NAI: user@sprintpcs.com", "Home address: 10.0.0.5",
                "Primary HA: 68.28.15.12", "Secondary HA: 68.28.31.12",
                "Reverse tunneling: Enable", "HA SPI: 3", "AAA SPI: 2"), rows(profile));
    }

    @Test
    public void cardWithoutCsimLeavesTheValuesEmpty() {
        // No CSIM application is added to this SimCard, so every profile value stays "-" and the
        // PRL version is null.
        ShadowServiceManager.addBinderService("phone", ITelephony.class, new SimCard());
        Activity profile = tap(dataMenu(), 0);
        assertEquals(Arrays.asList("NAI: -", "Home address: -", "Primary HA: -",
                "Secondary HA: -", "Reverse tunneling: -", "HA SPI: -", "AAA SPI: -"),
                rows(profile));
        assertNull(Utils.getInstance(app).getCsimPrlVersion());
    }

    @Test
    public void failedTransmitsLeaveOnlyTheirValuesEmpty() {
        // Remembers the data of the last select command (instruction 0xA4), so later commands know
        // which file they address.
        sim = new SimCard() {
            private String mSelected;

            @Override
            public String iccTransmitApduLogicalChannel(int subId, int channel, int cla,
                    int instruction, int p1, int p2, int p3, String data) {
                if (instruction == 0xA4) {
                    mSelected = data;
                }
                // The select of SCM and the read of the MIP profile fail.
                if ("7FFF6F55".equals(mSelected)
                        || "7FFF6F4D".equals(mSelected) && instruction != 0xA4) {
                    throw new IllegalStateException("no answer from the card");
                }
                return super.iccTransmitApduLogicalChannel(subId, channel, cla, instruction, p1, p2,
                        p3, data);
            }
        };
        // The CSIM application is added before the card is registered, as in setUpPhone, so apart
        // from the failures it behaves as a normal CSIM card.
        sim.addApplication(CSIM_AID);
        ShadowServiceManager.addBinderService("phone", ITelephony.class, sim);
        putCsimFiles();

        // The failed profile read leaves the NAI row at "-" and SCM is null, yet the PRL version
        // still reads 291, so each file fails on its own.
        assertEquals("NAI: -", rows(tap(dataMenu(), 0)).get(0));
        assertNull(Utils.getInstance(app).getCsimSCM());
        assertEquals("291", Utils.getInstance(app).getCsimPrlVersion());
    }

    @Test
    public void evdoShowsTheDdtmPreference() {
        putPhone();
        // putPhone stores DDTM default preference 2, which the screen shows as its number.
        assertEquals("2", value(tap(dataMenu(), 1), "DDTM default preference"));
    }

    @Test
    public void ehrpdShowsTheOption() {
        putPhone();
        assertEquals("Enable", value(tap(dataMenu(), 3), "eHRPD"));
    }

    @Test
    public void lteShowsTheLteSettingsAndKeepsWhatTheModemLacks() {
        putPhone();
        // LTE enabled comes from the radio-config node set in putPhone, and BSR timer 30 from its
        // NV item. The NextLteScan bytes 2C 01, read little-endian, give 0x012C = 300.
        modem.put("MaxBsrTimer", null); // what the modem lacks keeps "-"
        assertEquals(Arrays.asList("LTE enabled: Enable", "LTE forced: Disable", "BSR timer: 30",
                "Next LTE scan: 300", "Max BSR timer: -"), rows(tap(dataMenu(), 4)));
    }
}

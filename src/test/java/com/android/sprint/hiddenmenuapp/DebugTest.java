/*
 * Checks the debug menu opened by 33284. It covers the 1X, EVDO and LTE engineering screens, which
 * refresh on their own thread and post an ongoing monitor notification. It also covers the
 * information screens and the LTE available file list with its SPC-guarded clear. Raw modem events
 * are pushed straight into the listener Utils registered, and screens that refresh on their own
 * are polled with waitFor before their text is read.
 */
package com.android.sprint.hiddenmenuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.moto.oemradioaccess.OemRilUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class DebugTest extends Host {

    private Activity debugMenu() {
        dial("33284");
        return next();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /** Start monitor posts the screen's ongoing notification; pressing again cancels it. */
    private void checkMonitor(Activity screen, String title) {
        screen.findViewById(R.id.monitorButton).performClick();
        // Each engineering screen posts its monitor notification under id 1234567890.
        Notification posted = shadowOf(notifications()).getNotification(1234567890);
        assertEquals(title, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Terminate monitor", text(screen, R.id.monitorButton));
        screen.findViewById(R.id.monitorButton).performClick();
        assertNull(shadowOf(notifications()).getNotification(1234567890));
        assertEquals("Start monitor", text(screen, R.id.monitorButton));
    }

    @Test
    public void oneXEngineeringAsksForLocationShowsTheModemValuesAndMonitors() throws Exception {
        putPhone();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Activity menu = debugMenu();
        // Fine location is denied, so tapping 1X starts only the OS permission request, which next
        // returns as null.
        assertNull(tap(menu, 0));
        String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The result is delivered by hand with request code 1000. A denial opens nothing, and a
        // grant opens the 1X screen with sub-app extra 0.
        menu.onRequestPermissionsResult(1000, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(next());
        menu.onRequestPermissionsResult(1000, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Activity oneX = next();
        assertEquals(0, oneX.getIntent().getIntExtra("SprintDebugSubApp", -1));

        waitFor(() -> !text(oneX, R.id.text_value_1).isEmpty());
        assertEquals("1X Engineering", oneX.getTitle().toString());
        // cpState 0x100 shows as CP state 0x100, band 1 as Band class 1, rssi 85 as -85 dBm and
        // fer 1234 as 12.34%.
        assertEquals("CP state 0x100", text(oneX, R.id.text_value_1));
        assertEquals("Band class 1", text(oneX, R.id.text_value_4));
        // putPhone's bsLat 0x3FFFFF and bsLon 400 come out as these two degree strings.
        assertEquals("-0.00007", text(oneX, R.id.text_value_10)); // degrees
        assertEquals("0.02778", text(oneX, R.id.text_value_11));
        assertEquals("-85 dBm", text(oneX, R.id.text_value_12));
        assertEquals("-12 dB", text(oneX, R.id.text_value_13));
        assertEquals("12.34%", text(oneX, R.id.text_value_14));
        // Each active-set line pairs a PN with its strength, separated by three spaces and ended
        // by CRLF; each neighbour PN is followed by one space.
        assertEquals("60   250\r\n120   300\r\n", text(oneX, R.id.text_value_16));
        assertEquals("5 6 ", text(oneX, R.id.text_value_17));
        checkMonitor(oneX, "1X Engineering");
    }

    @Test
    public void oneXFailedReadShowsItsToast() throws Exception {
        // No CallProcessingData is put, so the read fails and the first value stays empty.
        Activity oneX = tap(debugMenu(), 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reading the 1X values failed", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(oneX, R.id.text_value_1));
    }

    @Test
    public void evdoEngineeringShowsTheModemValues() throws Exception {
        OemRilUtils.nv_evdo_data_type evdo = new OemRilUtils.nv_evdo_data_type();
        evdo.atState = 3;
        // Channel 65534 and pilot PN 65535 both show as Unavailable. FtsValuesConverterTest checks
        // that each converter does not take the other's value as its marker.
        evdo.hdrChanNum = 65534;
        evdo.sectorIds = new int[] {0x1a2b, 3};
        evdo.pilotPn = 65535;
        evdo.rxPwrRx0Dbm = -70;
        evdo.measPkts = 400;
        evdo.errPkts = 3;
        evdo.pilotEnergy = 10;
        evdo.sinr = 3;
        evdo.anAuthStatus = 1;
        modem.put("EvdoData", evdo);
        putMobileNetwork(TelephonyManager.NETWORK_TYPE_EVDO_A);

        Activity screen = tap(debugMenu(), 1);
        waitFor(() -> !text(screen, R.id.text_value_1).isEmpty());
        assertEquals("EVDO Engineering", screen.getTitle().toString());
        String[] shown = new String[12];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = text(screen, R.id.text_value_1 + i);
        }
        // The packet error rate is errPkts over measPkts: 3 / 400 = 0.75%. Unset fields keep 0,
        // and anAuthStatus 1 shows as Pass.
        assertEquals(Arrays.asList("HDR state 3", "0", "Unavailable", "0", "1A2B 0003 ",
                "Unavailable", "-70 dBm", "0.75%", "-5.0 dB", "0", "-3.0 dB", "Pass"),
                Arrays.asList(shown));
        assertEquals("10.0.0.5\n", text(screen, R.id.text_value_13));
        checkMonitor(screen, "EVDO Engineering");
    }

    private static byte[] apnError(String apn, int error, boolean valid) {
        // The event is built little-endian: an int header value, the payload length 111, the
        // error, a valid flag byte, then the APN length and its bytes. The rest up to 8 + 111
        // bytes stays zero.
        ByteBuffer event = ByteBuffer.allocate(8 + 111).order(ByteOrder.LITTLE_ENDIAN);
        event.putInt(33554865).putInt(111).putInt(error).put((byte) (valid ? 1 : 0))
                .putInt(apn.length()).put(apn.getBytes());
        return event.array();
    }

    @Test
    public void lteEngineeringShowsLteValuesSignalAndApnErrors() throws Exception {
        putPhone(); // on LTE, with mobile data up
        // The events are, in order: a copy cut to 12 bytes, apn.one error 5, apn.two error 9
        // marked invalid, apn.one error 7, and two bytes of noise. The expected row lists only
        // apn.one - 7, so none of the cut event, the noise, apn.two's invalid entry or the earlier
        // error 5 remains.
        sModemListener.onOemHookRawEvent(Arrays.copyOf(apnError("apn.one", 5, true), 12));
        sModemListener.onOemHookRawEvent(apnError("apn.one", 5, true));
        sModemListener.onOemHookRawEvent(apnError("apn.two", 9, false));
        sModemListener.onOemHookRawEvent(apnError("apn.one", 7, true));
        sModemListener.onOemHookRawEvent(new byte[] {1, 2});

        Activity screen = tap(debugMenu(), 2);
        waitFor(() -> !text(screen, R.id.text_value_1).isEmpty());
        assertEquals("LTE Engineering", screen.getTitle().toString());
        // The IMSI comes from setSubscriberId, 310 120 from lte.mcc and lte.mnc, and 25 from
        // lte.band.
        assertEquals("310120123456789", text(screen, R.id.text_value_1));
        assertEquals("LTE state 1", text(screen, R.id.text_value_2));
        assertEquals("310 120", text(screen, R.id.text_value_3));
        assertEquals("25", text(screen, R.id.text_value_5));
        assertEquals("-95 dBm", text(screen, R.id.text_value_8));
        // lte.txPower 235 shows as 23.5 dBm, and -95 dBm is the RSRP putPhone reports.
        assertEquals("23.5 dBm", text(screen, R.id.text_value_10));
        assertEquals("n.ispsn - 10.0.0.5\n", text(screen, R.id.text_value_11));
        assertEquals("apn.one - 7\n", text(screen, R.id.text_value_12));
        assertEquals("-15 dB", text(screen, R.id.text_value_13)); // 25 / 5 - 20
        checkMonitor(screen, "LTE Engineering");
    }

    @Test
    public void informationScreensShowThePhoneValues() {
        putPhone();
        Activity menu = debugMenu();

        Activity config = tap(menu, 3);
        // The config, Bluetooth, data, memory and EVDO information screens sit at rows 3 to 7 of
        // the debug menu.
        assertEquals("LTE", value(config, "Mode"));
        assertEquals("291", value(config, "PRL version"));
        assertEquals(Build.VERSION.RELEASE, value(config, "Android version"));

        assertEquals(Arrays.asList("Chipset: Bluetooth chipset", "Bluetooth version: 4.0",
                "Stack: Bluedroid", "Profiles: HFP, A2DP", "Address: 00:11:22:33:44:55"),
                rows(tap(menu, 4)));
        Activity data = tap(menu, 5);
        assertEquals("LTE", value(data, "Network type"));
        // The MipErrorCode bytes 34 12, read little-endian, give 0x1234 = 4660.
        assertEquals("4660", value(data, "Last data call fail cause"));
        // HostMemory's total of 2097152 kB is 2048 M. Available counts free plus cached: 524288 +
        // 524288 = 1048576 kB = 1024 M.
        assertEquals(Arrays.asList("Available: 1024 M", "Total: 2048 M"), rows(tap(menu, 6)));
        assertEquals(Arrays.asList("EVDO channel: 350", "Rx power: -70 dBm",
                "Packet error rate: 0.75%", "Active eHRPD APNs: n.ispsn - 10.0.0.5\n"),
                rows(tap(menu, 7)));
    }

    @Test
    public void lteAvailableFileListsItsRecordsAndIsClearedThroughTheSpcCheck() {
        // The first byte 2 is the record count, and each record is six bytes of little-endian
        // 16-bit SID, NID and BSID. So 57 10 gives 4183, and FF FF gives -1, as the rows expect.
        byte[] file = {2, 0x57, 0x10, 0x01, 0x00, 0x05, 0x00, (byte) 0xFF, (byte) 0xFF, 0x02,
                0x00, 0x03, 0x00};
        modem.put("LteAvailableFile", file);
        dial("3282");
        // The LTE available file list is row 6 of the data menu, so it is reached here through
        // 3282.
        Activity list = tap(next(), 6);
        assertEquals(Arrays.asList("SID:4183   NID:1   BSID:5", "SID:-1   NID:2   BSID:3"),
                rows(list));

        shadowOf(list).clickMenuItem(R.id.clear);
        SecurityApp security = next();
        ((EditText) security.findViewById(R.id.text_edit_content)).setText(SPC);
        security.findViewById(R.id.button_verify).performClick();
        idle();
        Activity clear = next();
        // The negative button leaves the file at its full length and only finishes the clear
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(clear.isFinishing());
        assertEquals(file.length, data(modem.getLteAvailableFile()).length);

        // The same intent reopens the clear screen so that the positive button can be pressed.
        clear = open(clear.getIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, data(modem.getLteAvailableFile()).length);
        assertEquals("Clear Completed! \nPlease reboot your device!!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void truncatedLteAvailableFileListsNoRecord() {
        // The count byte claims three records but only one follows, and the list shows no row at
        // all rather than a partial one.
        modem.put("LteAvailableFile", new byte[] {3, 0x57, 0x10, 0x01, 0x00, 0x05, 0x00});
        dial("3282");
        assertEquals(Arrays.asList(), rows(tap(next(), 6)));
    }

    private static byte[] data(com.android.moto.oemradioaccess.OemRdeNvInfo.NvValue nv) {
        return ((OemRilUtils.nv_generic_data_type) nv.dataObj).data;
    }
}

/*
 * Sets up each test's phone under Robolectric and offers the steps a user or the OS would take.
 * setUpPhone clears the shared modem singleton, registers a new SimCard as the phone service along
 * with an APN content provider, then creates Utils and keeps the listener it registered.
 * tearDownPhone destroys the screens opened and restores the earlier phone service. putPhone and
 * its helpers fill the modem, card, APN table and network with the known values the tests assert.
 * dial, open and tap each end with idle, so queued work on the modem handler thread and the main
 * looper runs before a view is read.
 */
package com.android.sprint.hiddenmenuapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.Looper;
import android.os.ServiceManager;
import android.provider.Telephony.Carriers;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.android.moto.oemradioaccess.OemRadioAccessManager;
import com.android.moto.oemradioaccess.OemRilUtils;
import com.android.omadm.radioconfig.RadioConfigCommands;
import com.android.sprint.hiddenmenuapp.stubs.ApnTable;
import com.android.sprint.hiddenmenuapp.stubs.SimCard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests and the start example: a technician's Sprint phone with the
 * modem, SIM card and APN table stand-ins, dialing, and the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.HostMemory.class, Host.HostConnectivity.class})
public abstract class Host {
    static final String SPRINT_PLMN = "310120";
    static final String MEID = "A0000012345678";
    static final String SPC = "482913";
    // These are bits of the APN bearer bitmask, where network type n sets bit n - 1: LTE is type
    // 14 and eHRPD type 13.
    static final int LTE = 1 << 13;
    static final int EHRPD = 1 << 12;
    // Added to each new SimCard so that it reports a CSIM application; a card without it has no
    // CSIM.
    static final byte[] CSIM_AID = {(byte) 0xA0, 0x00, 0x00, 0x03, 0x43, 0x10, 0x02, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0x89, 0x00, 0x00, 0x00, 0x01, 0x00};

    /** The listener Utils registers once per JVM, as the OS holds it. */
    static PhoneStateListener sModemListener;

    protected Application app;
    protected ShadowTelephonyManager phone;
    protected OemRadioAccessManager modem;
    protected SimCard sim;
    // The phone service in place before the test, put back in tearDownPhone.
    private IInterface mFoundPhone;
    private ApnTable mApnTable;
    // Holds every controller open created, so tearDownPhone can destroy screens the test left
    // running.
    private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.BLUETOOTH);
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // The SIM operator must be 310120; with another operator, 3282 opens nothing, as DialTest
        // shows.
        phone.setSimOperator(SPRINT_PLMN);
        phone.setDeviceId(MEID);
        lteDevice(true);

        modem = OemRadioAccessManager.getInstance(app);
        // The modem manager is a singleton that outlives each test, so its items are cleared and
        // only the SPC is stored. The other items come from putPhone or modem.put.
        modem.clear();
        modem.put("Spc", SPC);

        sim = new SimCard();
        sim.addApplication(CSIM_AID);
        // Kept before the SimCard replaces it on the next line.
        mFoundPhone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
        ShadowServiceManager.addBinderService("phone", ITelephony.class, sim);
        // CSIMReader keeps static values from earlier tests, which would otherwise hide the new
        // card.
        forgetSimValues();

        mApnTable = Robolectric.setupContentProvider(ApnTable.class, "telephony");

        // Creating Utils here registers its phone-state listener before any test pushes events.
        Utils.getInstance(app);
        // Set only while still null, so every later test pushes events into the listener captured
        // first.
        if (sModemListener == null) {
            sModemListener = phone.getListener();
        }
        idle();
    }

    @After
    public void tearDownPhone() {
        for (ActivityController<?> controller : mOpened) {
            // Skips screens already destroyed, so each controller is destroyed only once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        // The provider is shut down so that the next setup builds a fresh APN table.
        mApnTable.shutdown();
        // Null when no phone service was registered before, in which case the SimCard stays.
        if (mFoundPhone != null) {
            ShadowServiceManager.addBinderService("phone", ITelephony.class, mFoundPhone);
        }
    }

    /** The host's memory figures (kB), which Robolectric does not give. */
    @Implements(Debug.class)
    public static class HostMemory {
        @Implementation
        protected static void getMemInfo(long[] info) {
            // The fields not set here read 0. From these kB figures, the memory screen shows total
            // 2048 M and available 1024 M.
            Arrays.fill(info, 0);
            info[Debug.MEMINFO_TOTAL] = 2097152;
            info[Debug.MEMINFO_FREE] = 524288;
            info[Debug.MEMINFO_CACHED] = 524288;
        }
    }

    /**
     * Answers the link properties of a network type as the OS does: those of the network of that
     * type, null when it has none. Robolectric answers only by network.
     */
    @Implements(ConnectivityManager.class)
    public static class HostConnectivity extends ShadowConnectivityManager {
        @Implementation
        protected LinkProperties getLinkProperties(int networkType) {
            // Returns the link properties of the first network whose info has the requested type;
            // networks without info are passed over.
            for (Network network : getAllNetworks()) {
                NetworkInfo info = getNetworkInfo(network);
                if (info != null && info.getType() == networkType) {
                    return getLinkProperties(network);
                }
            }
            return null;
        }
    }

    /**
     * A technician's phone, in the formats the app reads: the CSIM files, the modem's NV items,
     * radio config and field-test values, the LTE available file, two APN rows, the Bluetooth
     * address, the signal and a connected LTE data network.
     */
    void putPhone() {
        putCsimFiles();
        // The ESN is stored low byte first, and the Advanced screen shows it reversed as 9A345678.
        modem.put("Esn", new byte[] {0x78, 0x56, 0x34, (byte) 0x9A});
        OemRilUtils.nv_mobile_p_rev_type prev = new OemRilUtils.nv_mobile_p_rev_type();
        prev.mobilePRev = 6;
        modem.put("MobilePRev", prev);
        OemRilUtils.rde_pref_voice_so_type vocoders = new OemRilUtils.rde_pref_voice_so_type();
        // On the Advanced screen, -32768, 3 and 68 show as 13K, EVRC and 4GV.
        vocoders.home_orig_voice_so = -32768;
        vocoders.home_page_voice_so = 3;
        vocoders.roam_orig_voice_so = 68;
        modem.put("PrefVoiceSo", vocoders);
        modem.put("SO68Enabled", new byte[] {1});
        modem.put("NamScm", new byte[] {0x21});
        modem.put("SlotCycleIndex", new byte[] {(byte) 0xF0});
        modem.put("HomeSIDReg", new byte[] {0, 0, 1}); // registration flags: the third byte
        modem.put("ForSIDReg", new byte[] {0, 0, 0});
        // This would show Enable; AdvancedTest removes it to see the "-" fallback.
        modem.put("ForNIDReg", new byte[] {0, 0, 1});
        OemRilUtils.nv_bc_data_type bc10 = new OemRilUtils.nv_bc_data_type();
        bc10.status = 1;
        modem.put("BC10", bc10);
        OemRilUtils.nv_ddtm_dflt_pref_type ddtm = new OemRilUtils.nv_ddtm_dflt_pref_type();
        ddtm.default_preference = 2;
        modem.put("DDTMDefaultPreference", ddtm);
        modem.put("EhrpdOption", new byte[] {1});
        modem.put("LteForced", new byte[] {0});
        OemRilUtils.nv_lte_bsr_timer_type bsr = new OemRilUtils.nv_lte_bsr_timer_type();
        bsr.timer_value = 30;
        modem.put("LteBsrTimer", bsr);
        // Read little-endian, 0x012C = 300, the next LTE scan the LTE screen shows.
        modem.put("NextLteScan", new byte[] {0x2C, 0x01});
        // The LTE screen test removes this item to see its "-" fallback.
        modem.put("MaxBsrTimer", new byte[] {4});
        // LTE enabled is read from this radio-config node, not from an NV item.
        RadioConfigCommands.getInstance(app).setRadioNode("./LTE/Service/Enabled", "1");

        OemRilUtils.nv_call_processing_type cp = new OemRilUtils.nv_call_processing_type();
        cp.cpState = 0x100;
        cp.serviceOption = 3;
        cp.channel = 283;
        cp.band = 1;
        cp.sid = 4183;
        cp.nid = 1;
        cp.bid = 5;
        cp.bestActivePilot = 60;
        cp.PRevInUse = 6;
        // The 1X screen shows these two as -0.00007 and 0.02778 degrees.
        cp.bsLat = 0x3FFFFF;
        cp.bsLon = 400;
        cp.rssi = 85;
        cp.bestActiveStrength = 250;
        // Shown as 12.34% on the 1X screen.
        cp.fer = 1234;
        cp.txPower = -8;
        cp.activeSetPn = new int[] {60, 120};
        cp.activeSetStrength = new int[] {250, 300};
        cp.neighborSetPn = new int[] {5, 6};
        modem.put("CallProcessingData", cp);
        OemRilUtils.nv_evdo_data_type evdo = new OemRilUtils.nv_evdo_data_type();
        evdo.atState = 3;
        evdo.macIndex = 20;
        evdo.hdrChanNum = 350;
        evdo.uatiColorCode = 5;
        evdo.sectorIds = new int[] {0x1a2b, 3};
        evdo.pilotPn = 120;
        evdo.rxPwrRx0Dbm = -70;
        evdo.measPkts = 400;
        evdo.errPkts = 3;
        evdo.pilotEnergy = 10;
        evdo.drcCover = 4;
        evdo.sinr = 3; // 0 to 8
        evdo.anAuthStatus = 1;
        modem.put("EvdoData", evdo);
        OemRilUtils.nv_lte_data_type lte = new OemRilUtils.nv_lte_data_type();
        lte.state = 1;
        lte.mcc = 310;
        lte.mnc = 120;
        lte.cellId = 1234;
        lte.band = 25;
        lte.ulChannel = 26340;
        lte.dlChannel = 8340;
        lte.rsrp = -95;
        lte.rsrq = -9;
        lte.txPower = 235;
        modem.put("LteData", lte);
        // Read little-endian as 0x1234, this is shown as the last data call fail cause 4660.
        modem.put("MipErrorCode", new byte[] {0x34, 0x12});
        OemRilUtils.nv_lte_active_ehrpd_apns_data_type apns =
                new OemRilUtils.nv_lte_active_ehrpd_apns_data_type();
        OemRilUtils.lte_ehrpd_apn apn = new OemRilUtils.lte_ehrpd_apn();
        apn.apnName = "n.ispsn";
        apn.ipAddr.ipv4Addr = 0x0A000005;
        apns.apns.add(apn);
        modem.put("LteActiveEhrpdApns", apns);
        // Two records: SID 4183, NID 1, BSID 5, then SID 4183, NID 2, BSID 3.
        modem.put("LteAvailableFile", new byte[] {2, 0x57, 0x10, 0x01, 0x00, 0x05, 0x00,
                0x57, 0x10, 0x02, 0x00, 0x03, 0x00});

        // Both rows belong to 310120: n.ispsn on LTE and eHRPD, and otasn on LTE only.
        apn(SPRINT_PLMN, "default,mms", "n.ispsn", LTE | EHRPD);
        apn(SPRINT_PLMN, "fota", "otasn", LTE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        phone.setSubscriberId("310120123456789");
        ShadowSystemProperties.override("gsm.version.baseband", "1.02.00");
        // sModemListener is set in setUpPhone, so putPhone must run after it. RSRP -95 and RSSNR
        // 25 feed the LTE screen's Rx row and its -15 dB row.
        sModemListener.onSignalStrengthsChanged(new SignalStrength(new CellSignalStrengthCdma(),
                new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-60, -95, -9, 25, Integer.MAX_VALUE, 0),
                new CellSignalStrengthNr()));
        // Comes last, so the network type and the active data network end as LTE at 10.0.0.5.
        putMobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
    }

    /** A row of the APN table. */
    void apn(String numeric, String type, String apn, int bearers) {
        ContentValues row = new ContentValues();
        row.put(Carriers.NUMERIC, numeric);
        row.put(Carriers.TYPE, type);
        row.put(Carriers.APN, apn);
        // Every row gets the same protocol, auth type and user; only the numeric, type, APN and
        // bearers vary.
        row.put(Carriers.PROTOCOL, "IPV4V6");
        row.put(Carriers.BEARER_BITMASK, bearers);
        row.put(Carriers.AUTH_TYPE, 1);
        row.put(Carriers.USER, "tech");
        // The insert goes to the ApnTable provider registered in setUpPhone under the telephony
        // authority.
        app.getContentResolver().insert(Carriers.CONTENT_URI, row);
    }

    /** The phone on a network of the given type, with mobile data up on n.ispsn at 10.0.0.5. */
    void putMobileNetwork(int networkType) {
        phone.setNetworkType(networkType);
        // A connected mobile network whose subtype is the requested type and whose extra info
        // carries the APN name.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, networkType, true, NetworkInfo.State.CONNECTED);
        mobile.setSubtype(networkType, TelephonyManager.getNetworkTypeName(networkType));
        mobile.setExtraInfo("n.ispsn");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("10.0.0.5/32"));
        // The /32 address is what the EVDO and LTE screens list beside the APN.
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
    }

    /**
     * Puts the CSIM files on the card: PRL version 291, home SID 4183 and NID 1, SCM 42, ACCOLC 7
     * and a Mobile IP profile (NAI user@sprintpcs.com, reverse tunneling on, home address
     * 10.0.0.5, HAs 68.28.15.12 and 68.28.31.12, AAA SPI 2, HA SPI 3).
     */
    void putCsimFiles() {
        sim.putFile("6F5A", new byte[] {0x00, 0x00, 0x01, 0x23, 0x00, 0x00, 0x00});
        sim.putFile("6F28", new byte[] {0x57, 0x10, 0x01, 0x00, 0x00});
        sim.putFile("6F55", new byte[] {0x2A, 0x00, 0x00});
        sim.putFile("6F2C", new byte[] {0x07});
        byte[] nai = "user@sprintpcs.com".getBytes();
        // The fields end at bit 340, filling the first 43 of the 98 bytes, and the remaining bytes
        // stay zero.
        Bits mip = new Bits(98).put(97, 8).put(0, 1).put(1, 4) // no retry info, one NAI
                .put(0, 4).put(nai.length, 8);                  // profile 0
        for (byte b : nai) {
            mip.put(b, 8);
        }
        mip.put(1, 1).put(0x0A000005L, 32).put(0x441C0F0CL, 32).put(0x441C1F0CL, 32)
                .put(0, 4).put(1, 1).put(2, 32)                 // AAA SPI
                .put(0, 4).put(1, 1).put(3, 32);                // HA SPI
        sim.putFile("6F4D", mip.bytes);
    }

    /** Packs fields most significant bit first, as the card stores them. */
    static class Bits {
        final byte[] bytes;
        /**
         * Index of the next bit to write, counted from the top bit of bytes[0].
         */
        int pos;

        Bits(int size) {
            bytes = new byte[size];
        }

        Bits put(long value, int width) {
            // Writes the low width bits of value, highest first. For example, put(1, 4) at pos 0
            // sets only its last bit, giving bytes[0] |= 0x80 >> 3 = 0x10. Zero bits are not
            // written, so the array must still be zero there, and writing past the array throws
            // ArrayIndexOutOfBoundsException.
            for (int i = width - 1; i >= 0; i--, pos++) {
                if (((value >> i) & 1) != 0) {
                    bytes[pos / 8] |= 0x80 >> (pos % 8);
                }
            }
            return this;
        }
    }

    void lteDevice(boolean lte) {
        // With "0" the data menu drops eHRPD, LTE, PDN and the LTE available file, as DataMenuTest
        // shows.
        ShadowSystemProperties.override("telephony.lteOnCdmaDevice", lte ? "1" : "0");
    }

    /** CSIMReader caches what it read and its channel; a new card starts it afresh. */
    static void forgetSimValues() {
        // These static fields are shared across tests and are cleared so that the next read goes
        // to the card.
        CSIMReader.NAI = CSIMReader.HOME_ADDRESS = CSIMReader.PRI_HA_ADDR = null;
        CSIMReader.SEC_HA_ADDR = CSIMReader.HA_SPI = CSIMReader.AAA_SPI = null;
        CSIMReader.SCM = CSIMReader.PRL_VERSION = CSIMReader.HOME_SID = null;
        CSIMReader.HOME_NID = CSIMReader.ACCOLC = null;
        CSIMReader.REV_TUN_PREF = false;
        CSIMReader.aidList.clear();
        // Also resets the channel number kept between reads.
        CSIMReader.channel = 0;
    }

    /** Runs what the modem thread and the main thread have queued, until both rest. */
    void idle() {
        Looper modemLooper = null;
        // Finds the modem handler thread by its name; until that thread exists, only the main
        // looper is run.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "Async data handler".equals(t.getName())) {
                modemLooper = ((HandlerThread) t).getLooper();
            }
        }
        // Four rounds let a message one looper posts to the other be handled as well; a longer
        // chain stays queued.
        for (int i = 0; i < 4; i++) {
            if (modemLooper != null) {
                shadowOf(modemLooper).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits (at most 5 s) for a screen that refreshes on its own thread. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about 5 s, and then returns anyway, leaving the
        // caller's assertion to report the timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** What the OS does for a dialed secret code. */
    void dial(String code) {
        Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + code));
        // Sends an explicit copy of the broadcast to each receiver that matches the secret-code
        // action and this code; a code no receiver matches sends nothing.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            app.sendBroadcast(new Intent(intent).setClassName(r.activityInfo.packageName,
                    r.activityInfo.name));
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component, so only intents that name an activity
            // class can be opened.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(cls, intent).setup();
            // Recorded so that tearDownPhone and back can find the controller.
            mOpened.add(controller);
            idle();
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(app, cls));
    }

    /**
     * The next screen the app started, opened as the OS would; null when none was started, or
     * when it is the OS's own (the permission request).
     */
    <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The permission request intent has no component, so next returns null instead of failing
        // in open.
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    /** The user comes back to a screen that others covered: the OS stops and restarts it. */
    void back(Activity screen) {
        for (ActivityController<?> controller : mOpened) {
            if (controller.get() == screen) {
                // Only the controller holding this screen is cycled; for an unknown screen, only
                // idle runs.
                controller.pause().stop().restart().resume();
            }
        }
        idle();
    }

    /** Taps a list row and opens the screen it starts. */
    <T extends Activity> T tap(Activity screen, int position) {
        ListView list = list(screen.getWindow().getDecorView());
        // Fires the list's item-click listener without a view; on a screen with no ListView, list
        // returns null and this line throws.
        list.performItemClick(null, position, position);
        idle();
        return next();
    }

    /** The list rows as "title: value" (or "title" alone). */
    List<String> rows(Activity screen) {
        Adapter adapter = list(screen.getWindow().getDecorView()).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            // Rows with no value key, such as menu rows, print the title alone.
            rows.add(row.get("title") + (row.containsKey("value") ? ": " + row.get("value") : ""));
        }
        return rows;
    }

    /** The value of the row with the given title. */
    String value(Activity screen, String title) {
        for (String row : rows(screen)) {
            if (row.startsWith(title + ": ")) {
                // For example, the row "Mode: LTE" with title Mode gives "LTE", skipping the title
                // and ": ".
                return row.substring(title.length() + 2);
            }
        }
        throw new AssertionError("no row " + title + " in " + rows(screen));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ListView list(View view) {
        // Searches depth-first and returns the first ListView found, so on a screen with two lists
        // the one reached first wins.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Stand-in for the modem behind Motorola's OEM radio-access library, which no registry serves
 * and which is a device, not rebuilt here. It keeps NV items in memory: a getter answers what is
 * stored (null when nothing is), a setter stores what the matching getter answers next. Items
 * that the app only reads, and the device's SPC, are put on it by the host's part with put().
 */
package com.android.moto.oemradioaccess;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OemRadioAccessManager {
    private static OemRadioAccessManager sInstance;

    private final Map<String, Object> mItems = new HashMap<String, Object>();

    public static synchronized OemRadioAccessManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OemRadioAccessManager();
        }
        return sInstance;
    }

    /**
     * The host's part: stores an item under its getter's name without "get" (e.g. "Esn",
     * "CallProcessingData", "Spc"). A byte[] is an NV item's raw bytes; null removes the item.
     */
    public synchronized void put(String item, Object value) {
        if (value instanceof byte[]) {
            value = new OemRilUtils.nv_generic_data_type((byte[]) value);
        }
        if (value == null) {
            mItems.remove(item);
        } else {
            mItems.put(item, value);
        }
    }

    /** The host's part: the device loses every item. */
    public synchronized void clear() {
        mItems.clear();
    }

    private synchronized Object get(String item) {
        return mItems.get(item);
    }

    private OemRdeNvInfo.NvValue nv(String item) {
        Object value = get(item);
        return value == null ? null : new OemRdeNvInfo.NvValue(value);
    }

    private boolean spcMatches(String spc) {
        Object stored = get("Spc");
        return stored != null && stored.equals(spc);
    }

    /** Stores the item only when the SPC matches the device's. */
    private boolean putWithSpc(String item, Object value, String spc) {
        if (!spcMatches(spc)) {
            return false;
        }
        put(item, value);
        return true;
    }

    public boolean verifyCdmaSpc(byte[] spc) {
        return spcMatches(new String(spc));
    }

    public OemRilUtils.nv_evdo_data_type getEvdoData() {
        return (OemRilUtils.nv_evdo_data_type) get("EvdoData");
    }

    public OemRilUtils.nv_call_processing_type getCallProcessingData() {
        return (OemRilUtils.nv_call_processing_type) get("CallProcessingData");
    }

    public OemRilUtils.nv_mobile_p_rev_type getMobilePRev() {
        return (OemRilUtils.nv_mobile_p_rev_type) get("MobilePRev");
    }

    public boolean setMobilePRev(int prev, String spc) {
        OemRilUtils.nv_mobile_p_rev_type value = new OemRilUtils.nv_mobile_p_rev_type();
        value.mobilePRev = prev;
        return putWithSpc("MobilePRev", value, spc);
    }

    public OemRilUtils.nv_ddtm_dflt_pref_type getDDTMDefaultPreference() {
        return (OemRilUtils.nv_ddtm_dflt_pref_type) get("DDTMDefaultPreference");
    }

    public boolean setDDTMDefaultPreference(int pref, String spc) {
        OemRilUtils.nv_ddtm_dflt_pref_type value = new OemRilUtils.nv_ddtm_dflt_pref_type();
        value.default_preference = pref;
        return putWithSpc("DDTMDefaultPreference", value, spc);
    }

    public OemRilUtils.nv_bc_data_type getBC10() {
        return (OemRilUtils.nv_bc_data_type) get("BC10");
    }

    public boolean setBC10(int status, String spc) {
        OemRilUtils.nv_bc_data_type value = new OemRilUtils.nv_bc_data_type();
        value.status = status;
        return putWithSpc("BC10", value, spc);
    }

    public OemRilUtils.nv_lte_bsr_timer_type getLteBsrTimer() {
        return (OemRilUtils.nv_lte_bsr_timer_type) get("LteBsrTimer");
    }

    public boolean setLteBsrTimer(int timer, String spc) {
        OemRilUtils.nv_lte_bsr_timer_type value = new OemRilUtils.nv_lte_bsr_timer_type();
        value.timer_value = timer;
        return putWithSpc("LteBsrTimer", value, spc);
    }

    public OemRilUtils.nv_lte_data_type getLteData() {
        return (OemRilUtils.nv_lte_data_type) get("LteData");
    }

    public OemRilUtils.nv_lte_active_ehrpd_apns_data_type getLteActiveEhrpdApns() {
        return (OemRilUtils.nv_lte_active_ehrpd_apns_data_type) get("LteActiveEhrpdApns");
    }

    public OemRdeNvInfo.NvValue getSlotCycleIndex() {
        return nv("SlotCycleIndex");
    }

    public OemRdeNvInfo.NvValue getLockCode() {
        return nv("LockCode");
    }

    public void setLockCode(String lockCode) {
        put("LockCode", lockCode.getBytes());
    }

    public OemRdeNvInfo.NvValue getSO68Enabled() {
        return nv("SO68Enabled");
    }

    public void setSO68Enabled(boolean enabled) {
        put("SO68Enabled", new byte[] {(byte) (enabled ? 1 : 0)});
    }

    public OemRdeNvInfo.NvValue getPrefVoiceSo() {
        return nv("PrefVoiceSo");
    }

    public void setPrefVoiceSo(OemRilUtils.rde_pref_voice_so_type option) {
        put("PrefVoiceSo", option);
    }

    public OemRdeNvInfo.NvValue getHomeSIDReg() {
        return nv("HomeSIDReg");
    }

    public OemRdeNvInfo.NvValue getForSIDReg() {
        return nv("ForSIDReg");
    }

    public OemRdeNvInfo.NvValue getForNIDReg() {
        return nv("ForNIDReg");
    }

    public OemRdeNvInfo.NvValue getNamScm() {
        return nv("NamScm");
    }

    public OemRdeNvInfo.NvValue getEsn() {
        return nv("Esn");
    }

    public OemRdeNvInfo.NvValue getMipErrorCode() {
        return nv("MipErrorCode");
    }

    public OemRdeNvInfo.NvValue getLteForced() {
        return nv("LteForced");
    }

    public OemRdeNvInfo.NvValue getEhrpdOption() {
        return nv("EhrpdOption");
    }

    public boolean setEhrpdOption(boolean enabled) {
        put("EhrpdOption", new byte[] {(byte) (enabled ? 1 : 0)});
        return true;
    }

    public OemRdeNvInfo.NvValue getNextLteScan() {
        return nv("NextLteScan");
    }

    public boolean setNextLteScan(int value) {
        put("NextLteScan", intBytes(value));
        return true;
    }

    public OemRdeNvInfo.NvValue getMaxBsrTimer() {
        return nv("MaxBsrTimer");
    }

    public boolean setMaxBsrTimerStages(int value) {
        put("MaxBsrTimer", intBytes(value));
        return true;
    }

    public OemRdeNvInfo.NvValue getLteAvailableFile() {
        return nv("LteAvailableFile");
    }

    public boolean clearLteAvailableFile() {
        put("LteAvailableFile", new byte[0]);
        return true;
    }

    public OemRdeNvInfo.NvValue getBandClassSupport() {
        return nv("BandClassSupport");
    }

    public boolean setBandClassSupport(long band) {
        OemRilUtils.nv_lte_bc_config_data_type value = new OemRilUtils.nv_lte_bc_config_data_type();
        value.lte_bc_config = band;
        put("BandClassSupport", value);
        return true;
    }

    public OemRdeNvInfo.NvValue getBandScanPriorityList() {
        return nv("BandScanPriorityList");
    }

    public boolean setBandScanPriorityList(byte[] priorities) {
        put("BandScanPriorityList", priorities);
        return true;
    }

    private static byte[] intBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}

/*
 * Declares the result callbacks for modem item requests. Every method delivers an errno code; the
 * get methods also deliver the fetched value, while the set and check methods deliver only errno.
 * ExtendActivity implements every method with a logging default, so a screen overrides just the
 * results it uses. Most values arrive as plain ints, booleans or byte arrays. Structured values
 * use OemRilUtils types, and the LTE available-file records use Utils.LTE_AVAIL_FILE_RECORD.
 */
package com.android.sprint.hiddenmenuapp;

import com.android.moto.oemradioaccess.OemRilUtils;

import java.util.ArrayList;

/**
 * Package-private, so only classes in this package can implement it.
 */
interface DataCallback {

    public void getEvdoDataComplete(int errno, OemRilUtils.nv_evdo_data_type status);

    public void getCallProcessingDataComplete(int errno, OemRilUtils.nv_call_processing_type status);

    public void getMobilePRevComplete(int errno, int prev);

    public void setMobilePRevComplete(int errno);

    public void checkSubsidyLockPasswdComplete(int errno);

    public void getLastDataCallFailCauseComplete(int errno, int value);

    public void getSlotCycleIndexComplete(int errno, int value);

    public void getLockCodeComplete(int errno, byte[] value);

    public void getSO68EnabledComplete(int errno, boolean enabled);

    public void getPrefVoiceSoComplete(int errno, OemRilUtils.rde_pref_voice_so_type option);

    public void getHomeSIDRegComplete(int errno, boolean value);

    public void getForSIDRegComplete(int errno, boolean value);

    public void getForNIDRegComplete(int errno, boolean value);

    public void getSlotCycleModeComplete(int errno, int value);

    public void getEsnComplete(int errno, byte[] value);

    public void getDDTMDefaultPreferenceComplete(int errno, int defaultSetting);

    public void setDDTMDefaultPreferenceComplete(int errno);

    public void getBC10Complete(int errno, int status);

    public void setBC10Complete(int errno);

    public void getLteEnabledComplete(int errno, boolean enabled);

    public void getLteForcedComplete(int errno, boolean forced);

    public void getEhrpdOptionComplete(int errno, boolean enabled);

    public void setEhrpdOptionComplete(int errno);

    public void getLteBsrTimerComplete(int errno, int val);

    public void setLteBsrTimerComplete(int errno);
    
    public void setLteBandClassSupportComplete(int errno);

    public void getLteDataComplete(int errno, OemRilUtils.nv_lte_data_type status);

    /**
     * Delivers the active APN entries as a list rather than a single value.
     */
    public void getLteActiveEhrpdApnsComplete(int errno, ArrayList<OemRilUtils.lte_ehrpd_apn> apns);

    public void getNextLteScanComplete(int errno, int val);

    public void getMaxBsrTimerComplete(int errno, int val);

    public void setNextLteScanComplete(int errno);

    public void setMaxBsrTimerStagesComplete(int errno);
       
    public void getLteAvailFileComplete(int errno, ArrayList<Utils.LTE_AVAIL_FILE_RECORD> records);

    public void clearLteAvailFileComplete(int errno);
    
    /**
     * Band class support arrives as a long, wider than the int used by the other numeric results.
     */
    public void getLteBandClassSupportComplete(int errno, long val);

    /**
     * Band priority arrives as raw bytes, like the lock code and ESN results.
     */
    public void getLteBandPriorityComplete(int errno, byte[] val);
}

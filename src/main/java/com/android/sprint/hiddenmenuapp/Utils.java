/*
 * Wraps the radio's non-volatile settings, CSIM values, signal strength and LTE error reports
 * behind one shared instance. Each public get/set request packs its callback and any argument into
 * a DataBundle message and posts it to ServiceHandler on a dedicated background looper, returning
 * 0 at once. handleMessage then calls OemRadioAccessManager or RadioConfigCommands and answers
 * through the matching DataCallback method, with status 0 for success or 1 for failure. The
 * constructor also queues the CSIM read and registers a telephony listener that keeps the latest
 * SignalStrength and folds unsolicited OEM hook error reports into lteErrorList. getInstance must
 * run before any other call, since it creates the handler thread and sets the static context.
 */
package com.android.sprint.hiddenmenuapp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.moto.oemradioaccess.OemRadioAccessManager;
import com.android.moto.oemradioaccess.OemRdeNvInfo;
import com.android.moto.oemradioaccess.OemRilUtils;
import com.android.omadm.radioconfig.RadioConfigCommands;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.ListIterator;

public final class Utils {
    /**
     * Holds one record parsed from the LTE available file. Each field holds a signed 16-bit value
     * widened to int, so raw values above 32767 appear negative.
     */
    public static class LTE_AVAIL_FILE_RECORD {
        public int sid;
        public int nid;
        public int bsid;

        public LTE_AVAIL_FILE_RECORD(int sid, int nid, int bsid) {
            this.sid = sid;
            this.nid = nid;
            this.bsid = bsid;
        }
    };
    /**
     * Copied from HiddenMenuApp once at class load; it gates the verbose logs below.
     */
    private static final boolean DBG = HiddenMenuApp.DBG;
    /**
     * Created lazily under the class lock in getInstance and returned by every later call.
     */
    private static Utils sInstance = null;
    /**
     * Its looper runs every ServiceHandler message, which keeps radio calls off the caller's
     * thread; the constructor starts it exactly once.
     */
    private static final HandlerThread sHandlerThread = new HandlerThread("Async data handler");
    /**
     * Static, but assigned in the constructor. Every request method posts to it, so none of them
     * can run before getInstance has built the instance.
     */
    private static ServiceHandler mServiceHandler = null;
    /**
     * Replaced on every getInstance call, so it holds the most recent context passed in;
     * getSimNumeric and the LTE enable handlers read it.
     */
    private static Context mContext = null;

    /**
     * Holds the latest error per APN name, filled by the OEM hook listener and copied out by
     * getLteErrors. A new entry is appended only when no existing entry has the same name, so each
     * name appears at most once.
     */
    private static ArrayList<LteError> lteErrorList = new ArrayList<LteError>();
    /**
     * Reassigned before the list is searched, so the replacement loop compares against the newest
     * error.
     */
    private static LteError mLastLteError = null;

    private OemRadioAccessManager mOemRadioAccessManager = null;
    private CSIMReader mCsimProvider = null;
    /**
     * Holds the last value delivered by onSignalStrengthsChanged; it is null until the first
     * callback arrives.
     */
    private SignalStrength mSignalStrength = null;

    /**
     * Wraps the raw NV bytes as little-endian, so each 16-bit field is read low byte first, then
     * delegates. A null array yields null rather than an empty list.
     */
    private ArrayList<LTE_AVAIL_FILE_RECORD> byteArrToLteAvailableFileRecords(
            byte[] buf) {
        ArrayList<LTE_AVAIL_FILE_RECORD> arr = null;
        if (buf != null) {
            ByteBuffer bufferLe = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            arr = byteArrToLteAvailableFileRecords(bufferLe);
        }
        return arr;
    }

    /**
     * Reads a one-byte count followed by that many six-byte records of sid, nid and bsid. For
     * example, the bytes 01 34 12 02 00 03 00 give one record with sid 0x1234 (4660), nid 2 and
     * bsid 3. If the count promises more records than the buffer holds, getShort underflows and
     * the whole result becomes null, so a caller gets either every record read or none. A null
     * buffer gives an empty list.
     */
    private ArrayList<LTE_AVAIL_FILE_RECORD> byteArrToLteAvailableFileRecords(
            ByteBuffer buf) {
        ArrayList<LTE_AVAIL_FILE_RECORD> arr = new ArrayList<LTE_AVAIL_FILE_RECORD>();
        if (buf != null) {
            try {
                // The count is a signed byte, so a value of 0x80 or above is negative and the loop
                // reads no records.
                byte numSubRecords = buf.get();
                for (int i = 0; i < numSubRecords && i <= 50; i++) {
                    int sid = buf.getShort();
                    int nid = buf.getShort();
                    int bsid = buf.getShort();
                    arr.add(new LTE_AVAIL_FILE_RECORD(sid, nid, bsid));
                }
            }
            catch (java.nio.BufferUnderflowException e) {
                arr = null;
            }
        }
        return arr;
    }

    /**
     * Messages are handled one at a time in the order they were posted, so requests reach the
     * radio manager in that order.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int msgId = msg.what;
            if (DBG) { Log.v("HM_UTILS", "Handling incoming message: " + msg); }
            // Message 141 carries no DataBundle, so it is handled before the bundle cast; it is
            // the CSIM read that the constructor queues.
            if (msgId == 141) {
                if (mCsimProvider != null) {
                    mCsimProvider.readCSIM();
                }
                return;
            }

            // Every other message must carry a DataBundle with a callback. A message without
            // either is dropped silently, and its caller never hears back.
            DataBundle db = (DataBundle)msg.obj;
            if (db == null) {
                return;
            }
            DataCallback cb = db.cb;
            if (cb == null) {
                return;
            }

            // Every read case has the same shape: query the manager, then call the matching
            // ...Complete with status 0 and the value on a non-null result, or with status 1 and a
            // placeholder such as null, 0, false or -1 otherwise. Write cases report 0 when the
            // manager returns true and 1 when it returns false.
            switch(msgId) {
                case 100: {
                    // Structured reads like this one hand the whole returned object to the
                    // callback.
                    OemRilUtils.nv_evdo_data_type evdoData = mOemRadioAccessManager.getEvdoData();
                    if (evdoData != null) {
                        cb.getEvdoDataComplete(0, evdoData);
                    }
                    else {
                        cb.getEvdoDataComplete(1, null);
                    }
                } break;
                case 101: {
                    OemRilUtils.nv_call_processing_type callProcessingData = mOemRadioAccessManager.getCallProcessingData();
                    if (callProcessingData != null) {
                        cb.getCallProcessingDataComplete(0, callProcessingData);
                    }
                    else {
                        cb.getCallProcessingDataComplete(1, null);
                    }
                } break;
                case 102: {
                    OemRilUtils.nv_mobile_p_rev_type mobilePrevData = mOemRadioAccessManager.getMobilePRev();
                    if (mobilePrevData != null) {
                        cb.getMobilePRevComplete(0, mobilePrevData.mobilePRev);
                    }
                    else {
                        cb.getMobilePRevComplete(1, 0);
                    }
                } break;
                case 103: {
                    // The new value travels in arg1. The write also hands over the SPC lock code
                    // held by SecurityApp, as do the DDTM, BC10 and LTE BSR timer writes below.
                    Log.d("HM_UTILS", "setMobilePRev: " + msg.arg1);
                    if (mOemRadioAccessManager.setMobilePRev(msg.arg1, SecurityApp.sSpcLockCode)) {
                        cb.setMobilePRevComplete(0);
                    }
                    else {
                        cb.setMobilePRevComplete(1);
                    }
                } break;
                case 104: {
                    // The password bytes arrive in the bundle's passwd field. The callback gets 0
                    // when the manager accepts them and 1 otherwise.
                    boolean result = mOemRadioAccessManager.verifyCdmaSpc(db.passwd);
                    cb.checkSubsidyLockPasswdComplete(result ? 0 : 1);
                } break;
                case 105: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getSlotCycleIndex();
                    if (nv != null && nv.dataObj != null) {
                        // Masking turns the signed byte into the range 0..255, so a stored 0xFF
                        // reports 255 rather than -1.
                        int scIndex = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data[0] & 0xFF;
                        cb.getSlotCycleIndexComplete(0, scIndex);
                    }
                    else {
                        cb.getSlotCycleIndexComplete(1, 0);
                    }
                } break;
                case 106: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getLockCode();
                    if (nv != null && nv.dataObj != null) {
                        // Copies only the first four bytes into a fresh array, so the callback's
                        // array is separate from the NV buffer; the source must hold at least four
                        // bytes.
                        byte[] data = new byte[4];
                        byte[] srcData = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data;
                        for (int i = 0; i < 4; ++i) {
                            data[i] = srcData[i];
                        }
                        cb.getLockCodeComplete(0, data);
                    }
                    else {
                        cb.getLockCodeComplete(1, null);
                    }
                } break;
                case 139: {
                    Log.d("HM_UTILS", "setLockCode");
                    // The lock code string comes from the bundle, and this write reports no
                    // completion to the callback.
                    mOemRadioAccessManager.setLockCode(db.lockCode);
                } break;
                case 107: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getSO68Enabled();
                    if (nv != null && nv.dataObj != null) {
                        // Any nonzero first byte counts as enabled.
                        boolean value = (((OemRilUtils.nv_generic_data_type)nv.dataObj).data[0] & 0xFF) != 0;
                        cb.getSO68EnabledComplete(0, value);
                    }
                    else {
                        cb.getSO68EnabledComplete(1, false);
                    }
                } break;
                case 138: {
                    Log.d("HM_UTILS", "setSO68Enabled: " + (msg.arg1 == 1 ? "true" : "false"));
                    // arg1 is 1 only when setSO68Enabled was called with true. The result of the
                    // write is not passed to the callback.
                    mOemRadioAccessManager.setSO68Enabled(msg.arg1 == 1);
                } break;
                case 108: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getPrefVoiceSo();
                    if (nv != null && nv.dataObj != null) {
                        cb.getPrefVoiceSoComplete(0, (OemRilUtils.rde_pref_voice_so_type)nv.dataObj);
                    }
                    else {
                        cb.getPrefVoiceSoComplete(1, null);
                    }
                } break;
                case 140: {
                    // The whole preference object comes from the bundle's pref_voice_so_type
                    // field, which setPrefVoiceSo fills.
                    mOemRadioAccessManager.setPrefVoiceSo(db.pref_voice_so_type);
                } break;
                case 109: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getHomeSIDReg();
                    if (nv != null && nv.dataObj != null) {
                        // These registration reads look only at byte 2 of the NV data, and any
                        // nonzero value there means enabled. The foreign SID and NID reads below
                        // use the same test.
                        boolean regEnabled = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data[2] != 0;
                        cb.getHomeSIDRegComplete(0, regEnabled);
                    }
                    else {
                        cb.getHomeSIDRegComplete(1, false);
                    }
                } break;
                case 110: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getForSIDReg();
                    if (nv != null && nv.dataObj != null) {
                        boolean regEnabled = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data[2] != 0;
                        cb.getForSIDRegComplete(0, regEnabled);
                    }
                    else {
                        cb.getForSIDRegComplete(1, false);
                    }
                } break;
                case 111: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getForNIDReg();
                    if (nv != null && nv.dataObj != null) {
                        boolean regEnabled = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data[2] != 0;
                        cb.getForNIDRegComplete(0, regEnabled);
                    }
                    else {
                        cb.getForNIDRegComplete(1, false);
                    }
                } break;
                case 112: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getNamScm();
                    if (nv != null && nv.dataObj != null) {
                        // The first byte is passed without masking, so values above 127 reach the
                        // callback as negative numbers.
                        cb.getSlotCycleModeComplete(0, ((OemRilUtils.nv_generic_data_type)nv.dataObj).data[0]);
                    }
                    else {
                        cb.getSlotCycleModeComplete(1, 0);
                    }
                } break;
                case 113: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getEsn();
                    if (nv != null && nv.dataObj != null) {
                        // Uses the same four-byte copy as the lock code read.
                        byte[] data = new byte[4];
                        byte[] srcData = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data;
                        for (int i = 0; i < 4; ++i) {
                            data[i] = srcData[i];
                        }
                        cb.getEsnComplete(0, data);
                    }
                    else {
                        cb.getEsnComplete(1, null);
                    }
                } break;
                case 114: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getMipErrorCode();
                    if (nv != null && nv.dataObj != null) {
                        byte[] data = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data;
                        // Combines two bytes in little-endian order: data[0]=0x34 and data[1]=0x12
                        // give 0x1234, which is 4660.
                        int errorCode = (data[0] & 0xFF) + ((data[1] & 0xFF) << 8);
                        cb.getLastDataCallFailCauseComplete(0, errorCode);
                    }
                    else {
                        cb.getLastDataCallFailCauseComplete(1, 0);
                    }
                } break;
                case 115: {
                    OemRilUtils.nv_ddtm_dflt_pref_type ddtm = mOemRadioAccessManager.getDDTMDefaultPreference();
                    if (ddtm != null) {
                        cb.getDDTMDefaultPreferenceComplete(0, ddtm.default_preference);
                    }
                    else {
                        cb.getDDTMDefaultPreferenceComplete(1, 0);
                    }
                } break;
                case 116: {
                    Log.d("HM_UTILS", "setDDTMDefaultPreference: " + msg.arg1);
                    if (mOemRadioAccessManager.setDDTMDefaultPreference(msg.arg1, SecurityApp.sSpcLockCode)) {
                        cb.setDDTMDefaultPreferenceComplete(0);
                    }
                    else {
                        cb.setDDTMDefaultPreferenceComplete(1);
                    }
                } break;
                case 118: {
                    OemRilUtils.nv_bc_data_type bc10 = mOemRadioAccessManager.getBC10();
                    if (bc10 != null) {
                        cb.getBC10Complete(0, bc10.status);
                    }
                    else {
                        cb.getBC10Complete(1, 0);
                    }
                } break;
                case 119: {
                    Log.d("HM_UTILS", "setBC10: " + msg.arg1);
                    // arg1 is 1 or 0, taken from the boolean given to setBC10.
                    if (mOemRadioAccessManager.setBC10(msg.arg1, SecurityApp.sSpcLockCode)) {
                        cb.setBC10Complete(0);
                    }
                    else {
                        cb.setBC10Complete(1);
                    }
                } break;
                case 120: {
                    // Unlike the NV cases, this reads a radio config node through
                    // RadioConfigCommands with the static context. Only the exact string "1"
                    // counts as enabled, so null or any other text gives false, and the status is
                    // 0 in every case.
                    String lte_enabled = RadioConfigCommands.getInstance(mContext).getRadioNode("./LTE/Service/Enabled");
                    boolean status = "1".equals(lte_enabled);
                    cb.getLteEnabledComplete(0, status);
                } break;
                case 121: {
                    // The boolean from setLteEnabled arrives as arg1 and is written back as the
                    // string "1" or "0"; no completion is sent.
                    String value = (msg.arg1 == 1 ? "1" : "0");
                    RadioConfigCommands.getInstance(mContext).setRadioNode("./LTE/Service/Enabled", value);
                } break;
                case 122: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getLteForced();
                    if (nv != null && nv.dataObj != null) {
                        boolean value = OemRilUtils.nv_generic_data_type.toBool((OemRilUtils.nv_generic_data_type)nv.dataObj);
                        cb.getLteForcedComplete(0, value);
                    }
                    else {
                        cb.getLteForcedComplete(1, false);
                    }
                } break;
                case 123: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getEhrpdOption();
                    if (nv != null && nv.dataObj != null) {
                        boolean value = OemRilUtils.nv_generic_data_type.toBool((OemRilUtils.nv_generic_data_type)nv.dataObj);
                        cb.getEhrpdOptionComplete(0, value);
                    }
                    else {
                        cb.getEhrpdOptionComplete(1, false);
                    }
                } break;
                case 124: {
                    Log.d("HM_UTILS", "setEhrpdOption: " + (msg.arg1 == 1 ? "true" : "false"));
                    // This write passes no SPC code, and neither do the next LTE scan and max BSR
                    // timer stage writes below.
                    if (mOemRadioAccessManager.setEhrpdOption(msg.arg1 == 1)) {
                        cb.setEhrpdOptionComplete(0);
                    }
                    else {
                        cb.setEhrpdOptionComplete(1);
                    }
                } break;
                case 125: {
                    OemRilUtils.nv_lte_bsr_timer_type bsr = mOemRadioAccessManager.getLteBsrTimer();
                    if (bsr != null) {
                        cb.getLteBsrTimerComplete(0, bsr.timer_value);
                    }
                    else {
                        cb.getLteBsrTimerComplete(1, 0);
                    }
                } break;
                case 126: {
                    Log.d("HM_UTILS", "setLteBsrTimer: " + msg.arg1);
                    if (mOemRadioAccessManager.setLteBsrTimer(msg.arg1, SecurityApp.sSpcLockCode)) {
                        cb.setLteBsrTimerComplete(0);
                    }
                    else {
                        cb.setLteBsrTimerComplete(1);
                    }
                } break;
                case 127: {
                    OemRilUtils.nv_lte_data_type lte_data = mOemRadioAccessManager.getLteData();
                    if (lte_data != null) {
                        cb.getLteDataComplete(0, lte_data);
                    }
                    else {
                        cb.getLteDataComplete(1, null);
                    }
                } break;
                case 128: {
                    OemRilUtils.nv_lte_active_ehrpd_apns_data_type lte_apns = mOemRadioAccessManager.getLteActiveEhrpdApns();
                    // Both the object and its apns array must be non-null for a success report.
                    if (lte_apns != null && lte_apns.apns != null) {
                        cb.getLteActiveEhrpdApnsComplete(0, lte_apns.apns);
                    }
                    else {
                        cb.getLteActiveEhrpdApnsComplete(1, null);
                    }
                } break;
                case 130: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getNextLteScan();
                    if (nv != null && nv.dataObj != null) {
                        // On failure the callback receives -1 as the timer value, here and in the
                        // max BSR timer read.
                        int timervalue = OemRilUtils.nv_generic_data_type.toInteger((OemRilUtils.nv_generic_data_type)nv.dataObj);
                        cb.getNextLteScanComplete(0, timervalue);
                    }
                    else {
                        cb.getNextLteScanComplete(1, -1);
                    }
                } break;
                case 131: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getMaxBsrTimer();
                    if (nv != null && nv.dataObj != null) {
                        int timervalue = OemRilUtils.nv_generic_data_type.toInteger((OemRilUtils.nv_generic_data_type)nv.dataObj);
                        cb.getMaxBsrTimerComplete(0, timervalue);
                    }
                    else {
                        cb.getMaxBsrTimerComplete(1, -1);
                    }
                } break;
                case 132: {
                    Log.d("HM_UTILS", "setNextLteScan: " + msg.arg1);
                    if (mOemRadioAccessManager.setNextLteScan(msg.arg1)) {
                        cb.setNextLteScanComplete(0);
                    }
                    else {
                        cb.setNextLteScanComplete(1);
                    }
                } break;
                case 133: {
                    Log.d("HM_UTILS", "setMaxBsrTimerStages: " + msg.arg1);
                    if (mOemRadioAccessManager.setMaxBsrTimerStages(msg.arg1)) {
                        cb.setMaxBsrTimerStagesComplete(0);
                    }
                    else {
                        cb.setMaxBsrTimerStagesComplete(1);
                    }
                } break;
                case 134: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getLteAvailableFile();
                    if (nv != null && nv.dataObj != null) {
                        byte[] availFileBytes = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data;
                        // The parsed list can still be null when the bytes are too short, even
                        // though status 0 is then reported.
                        ArrayList<LTE_AVAIL_FILE_RECORD> availFileArray = byteArrToLteAvailableFileRecords(availFileBytes);
                        cb.getLteAvailFileComplete(0, availFileArray);
                    }
                    else {
                        cb.getLteAvailFileComplete(1, null);
                    }
                } break;
                case 135: {
                    // Clearing takes no argument; the callback hears 0 when the manager reports
                    // success.
                    if (mOemRadioAccessManager.clearLteAvailableFile()) {
                        cb.clearLteAvailFileComplete(0);
                    }
                    else {
                        cb.clearLteAvailFileComplete(1);
                    }
                } break;
                case 136: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getBandClassSupport();
                    if (nv != null && nv.dataObj != null) {
                        // The NV payload here is a band-config object rather than generic bytes.
                        // Its long bitmask is passed through, with 0 reported on failure.
                        long bc_config = ((OemRilUtils.nv_lte_bc_config_data_type)(nv.dataObj)).lte_bc_config;
                        cb.getLteBandClassSupportComplete(0, bc_config);
                    }
                    else {
                        cb.getLteBandClassSupportComplete(1, 0L);
                    }
                } break;
                case 137: {
                    // The band mask set by setLteBandClassSupport travels in the bundle's band
                    // field, because a long does not fit in the int arg1.
                    Log.d("HM_UTILS", "setBandClassSupport: " + db.band);
                    if (mOemRadioAccessManager.setBandClassSupport(db.band)) {
                        cb.setLteBandClassSupportComplete(0);
                    }
                    else {
                        cb.setLteBandClassSupportComplete(1);
                    }
                } break;
                case 142: {
                    OemRdeNvInfo.NvValue nv = mOemRadioAccessManager.getBandScanPriorityList();
                    if (nv != null && nv.dataObj != null) {
                        // The raw priority bytes are passed on unchanged.
                        byte[] pri = ((OemRilUtils.nv_generic_data_type)nv.dataObj).data;
                        cb.getLteBandPriorityComplete(0, pri);
                    }
                    else {
                        cb.getLteBandPriorityComplete(1, null);
                    }
                } break;
                case 143: {
                    // The priority array from setLteBandClassPriorityArray travels in the bundle's
                    // passwd field, since the byte-array constructor is reused for it.
                    Log.d("HM_UTILS", "setBandPriorityArray: " + db.passwd);
                    if (mOemRadioAccessManager.setBandScanPriorityList(db.passwd)) {
                        cb.setLteBandClassSupportComplete(0);
                    }
                    else {
                        cb.setLteBandClassSupportComplete(1);
                    }
                } break;
                default: {
                    // Any code without a case is only logged, and its callback is not called.
                    Log.e("HM_UTILS", "Unknown msg " + msgId);
                } break;
            }
        }
    }

    /**
     * Carries the callback plus at most one argument for a message. Each constructor sets the
     * callback and one payload field, and the rest keep their default null or 0.
     */
    private class DataBundle {
        DataCallback cb;
        public byte[] passwd;
        public long band;
        public String lockCode;
        public OemRilUtils.rde_pref_voice_so_type pref_voice_so_type;

        public DataBundle(DataCallback callback) {
            cb = callback;
        }

        public DataBundle(DataCallback callback, byte[] pwd) {
            cb = callback;
            passwd = pwd;
        }

        public DataBundle(DataCallback callback, long b) {
            cb = callback;
            band = b;
        }

        public DataBundle(DataCallback callback, String lock) {
            cb = callback;
            lockCode = lock;
        }

        public DataBundle(DataCallback callback, OemRilUtils.rde_pref_voice_so_type option) {
            cb = callback;
            pref_voice_so_type = option;
        }
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. The context
     * is stored before the lock on every call, so later calls replace the static context used by
     * getSimNumeric and the LTE enable handlers. The instance's radio manager keeps the context
     * from the first call.
     */
    public static Utils getInstance(Context context) {
        mContext = context;
        synchronized (Utils.class) {
            if (sInstance ==  null) {
                sInstance = new Utils(context);
            }
            return sInstance;
        }
    }

    /**
     * Runs once, under the lock in getInstance. The handler thread is started before its looper is
     * requested, because getLooper waits for a running thread; a second start would throw
     * IllegalThreadStateException, and the singleton guard prevents that.
     */
    private Utils(Context context) {
        sHandlerThread.start();
        mServiceHandler = new ServiceHandler(sHandlerThread.getLooper());
        mOemRadioAccessManager = OemRadioAccessManager.getInstance(context);
        // Message 141 is queued right after the reader is created, so the CSIM read runs on the
        // background thread ahead of any request posted later.
        mCsimProvider = new CSIMReader();
        // Read csim records asynchronously.
        mServiceHandler.sendEmptyMessage(141);


        // A single listener handles both signal strength updates and raw OEM hook events, and it
        // is registered for both at the end of the constructor.
        TelephonyManager tm =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                mSignalStrength = signalStrength;
            }

            @Override
            public void onOemHookRawEvent(byte[] rawData) {
                if (DBG) {
                    Log.i("HM_UTILS", "handleUnsolicitedLteOemHookRaw");
                }
                // An empty payload is ignored before any buffer is built.
                if (rawData.length <= 0) {
                    return;
                }

                // The APN name arrives as a fixed 102-byte field that is read in full and then cut
                // to the reported length.
                byte[] apnNameAsByteArray = new byte[102];
                ByteBuffer data = ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN);
                // Reading the header first leaves the buffer positioned at the payload. A null
                // header means the bytes could not be parsed as a response, and the event is
                // dropped.
                OemRilUtils.OemHookDataHeader hdr = OemRilUtils.readOemHookRespHeader(data);

                if (hdr == null) {
                    return;
                }

                // Only events whose request id equals this value are parsed as LTE errors; any
                // other id is ignored.
                if (hdr.reqId == 33554865) {
                    try {
                        // After the header, the payload is laid out as a little-endian int error
                        // code, a one-byte validity flag, an int name length, then the 102-byte
                        // name field.
                        int errorCode = data.getInt();
                        byte apnIsValid = data.get();
                        int apnNameLength = data.getInt();
                        data.get(apnNameAsByteArray, 0, 102);

                        // The clamp means a reported length of, say, 200 still builds a string
                        // from at most 102 bytes.
                        apnNameLength = Math.min(apnNameLength, 102);
                        String apnName = new String(apnNameAsByteArray, 0, apnNameLength);

                        // Any nonzero validity byte marks the APN as valid.
                        mLastLteError = new LteError(errorCode, apnName, apnIsValid != 0);

                    } catch (java.nio.BufferUnderflowException e) {
                        // A short payload records nothing.
                        Log.e("HM_UTILS", "isMipErrorNotify fails.", e);
                        return;
                    }
                    // Replaces every entry whose APN name matches the new error, and appends the
                    // error when none matches. For example, with entries for names a and b, a new
                    // error for b overwrites b's entry in place, and a new error for c is added at
                    // the end.
                    ListIterator<LteError> iterator = lteErrorList.listIterator();
                    boolean isReplaced = false;
                    while (iterator.hasNext()) {
                        LteError e = iterator.next();
                        if (e.getApnName().equals(mLastLteError.getApnName())) {
                            iterator.set(mLastLteError);
                            isReplaced = true;
                        }
                    }
                    if (!isReplaced) {
                        lteErrorList.add(mLastLteError);
                    }
                }
            }
        };
        // Both event kinds are requested in one mask; without the OEM hook flag, onOemHookRawEvent
        // would not be delivered.
        tm.listen(mPhoneStateListener, (android.telephony.PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                                      | android.telephony.PhoneStateListener.LISTEN_OEM_HOOK_RAW_EVENT));
    }

    /**
     * Every request method works like this one: it wraps the callback in a DataBundle, posts the
     * message with its code and returns 0 at once, before the radio is queried. The real status
     * arrives later through the callback on the background thread.
     */
    public int getEvdoData(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(100, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getCallProcessingData(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(101, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    int getMobilePRev(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(102, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    /**
     * The password goes in the bundle rather than in arg1 because it is a byte array.
     */
    public int checkSubsidyLockPasswd(DataCallback cb, byte[] password) {
        DataBundle db = new DataBundle(cb, password);
        Message msg = mServiceHandler.obtainMessage(104, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getSlotCycleIndex(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(105, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLockCode(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(106, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setLockCode(DataCallback cb, String lockCode) {
        DataBundle db = new DataBundle(cb, lockCode);
        Message msg = mServiceHandler.obtainMessage(139, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getSO68Enabled(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(107, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setSO68Enabled(DataCallback cb, boolean enabled) {
        DataBundle db = new DataBundle(cb);
        // The boolean is sent as 1 or 0 in arg1, which the handler compares with 1.
        Message msg = mServiceHandler.obtainMessage(138, (enabled ? 1 : 0), 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setPrefVoiceSo(DataCallback cb,
            OemRilUtils.rde_pref_voice_so_type option) {
        DataBundle db = new DataBundle(cb, option);
        Message msg = mServiceHandler.obtainMessage(140, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getPrefVoiceSo(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(108, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getHomeSIDReg(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(109, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getForSIDReg(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(110, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getForNIDReg(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(111, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getSlotCycleMode(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(112, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getEsn(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(113, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getMipErrorCode(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(114, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getDDTMDefaultPreference(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(115, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setDDTMDefaultPreference(DataCallback cb, int ddtm_pref) {
        DataBundle db = new DataBundle(cb);
        // The preference value goes in arg1 and reaches the manager unchanged.
        Message msg = mServiceHandler.obtainMessage(116, ddtm_pref, 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getBC10(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(118, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setBC10(DataCallback cb, boolean enable) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(119, (enable ? 1 : 0), 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteEnabled(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(120, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setLteEnabled(DataCallback cb, boolean enable) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(121, (enable ? 1 : 0), 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteForced(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(122, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getEhrpdOption(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(123, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setEhrpdOption(DataCallback cb, boolean enabled) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(124, (enabled ? 1 : 0), 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteBsrTimer(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(125, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setLteBsrTimer(DataCallback cb, int val) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(126, val, 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteData(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(127, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteActiveEhrpdApns(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(128, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    /**
     * Unlike the other requests, this answers synchronously with a copy of the current error list
     * and posts no message. The array is empty until an LTE error event has been parsed.
     */
    public LteError[] getLteErrors(DataCallback cb) {
        LteError[] errList = new LteError[lteErrorList.size()];
        lteErrorList.toArray(errList);
        return errList;
    }

    public int getNextLteScan(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(130, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getMaxBsrTimer(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(131, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setNextLteScan(DataCallback cb, int val) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(132, val, 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int setMaxBsrTimerStages(DataCallback cb, int val) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(133, val, 0, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteAvailableFile(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(134, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int clearLteAvailableFile(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(135, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteBandClassSupport(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(136, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    /**
     * The long mask travels in the bundle because arg1 and arg2 are ints.
     */
    public int setLteBandClassSupport(DataCallback cb, long band) {
        DataBundle db = new DataBundle(cb, band);
        Message msg = mServiceHandler.obtainMessage(137, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    public int getLteBandClassPriorityArray(DataCallback cb) {
        DataBundle db = new DataBundle(cb);
        Message msg = mServiceHandler.obtainMessage(142, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    /**
     * The priority array is stored in the bundle's passwd field.
     */
    public int setLteBandClassPriorityArray(DataCallback cb, byte[] pri) {
        DataBundle db = new DataBundle(cb, pri);
        Message msg = mServiceHandler.obtainMessage(143, db);
        mServiceHandler.sendMessage(msg);
        return 0;
    }

    /**
     * Each CSIM getter forwards to the reader made in the constructor. It falls back to null, or
     * to false for reverse tunneling, when there is no reader.
     */
    public String getCsimPrlVersion() {
        return ((mCsimProvider != null) ? mCsimProvider.readPRLVersion() : null);
    }

    public String getCsimSid() {
        return ((mCsimProvider != null) ? mCsimProvider.readHomeSID() : null);
    }

    public String getCsimNid() {
        return ((mCsimProvider != null) ? mCsimProvider.readHomeNID() : null);
    }

    public String getCsimAccolc() {
        return ((mCsimProvider != null) ? mCsimProvider.readACCOLC() : null);
    }

    public String getCsimSCM() {
        return ((mCsimProvider != null) ? mCsimProvider.readSCM() : null);
    }

    public String getCsimProfileNai() {
        return ((mCsimProvider != null) ? mCsimProvider.readProfileNAI() : null);
    }

    public boolean getCsimProfileReverseTunneling() {
        return ((mCsimProvider == null) ? false : mCsimProvider.readProfileRevTunPref());
    }

    public String getCsimProfileHASPI() {
        return ((mCsimProvider != null) ? mCsimProvider.readProfileHaSpi() : null);
    }

    public String getCsimProfileAAASPI() {
        return ((mCsimProvider != null) ? mCsimProvider.readProfileAaaSpi() : null);
    }

    public String getCsimProfilePriHAIP() {
        return ((mCsimProvider != null) ? mCsimProvider.readProfilePriHaAddr() : null);
    }

    public String getCsimProfileSecHAIP() {
        return ((mCsimProvider != null) ? mCsimProvider.readProfileSecHaAddr() : null);
    }

    public String getCsimProfileDevIP() {
        return ((mCsimProvider != null) ? mCsimProvider.readProfileHomeAddress() : null);
    }

    /**
     * Returns the last snapshot seen by the listener, or null before the first update.
     */
    public SignalStrength getSignalStrength() {
        return mSignalStrength;
    }

    /**
     * Scans /proc/cpuinfo for the first line containing "Revision" and takes the four characters
     * that start two places after its colon. A leading 1, 2, 8 or 9 becomes S, M, P or D, and any
     * other first character is kept; the next two are copied, and the fourth is kept unless it is
     * '0'. For example, "Revision : 8a20" yields P, a and 2, drops the trailing 0 and returns
     * "PA2". The method returns null when the file is missing, no such line exists or reading
     * fails.
     */
    public String getHWVersion() {
        File procCpuInfoFile = null;
        DataInputStream dataInputStream = null;
        StringBuffer sb = null;

        Log.v("HM_UTILS", "getHWVersion()");
        try {
            procCpuInfoFile = new File("/proc/cpuinfo");

            if (!procCpuInfoFile.exists()) {
                Log.d("HM_UTILS", "Proc cpuinfo file does not exist!");
                return null;
            }

            dataInputStream = new DataInputStream(new FileInputStream(procCpuInfoFile));

            if (null != dataInputStream) {
                String text = "";
                int indexHW = -1;
                while (null != (text = dataInputStream.readLine())) {

                    if (0 > (indexHW = text.indexOf("Revision"))) {
                        continue;
                    }

                    char[] charArray = new char[4];
                    int startPos = text.indexOf(":");

                    // skip ':' and white space
                    final int SKIP_BYTES = 2;
                    // getChars copies everything after the skipped bytes into a four-char array. A
                    // value longer than four characters therefore throws, the generic catch logs
                    // it, and the method returns null; a shorter value leaves zero characters in
                    // the unused slots.
                    text.getChars(startPos + SKIP_BYTES,
                            text.length(), charArray, 0);

                    sb = new StringBuffer(4);

                    switch (charArray[0]) {
                        case '1':
                            sb.append('S');
                            break;
                        case '2':
                            sb.append('M');
                            break;
                        case '8':
                            sb.append('P');
                            break;
                        case '9':
                            sb.append('D');
                            break;
                        default:
                            sb.append(charArray[0]);
                            break;
                    }

                    sb.append(charArray[1]);
                    sb.append(charArray[2]);
                    if (charArray[3] != '0') {
                        sb.append(charArray[3]);
                    }

                    if (DBG) { Log.d("HM_UTILS", "getHWVersion() sb: " + sb); }
                    break;
                }

                // indexHW is -1 here only when no line matched, because the loop breaks as soon as
                // it processes a match.
                if (-1 == indexHW) {
                    Log.d("HM_UTILS", "HW revision data not found in file.");
                }
            }
            else {
                Log.e("HM_UTILS", "Fail to read from the procCpuInfoFile.");
            }
        }
        catch (FileNotFoundException e) {
            Log.d("HM_UTILS", "Got FileNotFoundException in getHWVersion()" + e);
        }
        catch (EOFException e) {
            Log.e("HM_UTILS", "Got EOFException in getHWVersion()" + e);
        }
        catch (IOException e) {
            Log.e("HM_UTILS", "Got IOException in getHWVersion()" + e);
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("HM_UTILS", "Got exception in getHWVersion()" + e);
        }
        finally {
            // The stream is closed whether the scan succeeded, returned early or failed.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Upper-casing turns letters such as the 'a' in "8a20" into capitals.
        return (null == sb ? null : sb.toString().toUpperCase());
    }

    /**
     * Despite its name, this sends a broadcast with the reboot action and three integer extras
     * rather than starting an activity; whatever receives that broadcast decides what happens
     * next.
     */
    public static void StartRebootActivity(Context context, String reason) {
        if (DBG) { Log.d("HM_UTILS", "StartRebootActivity() " + reason); }
        Intent rebootIntent = new Intent("android.intent.action.REBOOT");
        rebootIntent.putExtra("nowait", 1);
        rebootIntent.putExtra("interval", 1);
        rebootIntent.putExtra("window", 0);
        context.sendBroadcast(rebootIntent);
    }

    /**
     * Uses the static context set by getInstance, so getInstance must have been called first.
     * Returns null when no telephony service is available.
     */
    public static String getSimNumeric() {
        TelephonyManager tm =
            (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return (tm != null ? tm.getSimOperator() : null);
    }
}

/*
 * Base activity for screens that receive modem results. It supplies a logging no-op for every
 * DataCallback method, and it refreshes a list adapter on the handler's thread. updateUI posts
 * message 100; when the handler runs, it calls onDataReady, which invokes the updateData hook and
 * then notifies sAdapter. Routing through the handler means a callback that arrives on another
 * thread triggers the list change on the thread that created the activity.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.android.moto.oemradioaccess.OemRilUtils;

import java.util.ArrayList;

/**
 * Package-private and not abstract, since every callback already has a body.
 */
class ExtendActivity extends Activity implements DataCallback {

    /**
     * Stays null unless a subclass assigns it; while it is null, onDataReady still calls
     * updateData but skips the notify.
     */
    protected SimpleAdapter sAdapter = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * normally the main thread, so handleMessage runs there whichever thread sent the message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 100 is the only code this handler acts on, and in this class only updateUI sends
                // it.
                case 100:
                    Log.e("ExtendActivity", "Updating UI ...");
                    onDataReady();
                    break;
                // Any other code is logged and dropped.
                default:
                    Log.e("ExtendActivity", "Unknown msg " + msg.what);
                    break;
            }
        }
    };

    /**
     * Hook for subclasses to rebuild their displayed data; it is empty here, so the base class
     * only notifies the adapter.
     */
    protected void updateData() {
    }

    protected void onDataReady() {
        // Data is updated before notifyDataSetChanged so the adapter redraws from the new values.
        updateData();
        if (sAdapter != null) {
            sAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callable from any thread; the refresh itself happens later, when the handler's Looper
     * processes the message, not before this returns.
     */
    protected void updateUI() {
        handler.sendEmptyMessage(100);
    }

    /**
     * The default callbacks from here on only log errno at info level and ignore the result value;
     * a subclass must override one to act on its data.
     */
    public void getEvdoDataComplete(int errno, OemRilUtils.nv_evdo_data_type status) {
        Log.i("ExtendActivity", "getEvdoDataComplete = " + errno);
    }

    public void getCallProcessingDataComplete(int errno, OemRilUtils.nv_call_processing_type status) {
        Log.i("ExtendActivity", "getCallProcessingDataComplete = " + errno);
    }

    public void getMobilePRevComplete(int errno, int prev) {
        Log.i("ExtendActivity", "getMobilePRevComplete = " + errno);
    }

    public void setMobilePRevComplete(int errno) {
        Log.i("ExtendActivity", "setMobilePRevComplete = " + errno);
    }

    public void checkSubsidyLockPasswdComplete(int errno) {
        Log.i("ExtendActivity", "checkSubsidyLockPasswdComplete = " + errno);
    }

    public void getLastDataCallFailCauseComplete(int errno, int value) {
        Log.i("ExtendActivity", "getLastDataCallFailCauseComplete = " + errno);
    }

    public void getSlotCycleIndexComplete(int errno, int value) {
        Log.i("ExtendActivity", "getSlotCycleIndexComplete = " + errno);
    }

    /**
     * The byte array is not logged; only errno reaches the log.
     */
    public void getLockCodeComplete(int errno, byte[] value) {
        Log.i("ExtendActivity", "getLockCodeComplete = " + errno);
    }

    public void getSO68EnabledComplete(int errno, boolean enabled) {
        Log.i("ExtendActivity", "getSO68EnabledComplete = " + errno);
    }

    public void getPrefVoiceSoComplete(int errno, OemRilUtils.rde_pref_voice_so_type option) {
        Log.i("ExtendActivity", "getPrefVoiceSoComplete = " + errno);
    }

    public void getHomeSIDRegComplete(int errno, boolean value) {
        Log.i("ExtendActivity", "getHomeSIDRegComplete = " + errno);
    }

    public void getForSIDRegComplete(int errno, boolean value) {
        Log.i("ExtendActivity", "getForSIDRegComplete = " + errno);
    }

    public void getForNIDRegComplete(int errno, boolean value) {
        Log.i("ExtendActivity", "getForNIDRegComplete = " + errno);
    }

    public void getSlotCycleModeComplete(int errno, int value) {
        Log.i("ExtendActivity", "getSlotCycleModeComplete = " + errno);
    }

    public void getEsnComplete(int errno, byte[] value) {
        Log.i("ExtendActivity", "getEsnComplete = " + errno);
    }

    public void getDDTMDefaultPreferenceComplete(int errno, int defaultSetting) {
        Log.i("ExtendActivity", "getDDTMDefaultPreferenceComplete = " + errno);
    }

    public void setDDTMDefaultPreferenceComplete(int errno) {
        Log.i("ExtendActivity", "setDDTMDefaultPreferenceComplete = " + errno);
    }

    public void getBC10Complete(int errno, int status) {
        Log.i("ExtendActivity", "getBC10Complete = " + errno);
    }

    public void setBC10Complete(int errno) {
        Log.i("ExtendActivity", "setBC10Complete = " + errno);
    }

    public void getLteEnabledComplete(int errno, boolean enabled) {
        Log.i("ExtendActivity", "getLteEnabledComplete = " + errno);
    }

    public void getLteForcedComplete(int errno, boolean forced){
        Log.i("ExtendActivity", "getLteForcedComplete = " + errno);
    }

    public void getEhrpdOptionComplete(int errno, boolean enabled){
        Log.i("ExtendActivity", "getEhrpdOptionComplete = " + errno);
    }

    public void setEhrpdOptionComplete(int errno) {
        Log.i("ExtendActivity", "setEhrpdOptionComplete = " + errno);
    }
    
    public void getLteBsrTimerComplete(int errno, int val) {
        Log.i("ExtendActivity", "getLteBsrTimerComplete = " + errno);
    }

    public void setLteBsrTimerComplete(int errno) {
        Log.i("ExtendActivity", "setLteBsrTimerComplete = " + errno);
    }

    public void getLteDataComplete(int errno, OemRilUtils.nv_lte_data_type status) {
        Log.i("ExtendActivity", "getLteDataComplete = " + errno);
    }

    public void getLteActiveEhrpdApnsComplete(int errno, ArrayList<OemRilUtils.lte_ehrpd_apn> apns) {
        Log.i("ExtendActivity", "getLteActiveEhrpdApnsComplete = " + errno);
    }

    public void getNextLteScanComplete(int errno, int val) {
        Log.i("ExtendActivity", "getNextLteScanComplete = " + errno);
    }

    public void getMaxBsrTimerComplete(int errno, int val) {
        Log.i("ExtendActivity", "getMaxBsrTimerComplete = " + errno);
    }

    public void setNextLteScanComplete(int errno) {
        Log.i("ExtendActivity", "setLteBsrTimerComplete = " + errno);
    }

    public void setMaxBsrTimerStagesComplete(int errno) {
        Log.i("ExtendActivity", "setMaxBsrTimerStagesComplete = " + errno);
    }
    
    /**
     * The record list is ignored; nothing here stores results, so without an override no screen
     * change follows any callback.
     */
    public void getLteAvailFileComplete(int errno, ArrayList<Utils.LTE_AVAIL_FILE_RECORD> records) {
        Log.i("ExtendActivity", "getLteAvailFileComplete = " + errno);
    }

    public void clearLteAvailFileComplete(int errno) {
        Log.i("ExtendActivity", "clearLteAvailFileComplete = " + errno);
    }
    /**
     * The long value is discarded like every other result here.
     */
    public void getLteBandClassSupportComplete(int errno, long val){
        Log.i("ExtendActivity", "getLteBandClassSupportComplete = " + errno);
    }

    public void setLteBandClassSupportComplete(int errno){
        Log.i("ExtendActivity", "setLteBandClassSupportComplete = " + errno);
    }
    
    public void getLteBandPriorityComplete(int errno, byte[] val){
        Log.i("ExtendActivity", "getLteBandPriorityComplete = " + errno);
    }
}

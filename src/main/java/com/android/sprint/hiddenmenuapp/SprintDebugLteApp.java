/*
 * Shows a live LTE engineering screen with radio state, PLMN, cell, band, channels, signal
 * figures, mobile IP addresses and per-APN errors. setLteScreen builds the views and fills them
 * once, then enables a ScreenUpdater thread. That thread posts a message to mViewUpdateHandler
 * about once a second, and the handler runs setLteValues on the thread that created it, so only
 * that thread touches the views. The values come from mLteStatus, which getLteDataComplete sets; a
 * failed fetch stops the periodic refresh. A button toggles an app-wide monitor flag and a
 * persistent notification that reopens this screen.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.moto.oemradioaccess.OemRilUtils;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SprintDebugLteApp extends ExtendActivity
{   
    View mLteAppScreen;
    ScreenUpdater mUpdater;
    
    TextView mState;
    TextView mPlmn;
    TextView mCell;
    TextView mBand;
    TextView mUl;
    TextView mDl;
    TextView mRsrp;
    TextView mRsrq;
    TextView mRssnr;
    TextView mTxpwr;
    TextView mIp;
    TextView mError;
    TextView mImsi;
    Button   mMonitor;    
    /**
     * Shared provider from Utils.getInstance; it supplies the LTE data, signal strength and APN
     * errors read by setLteValues and getRssnr.
     */
    Utils mDataProvider = null;
    boolean mLteFlag = false;
    private static final boolean DEBUG = HiddenMenuApp.DBG;
    
    /**
     * Built with the activity, so it handles messages on the activity's main thread; each message
     * from ScreenUpdater triggers a full setLteValues refresh, whatever its what value.
     */
    Handler mViewUpdateHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            setLteValues();
            super.handleMessage(msg);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mDataProvider = Utils.getInstance(this);
        
        // Check if device is LTE enabled
        if(1 == SystemProperties.getInt(
                "telephony.lteOnCdmaDevice", 0)) {
            mLteFlag = true;
        } else {
            mLteFlag = false;
        }
        
        // The thread object must exist before setLteScreen, which starts and then enables it;
        // onDestroy also relies on it being non-null.
        mUpdater = new ScreenUpdater();
        
        if (DEBUG) Log.d("SprintDebugLteApp", "Creating SprintDebugLteApp!");
        setLteScreen();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle out) 
    {
    	if (DEBUG) {
    		Log.d("SprintDebugLteApp", "onSaveInstanceState() LTE");
    	}
        super.onSaveInstanceState(out);
    }   

    //close activity
    public void onDestroy() 
    {
        if (DEBUG) Log.d("SprintDebugLteApp", "Destroy my activity!");
        // Stops the updater thread, which would otherwise keep waiting or posting refresh messages
        // after the activity is gone.
        mUpdater.exit();
        super.onDestroy();        
    }
    
    /**
     * Create LTE application screen
     */
    private void setLteScreen()
    {
        // Once started, the thread stays parked in wait() until setEnabled(true) at the end of
        // this method, so no refresh can run before the views below are bound.
        mUpdater.start();
        mLteAppScreen = getLayoutInflater().inflate(R.layout.sprint_debug_lte_screen,null);
        mImsi  = (TextView) mLteAppScreen.findViewById(R.id.text_value_1);
        mState = (TextView) mLteAppScreen.findViewById(R.id.text_value_2);
        mPlmn  = (TextView) mLteAppScreen.findViewById(R.id.text_value_3);
        mCell  = (TextView) mLteAppScreen.findViewById(R.id.text_value_4);
        mBand  = (TextView) mLteAppScreen.findViewById(R.id.text_value_5);
        mUl    = (TextView) mLteAppScreen.findViewById(R.id.text_value_6);
        mDl    = (TextView) mLteAppScreen.findViewById(R.id.text_value_7);
        mRsrp  = (TextView) mLteAppScreen.findViewById(R.id.text_value_8);
        mRsrq  = (TextView) mLteAppScreen.findViewById(R.id.text_value_9);
        mRssnr  = (TextView) mLteAppScreen.findViewById(R.id.text_value_13);
        mTxpwr = (TextView) mLteAppScreen.findViewById(R.id.text_value_10);
        mIp = (TextView) mLteAppScreen.findViewById(R.id.text_value_11);
        mError = (TextView) mLteAppScreen.findViewById(R.id.text_value_12);
        mMonitor = (Button) mLteAppScreen.findViewById(R.id.monitorButton);
        
        setContentView(mLteAppScreen);
        this.setTitle(R.string.sprint_debug_lte_engineering);
                
        // The label follows the app-wide flag, so a monitor left running from an earlier visit
        // shows as running here.
        setLteButtonText(mMonitor);
        mMonitor.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switchLteMonitor();
                setLteButtonText(mMonitor);
            }
        });
        
        // First fill before periodic updates begin; it returns early if no LTE status has been
        // stored yet.
        setLteValues();

        ScrollView cpSv = ((ScrollView)findViewById(R.id.scroll_view_debug_lte));
        cpSv.requestFocus();
        
        // Interrupts the parked updater thread so it starts posting a refresh about every second.
        mUpdater.setEnabled(true);
    }

    private String getSubscriberId()
	{
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getSubscriberId() : null;
	}
    
    private String getRssnr()
    {

        // Integer division, then an offset: raw 150 gives 150/5 - 20 = 10 dB, and raw 152 also
        // gives 10 dB. With no provider or no signal strength it shows 0 dB.
        if(mDataProvider != null && mDataProvider.getSignalStrength() != null) {
            return Integer.toString((mDataProvider.getSignalStrength().
                    getLteRssnr()/5 -20)) + " dB";
        } else {
            return "0 dB";
        }

    }

    /**
     * Set text values on LTE screen
     */
    public void setLteValues() {

        // Asks the provider for fresh data. The fields below come from mLteStatus, which only
        // getLteDataComplete assigns, so nothing is updated until a successful result has been
        // stored.
        mDataProvider.getLteData(this);

        if (mLteStatus == null)
            return;

        mImsi.setText(getSubscriberId());
        // States 0 to 2 each have their own label; any other value shows the invalid label.
        switch(mLteStatus.state){
          case 0: mState.setText(R.string.lte_state_0);
                  break;

          case 1: mState.setText(R.string.lte_state_1);
                  break;

          case 2: mState.setText(R.string.lte_state_2);
                  break;

          default: mState.setText(R.string.lte_state_invalid);
                   break;
        }
        
        mPlmn.setText(Integer.toString(mLteStatus.mcc) + " " + Integer.toString(mLteStatus.mnc));
        mCell.setText(Integer.toString(mLteStatus.cellId));
        mBand.setText(Long.toString(mLteStatus.band));
        mUl.setText(Integer.toString(mLteStatus.ulChannel));
        mDl.setText(Integer.toString(mLteStatus.dlChannel));
        mRsrp.setText(Integer.toString(mLteStatus.rsrp) + " dBm");
        mRssnr.setText(getRssnr());
        mRsrq.setText(Integer.toString(mLteStatus.rsrq) + " dB");
        // txPower is held in tenths, so 235 shows as 23.5 dBm.
        mTxpwr.setText(Double.toString(mLteStatus.txPower / 10.0) + " dBm");
        
        // Builds one line per address as key, dash, host address, where the key is the network's
        // extra info from getAddresses; a null map (not on LTE) leaves the field empty.
        String ipStr = new String();
        Map<String,Collection<InetAddress>> map = getAddresses();
        if(map != null) {
            for (Iterator<Map.Entry<String, Collection<InetAddress>>> 
            iter = map.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, Collection<InetAddress>> entry = iter.next();
                String key = entry.getKey();
                Collection<InetAddress> value = entry.getValue();
                Iterator<InetAddress> ipIterator = value.iterator();
                while (ipIterator.hasNext()) {
                    InetAddress ip = ipIterator.next();
                    if (DEBUG) Log.d("SprintDebugLteApp", "IP - "+ ip.toString());
                    ipStr = ipStr + key + " - " + ip.getHostAddress() + "\n";
                }
            }
        }
        mIp.setText(ipStr);
        
        ipStr = "";
        // Lists only errors whose APN is valid, one name-and-error line each; a null array leaves
        // the field empty.
        LteError[] errors = mDataProvider.getLteErrors(this);
        if(errors != null) {
            for (LteError e:errors) {
                if(e.isApnValid()) {
                    ipStr = ipStr + e.getApnName() 
                                  + " - " + e.getError() + "\n"; 
                }
            }
        }       
        mError.setText(ipStr);
    }

    /**
     * Set button state
     */
    private void setLteButtonText(Button mButton)
    {
        if (((GlobalValueApp)this.getApplication()).mLteMonitorStart) 
            mButton.setText(R.string.terminate_monitor);
        else
            mButton.setText(R.string.start_monitor);
    }
    
    /**
     * Returns null if the telephony service reports any network type other than LTE; with no
     * TelephonyManager the check is skipped. Otherwise it maps each connected mobile network's
     * extra info to the addresses in its link properties. Networks sharing the same extra info
     * keep only the last one's addresses.
     */
    public Map<String,Collection<InetAddress>> getAddresses() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null) {
           int networkType = tm.getNetworkType();
           if (DEBUG) Log.d("SprintDebugLteApp", "Network type " + networkType);
           switch (networkType) {
               case TelephonyManager.NETWORK_TYPE_LTE:
                   if (DEBUG) Log.d("SprintDebugLteApp", "LTE");
                   break;
               default:
                   if (DEBUG) Log.d("SprintDebugLteApp", "Not LTE");
                   return null;
           }
        }           
        
        Map<String,Collection<InetAddress>> map = new HashMap<String,
                Collection<InetAddress>>();
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            for (NetworkInfo n:ni) {
                if (n.isConnected() && ConnectivityManager.isNetworkTypeMobile(n.getType())) {
                        if (DEBUG) Log.d("SprintDebugLteApp", n.toString());
                        LinkProperties lp = cm.getLinkProperties(n.getType());
                        map.put(n.getExtraInfo(), lp.getAddresses());
                }
            }
        }           
        return map;
    }
    
    /**
     * If monitor is started, remove the notification and stop it
     * If monitor is stopped, post the notification and start it
     */
    private void switchLteMonitor()
    {
        // Starting posts a non-clearable notification that reopens this activity with its current
        // intent, and clears the 1X and EVDO flags so that only LTE is marked running. Stopping
        // cancels the notification. The id comes from SprintDebugSubApp, so this replaces or
        // cancels any notification using that id.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, "DEBUG HIDDEN MENU", System.currentTimeMillis());
        notification.flags = Notification.FLAG_NO_CLEAR;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        if (((GlobalValueApp)this.getApplication()).mLteMonitorStart) {
            nm.cancel(SprintDebugSubApp.MONITOR_NOTIFICATION_ID);
            ((GlobalValueApp)this.getApplication()).mLteMonitorStart = false;
        }
        else {
            notification.setLatestEventInfo(this, "LTE Engineering", "", contentIntent);
            nm.notify(SprintDebugSubApp.MONITOR_NOTIFICATION_ID, notification);
            ((GlobalValueApp)this.getApplication()).mLteMonitorStart = true;
            ((GlobalValueApp)this.getApplication()).m1XMonitorStart = false;
            ((GlobalValueApp)this.getApplication()).mEVDOMonitorStart = false;
        }
    }
    
    /**
     * Update mLteStatus after getLteData() completes
     */
    OemRilUtils.nv_lte_data_type mLteStatus;
    /**
     * errno 0 stores the status for setLteValues to show. Any other value shows a toast and
     * disables the updater, so refreshing stops and the last stored status stays on screen.
     */
    public void getLteDataComplete(int errno, OemRilUtils.nv_lte_data_type status)
    {
        if (DEBUG) Log.d("SprintDebugLteApp", "getLteDataComplete = " + errno);
        if (errno == 0) {
            mLteStatus = status;
        } else{
            Toast.makeText(this,R.string.err_get_lte_data_failed, Toast.LENGTH_SHORT).show();
            mUpdater.setEnabled(false);
        }
    }

    /**
     * Class to periodically refresh the LTE screen
     */
    class ScreenUpdater extends Thread {
        /**
         * Both flags are written under this object's lock. The thread is woken only by
         * interrupt(); notify() is never called.
         */
        private boolean mEnabled = false;
        private boolean mExit = false;
        
        /**
         * Parks in wait() while disabled, and an interrupt from setEnabled or exit wakes it. If it
         * is then enabled, it sends a message and sleeps 1000 ms in a loop. The next interrupt
         * breaks that loop so the state is checked again, and the loop ends once exit sets mExit.
         */
        public void run() {
            while (!mExit) {
                if (!isEnabled()) {
                    synchronized (this) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            //An interrupt means that a change has occured, we may be enabled now or need to exit                        
                        }
                    }
                }
                if (isEnabled() && !mExit) {
                    if (DEBUG) Log.d("LTE_SCREEN_UPDATER", "Starting screen updater");
                    while (true) {
                        Message m = new Message();
                        m.what = SprintDebugSubApp.MSG_UPDATE_SCREEN;
                        if (DEBUG) Log.d("LTE_SCREEN_UPDATER", "Screen updater: sending message");
                        mViewUpdateHandler.sendMessage(m);
                        
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            if (DEBUG) Log.d("LTE_SCREEN_UPDATER", "Screen updater interrupted");
                            break;
                        }
                    }
                }
            }
            
            if (DEBUG) Log.d("LTE_SCREEN_UPDATER", "Screen updater complete");
        }
        
        /**
         * A call that doesn't change the state returns early, so it cannot needlessly break the
         * sending loop. Otherwise it stores the new state and interrupts the thread so the thread
         * rechecks it.
         */
        public synchronized void setEnabled(boolean isEnabled) {
            if (DEBUG) Log.d("LTE_SCREEN_UPDATER", "setEnabled(): " + isEnabled);
            if (mEnabled == isEnabled) {
                return;
            }
            
            mEnabled = isEnabled;
            interrupt();
        }
        
        public synchronized boolean isEnabled() {
            return mEnabled;
        }
        
        /**
         * Sets mExit and interrupts under the lock, so a waiting or sleeping thread wakes and
         * leaves run.
         */
        public void exit() {
            if (DEBUG) Log.d("LTE_SCREEN_UPDATER", "exit()");
            synchronized (this) {
                mExit = true;
                interrupt();
            }
        }
    }
}

/*
 * Shows a live diagnostics screen for either the CDMA 1x radio (screen id 0) or the EVDO radio
 * (screen id 1), chosen from the launching intent's "SprintDebugSubApp" extra or from the saved
 * instance state. Once the screen is built, the ScreenUpdater thread posts MSG_UPDATE_SCREEN about
 * once a second. mViewUpdateHandler handles it by re-running set1xValues or setEvdoValues, which
 * ask Utils for fresh modem data and format whatever status object the completion callbacks last
 * stored. The monitor button toggles one ongoing notification, which reopens this screen, along
 * with the app-wide monitor flags kept on GlobalValueApp. onDestroy must stop the updater thread.
 */
package com.android.sprint.hiddenmenuapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.moto.oemradioaccess.OemRilUtils;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SprintDebugSubApp extends ExtendActivity {
  private static final String LOG_TAG = "SprintDebugSubApp";
  /**
   * Every log call below is guarded by this flag, so logging follows the application-wide debug
   * setting.
   */
  private static final boolean DEBUG = HiddenMenuApp.DBG;
  static final int MSG_UPDATE_SCREEN = 265;
  static final int MONITOR_NOTIFICATION_ID = 1234567890;

  /**
   * Holds 0 for the 1x screen, 1 for EVDO, or the raw extra value until a screen is built; both
   * the handler and the error callbacks branch on it.
   */
  private int mScreenId;
  View mSubAppScreen;
  Intent intent;

  Button  mMonitor;
  int   curExtraID;

  /**
   * Data source whose get calls lead to getCallProcessingDataComplete or getEvdoDataComplete on
   * this activity.
   */
  Utils   mDataProvider;
  ScreenUpdater   mUpdater;

  // 1x configuration state
  TextView  m1xState;
  TextView  m1xServiceOption;
  TextView  m1xChannel;
  TextView  m1xBandClass;
  TextView  m1xSid;
  TextView  m1xNid;
  TextView  m1xBaseStationId;
  TextView  m1xActivePilotPN;
  TextView  m1xProtocolRev;
  TextView  m1xLatitude;
  TextView  m1xLongitude;
  TextView  m1xRxPower;
  TextView  m1xRxEcIo;
  TextView  m1xRxFER;
  TextView  m1xTxPower;
  TextView  m1xActiveSet;
  TextView  m1xNeighborSet;

  // evdo configuration
  TextView  mEvdoState;
  TextView  mEvdoMacIndex;
  TextView  mEvdoChannel;
  TextView  mEvdoColorCode;
  TextView  mEvdoSectorId;
  TextView  mEvdoActivePilotPN;
  TextView  mEvdoRxPower;
  TextView  mEvdoRxPacketErrorRate;
  TextView  mEvdoActivePNEnergy;
  TextView  mEvdoDRC;
  TextView  mEvdoSINR;
  TextView  mEvdoAN3AState;
  TextView  mEvdoIPAddr;

  /**
   * Last successful modem results, stored only by the completion callbacks; each stays null until
   * its first successful reply, and the value setters return early while it is null.
   */
  OemRilUtils.nv_call_processing_type mCpStatus;
  OemRilUtils.nv_evdo_data_type mEvdoStatus;


  /**
   * Created with no explicit Looper, so it binds to the thread that constructs the activity and
   * runs screen refreshes there, even though ScreenUpdater sends from its own thread.
   */
  Handler mViewUpdateHandler = new Handler()
  {
      public void handleMessage(Message msg)
      {
          switch (msg.what)
          {
              case MSG_UPDATE_SCREEN:
                  // A message that arrives before any screen is built still carries the raw id,
                  // which falls to the default branch and only logs.
                  switch (mScreenId)
                  {
                      case 0:
                          set1xValues();
                          break;
                      case 1:
                          setEvdoValues();
                          break;
                      default:
                          if (DEBUG)
                          {
                              Log.d(LOG_TAG, "wrong id in setScreen(): " + mScreenId);
                          }
                  }
                  break;
              default:
                  break;
          }
          super.handleMessage(msg);
      }
  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      mDataProvider = Utils.getInstance(this);
      mUpdater = new ScreenUpdater();
      // -1 when the extra is absent, which setScreen treats as an unknown id, so nothing is
      // inflated.
      mScreenId = getIntent().getIntExtra("SprintDebugSubApp", -1);
      if (DEBUG)
      {
          Log.d(LOG_TAG,"Creating DebugSubApp!");
      }
      intent = getIntent();
      // Writes curExtraID back into the launching intent after mScreenId has been read from it;
      // curExtraID is 0 until switchMonitor assigns it.
      intent.putExtra("SprintDebugSubApp",curExtraID);
      if (DEBUG)
      {
          Log.d(LOG_TAG,"Creating DebugSubApp 1 " + mScreenId);
      }
      // A restored state wins over the intent extra, so after recreation the screen that was last
      // shown is rebuilt.
      if (savedInstanceState != null)
      {
          int id = savedInstanceState.getInt("screenId", 0);
          if (DEBUG)
          {
              Log.d(LOG_TAG,"Creating DebugSubApp 2 " + id);
          }
          setScreen(id);
      }
      else
      {
          setScreen(mScreenId);
      }
  }

  @Override
  protected void onSaveInstanceState(Bundle out)
  {
      if (DEBUG)
      {
          Log.d(LOG_TAG, "onSaveInstanceState()--mScreenId=" + mScreenId);
      }
      super.onSaveInstanceState(out);
      // Read back by onCreate under the same "screenId" key; keep the two keys in step.
      out.putInt("screenId", mScreenId);
  }

  @Override
  public void onDestroy()
  {
      if (DEBUG)
      {
          Log.d(LOG_TAG,"Destroy my activity!");
      }
      // Sets the updater's exit flag and interrupts it, so its loop ends instead of sending
      // messages to a destroyed activity.
      mUpdater.exit();
      super.onDestroy();
  }

  private void setScreen(int id)
  {
      // Makes screen setup run once per activity: mUpdater.start() below must not run twice,
      // because Thread.start on an already started thread throws.
      if (mSubAppScreen != null) return;
      switch(id)
      {
          case 0:
              // The thread starts disabled and blocks in wait(); set1xScreen enables it at its
              // end, after the views exist.
              mUpdater.start();
              set1xScreen();
              break;
          case 1:
              mUpdater.start();
              setEvdoScreen();
              break;
          default:
              if (DEBUG)
              {
                  Log.d(LOG_TAG, "wrong id in setScreen(): " + id);
              }
      }
  }

  private void set1xScreen()
  {
      // Each text_value_N id in the 1x layout maps, in order, to one field below; the EVDO layout
      // reuses the same ids for different fields.
      mSubAppScreen = getLayoutInflater().inflate(R.layout.sprint_debug_1x_screen, null);
      m1xState = (TextView)mSubAppScreen.findViewById(R.id.text_value_1);
      m1xServiceOption = (TextView)mSubAppScreen.findViewById(R.id.text_value_2);
      m1xChannel = (TextView)mSubAppScreen.findViewById(R.id.text_value_3);
      m1xBandClass = (TextView)mSubAppScreen.findViewById(R.id.text_value_4);
      m1xSid = (TextView)mSubAppScreen.findViewById(R.id.text_value_5);
      m1xNid = (TextView)mSubAppScreen.findViewById(R.id.text_value_6);
      m1xBaseStationId = (TextView)mSubAppScreen.findViewById(R.id.text_value_7);
      m1xActivePilotPN = (TextView)mSubAppScreen.findViewById(R.id.text_value_8);
      m1xProtocolRev = (TextView)mSubAppScreen.findViewById(R.id.text_value_9);
      m1xLatitude = (TextView)mSubAppScreen.findViewById(R.id.text_value_10);
      m1xLongitude = (TextView)mSubAppScreen.findViewById(R.id.text_value_11);
      m1xRxPower = (TextView)mSubAppScreen.findViewById(R.id.text_value_12);
      m1xRxEcIo = (TextView)mSubAppScreen.findViewById(R.id.text_value_13);
      m1xRxFER = (TextView)mSubAppScreen.findViewById(R.id.text_value_14);
      m1xTxPower = (TextView)mSubAppScreen.findViewById(R.id.text_value_15);
      m1xActiveSet = (TextView)mSubAppScreen.findViewById(R.id.text_value_16);
      m1xNeighborSet = (TextView)mSubAppScreen.findViewById(R.id.text_value_17);

      mMonitor = (Button)mSubAppScreen.findViewById(R.id.monitorButton);
      setContentView(mSubAppScreen);
      setTitle(R.string.sprint_debug_1x_engineering);

      // The label comes from the shared m1XMonitorStart flag, so it stays correct when monitoring
      // was started from an earlier instance of this screen.
      setButtonText(0,mMonitor);
      mMonitor.setOnClickListener(new View.OnClickListener()
      {
          public void onClick(View v)
          {
              switchMonitor(0);
              setButtonText(0,mMonitor);
          }
      });

      // Set before the first refresh and before enabling the updater, so the handler and the error
      // callback see the 1x screen.
      mScreenId = 0;
      set1xValues();
      ScrollView cpSv = (ScrollView)findViewById(R.id.scroll_view_debug_1x);
      cpSv.requestFocus();
      // The setEnabled call interrupts the waiting thread, and the once-per-second messages begin.
      mUpdater.setEnabled(true);
  }

  public void set1xValues()
  {
      // Whether the callback runs before the next line is up to Utils; the fields below always
      // show the last stored mCpStatus, so a reply may appear only on the next tick.
      mDataProvider.getCallProcessingData(this);
      if (mCpStatus == null) {
          return;
      }
      m1xState.setText(FtsValuesConverter.cpStateToStr(this,mCpStatus.cpState));
      m1xServiceOption.setText(String.valueOf(mCpStatus.serviceOption));
      m1xChannel.setText(String.valueOf(mCpStatus.channel));
      m1xBandClass.setText(FtsValuesConverter.bandToStr(this, mCpStatus.band));
      m1xSid.setText(String.valueOf(mCpStatus.sid));
      m1xNid.setText(String.valueOf(mCpStatus.nid));
      m1xBaseStationId.setText(String.valueOf(mCpStatus.bid));
      m1xActivePilotPN.setText(String.valueOf(mCpStatus.bestActivePilot));
      m1xProtocolRev.setText(String.valueOf(mCpStatus.PRevInUse));

      TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(
                                                      Context.TELEPHONY_SERVICE);
      CdmaCellLocation loc = null;

      try
      {
          // The cast fails when the phone reports a non-CDMA location; loc then stays null, and
          // the modem's own coordinates are used instead.
          loc = (CdmaCellLocation)mTelephonyManager.getCellLocation();
      }
      catch (ClassCastException e)
      {
          Log.e(LOG_TAG, "Not in CDMA mode.");
      }

      // In the else branch, ORing 0xFFC00000 fills the top ten bits, so 0x3FFFFF becomes -1, a
      // quarter arc-second south, and shows as -0.00007.
      if (loc != null)
      {
          // The platform reports base-station position in quarter arc-seconds, so multiplying by
          // 0.25 gives arc-seconds and dividing by 3600 gives degrees; for example 518400 gives
          // 129600 arc-seconds, shown as 36.00000.
          m1xLatitude.setText(String.format("%.5f",
                  loc.getBaseStationLatitude() * 0.25 / 3600));
          m1xLongitude.setText(String.format("%.5f",
                  loc.getBaseStationLongitude() * 0.25 / 3600));
      }
      else
      {
          // 22-bit values: sign-extend when bit 21 is set
          m1xLatitude.setText(String.format("%.5f", ((mCpStatus.bsLat & 0x200000) != 0 ?
                  (mCpStatus.bsLat | 0xFFC00000) * 0.25 : mCpStatus.bsLat * 0.25) / 3600));
          m1xLongitude.setText(String.format("%.5f", ((mCpStatus.bsLon & 0x200000) != 0 ?
                  (mCpStatus.bsLon | 0xFFC00000) * 0.25 : mCpStatus.bsLon * 0.25) / 3600));
      }

      // rssi is kept as a positive magnitude and is negated for display, so 85 shows as "-85 dBm".
      m1xRxPower.setText(String.valueOf(-mCpStatus.rssi) + " dBm");
      // Integer division truncates: a bestActiveStrength of 130 becomes 6 and shows as "-6 dB".
      m1xRxEcIo.setText("-" + String.valueOf(mCpStatus.bestActiveStrength / 20) + " dB");
      // fer holds hundredths of a percent; 1234 shows as "12.34%", and 5 shows as "0.05%" because
      // of the zero-padded two-digit fraction.
      m1xRxFER.setText(String.format("%d.%02d", mCpStatus.fer / 100, mCpStatus.fer % 100) + "%");
      m1xTxPower.setText(String.valueOf(mCpStatus.txPower) + " dBm");

      String tmp_str = "";
      int i = 0;
      // Builds one "pn   strength" line per active-set member; activeSetStrength must be at least
      // as long as activeSetPn, since both are indexed by i.
      if(mCpStatus.activeSetPn != null)
      {
          do
          {
              tmp_str += String.valueOf(mCpStatus.activeSetPn[i]) + "   " +
                      String.valueOf(mCpStatus.activeSetStrength[i]);
              // Line breaks are added only after indexes 0 to 4, so with six members the sixth
              // line has no trailing break.
              if(i < 5) tmp_str += "\r\n";
          }while(++i < mCpStatus.activeSetPn.length);
      }
      m1xActiveSet.setText(tmp_str);
      tmp_str = "";
      i=0;
      if(mCpStatus.neighborSetPn != null)
      {
          do
          {
              // Neighbor PNs are joined on one line, each followed by a space, for example "12 44
              // 108 ".
              tmp_str +=  String.valueOf(mCpStatus.neighborSetPn[i]);
              tmp_str += " ";
          }while(++i < mCpStatus.neighborSetPn.length);
      }
      m1xNeighborSet.setText(tmp_str);
  }

  private void setEvdoScreen()
  {
      // Same text_value_N ids as the 1x layout, mapped here to the EVDO fields in order.
      mSubAppScreen = getLayoutInflater().inflate(R.layout.sprint_debug_evdo_screen, null);
      mEvdoState = (TextView)mSubAppScreen.findViewById(R.id.text_value_1);
      mEvdoMacIndex = (TextView)mSubAppScreen.findViewById(R.id.text_value_2);
      mEvdoChannel = (TextView)mSubAppScreen.findViewById(R.id.text_value_3);
      mEvdoColorCode = (TextView)mSubAppScreen.findViewById(R.id.text_value_4);
      mEvdoSectorId = (TextView)mSubAppScreen.findViewById(R.id.text_value_5);
      mEvdoActivePilotPN = (TextView)mSubAppScreen.findViewById(R.id.text_value_6);
      mEvdoRxPower = (TextView)mSubAppScreen.findViewById(R.id.text_value_7);
      mEvdoRxPacketErrorRate = (TextView)mSubAppScreen.findViewById(R.id.text_value_8);
      mEvdoActivePNEnergy = (TextView)mSubAppScreen.findViewById(R.id.text_value_9);
      mEvdoDRC = (TextView)mSubAppScreen.findViewById(R.id.text_value_10);
      mEvdoSINR = (TextView)mSubAppScreen.findViewById(R.id.text_value_11);
      mEvdoAN3AState = (TextView)mSubAppScreen.findViewById(R.id.text_value_12);
      mEvdoIPAddr = (TextView)mSubAppScreen.findViewById(R.id.text_value_13);

      mMonitor = (Button)mSubAppScreen.findViewById(R.id.monitorButton);
      setContentView(mSubAppScreen);
      setTitle(R.string.sprint_debug_evdo_engineering);

      // Mirrors the 1x setup but uses id 1, so the button, the notification and the
      // mEVDOMonitorStart flag all refer to EVDO.
      setButtonText(1,mMonitor);
      mMonitor.setOnClickListener(new View.OnClickListener()
      {
          public void onClick(View v)
          {
              switchMonitor(1);
              setButtonText(1,mMonitor);
          }
      });

      // Set before the first refresh and before the updater is enabled, so an EVDO read error
      // disables updates for this screen.
      mScreenId = 1;
      setEvdoValues();
      ScrollView cpSv = (ScrollView)findViewById(R.id.scroll_view_debug_evdo);
      cpSv.requestFocus();
      mUpdater.setEnabled(true);
  }

  public void setEvdoValues()
  {
      // Same pattern as set1xValues: the request may complete later, and the display uses the last
      // stored mEvdoStatus.
      mDataProvider.getEvdoData(this);
      if (mEvdoStatus == null) {
          return;
      }
      mEvdoState.setText(FtsValuesConverter.hdrStateToStr(this,mEvdoStatus.atState));
      mEvdoMacIndex.setText(String.valueOf(mEvdoStatus.macIndex));
      mEvdoChannel.setText(FtsValuesConverter.hdrChanNumToStr(this, mEvdoStatus.hdrChanNum));
      mEvdoColorCode.setText(String.valueOf(mEvdoStatus.uatiColorCode));

      String tmp_str = "";
      int i = 0;
      if(mEvdoStatus.sectorIds != null)
      {
          do
          {
              // Each sector id is printed as at least four hex digits; the whole string is
              // upper-cased afterwards, so 0x1a2b shows as "1A2B ".
              tmp_str +=  String.format("%04x", mEvdoStatus.sectorIds[i]) + " ";
          }while(++i < mEvdoStatus.sectorIds.length);
      }

      tmp_str = tmp_str.toUpperCase();
      mEvdoSectorId.setText(tmp_str);

      mEvdoActivePilotPN.setText(FtsValuesConverter.hdrPilotPnToStr(this, mEvdoStatus.pilotPn));
      mEvdoRxPower.setText(String.valueOf(mEvdoStatus.rxPwrRx0Dbm) + " dBm");
      double errorRate = 0;
      // Guards against dividing by zero: with no measured packets the rate shows as "0.00%";
      // otherwise 3 errors in 200 packets gives 1.5, shown as "1.50%".
      if (mEvdoStatus.measPkts != 0)
          errorRate = mEvdoStatus.errPkts * 100.0 / mEvdoStatus.measPkts;
      DecimalFormat df = new DecimalFormat("#0.00");
      mEvdoRxPacketErrorRate.setText(df.format(errorRate) + "%");
      // pilotEnergy is counted in half-dB steps and shown negated, so 12 becomes "-6.0 dB".
      mEvdoActivePNEnergy.setText(String.valueOf(-mEvdoStatus.pilotEnergy * 0.5) + " dB");
      mEvdoDRC.setText(String.valueOf(mEvdoStatus.drcCover));

      final double SINR_ARRAY[]= new double[] {-9 , -6 ,
          -4.5 , -3 , -2 , 1 , 3 , 6 , 9 };

      // sinr is used directly as an index into the nine-entry table, so it must lie from 0 to 8;
      // an index of 5 shows "1.0 dB".
      mEvdoSINR.setText(String.valueOf(SINR_ARRAY[mEvdoStatus.sinr]) + " dB");

      String authStatus = "";
      // -1 and any value other than 0 or 1 leave the field empty.
      switch(mEvdoStatus.anAuthStatus)
      {
          case -1: break;
          case 0:
              authStatus = getResources().getString(R.string.sprint_debug_evdo_app_an_aaa_value_failed);
              break;
          case 1:
              authStatus = getResources().getString(R.string.sprint_debug_evdo_app_an_aaa_value_pass);
              break;
      }
      mEvdoAN3AState.setText(authStatus);
      // null here means the radio is not on an EVDO or eHRPD network, and the address field is
      // then cleared.
      Collection<InetAddress> ips = getAddresses();
      String ipStr = "";
      Iterator<InetAddress> ip;
      if(ips != null)
      {
          for(ip = ips.iterator(); ip.hasNext();)
              ipStr +=(ip.next()).getHostAddress() + "\n";
      }
      mEvdoIPAddr.setText(ipStr);

  }

  @Override
  public void getCallProcessingDataComplete(int errno,
          OemRilUtils.nv_call_processing_type status)
  {
      if (DEBUG)
      {
          Log.d(LOG_TAG, "getCallProcessingDataComplete err= " + errno);
      }
      // Only a zero errno replaces the stored status; on failure the previous values stay on
      // screen.
      if (errno == 0)
      {
          mCpStatus = status;
      } else {
          showAlert(R.string.err_get_cp_failed);
          // Stops the once-a-second polling only when the failed request belongs to the screen
          // being shown, so a failing modem does not raise a toast every second.
          if (mScreenId == 0) mUpdater.setEnabled(false);
      }
  }

  @Override
  public void getEvdoDataComplete(int errno, OemRilUtils.nv_evdo_data_type status)
  {
      if (DEBUG)
      {
          Log.d(LOG_TAG, "getEvdoDataComplete err= " + errno);
      }
      if (errno == 0)
      {
          mEvdoStatus = status;
      } else {
          showAlert(R.string.err_get_evdo_data_failed);
          // Same rule as the 1x callback: only an EVDO failure while on the EVDO screen stops the
          // polling.
          if (mScreenId == 1) mUpdater.setEnabled(false);
      }
  }

  private void showAlert(int msgResId) {
      Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
  }

  private void setButtonText(int id,Button mButton)
  {
      switch (id)
      {
          case 0:
              // Reads the flag that switchMonitor toggles; it lives on the Application object, so
              // it is shared by every screen of the app.
              if(((GlobalValueApp) getApplication()).m1XMonitorStart)
                  mButton.setText(R.string.terminate_monitor);
              else
                  mButton.setText(R.string.start_monitor);
              break;

          case 1:
              if(((GlobalValueApp) getApplication()).mEVDOMonitorStart)
                  mButton.setText(R.string.terminate_monitor);
              else
                  mButton.setText(R.string.start_monitor);
              break;
      }
  }

  public Collection<InetAddress> getAddresses()
  {
      TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
      // When the telephony service is missing, the network-type check is skipped and the addresses
      // are still collected.
      if (tm != null) {
          int networkType = tm.getNetworkType();
          if (DEBUG)
              Log.d(LOG_TAG, "Network type " + networkType);
            switch (networkType) {
              case TelephonyManager.NETWORK_TYPE_EVDO_0:
              case TelephonyManager.NETWORK_TYPE_EVDO_A:
              case TelephonyManager.NETWORK_TYPE_EVDO_B:
              case TelephonyManager.NETWORK_TYPE_EHRPD: {
                  if (DEBUG)
                      Log.d(LOG_TAG, "EVDO");
                  break;
              }
              default: {
                  if (DEBUG)
                      Log.d(LOG_TAG, "Not EVDO");
                  // A non-EVDO network type returns null rather than an empty list; the caller
                  // checks for both.
                  return null;
              }
          }
      }
      ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
      Collection<InetAddress> addrArray = new ArrayList<InetAddress>();

      if (cm != null) {
          NetworkInfo[] ni = cm.getAllNetworkInfo();
          // Addresses from every connected mobile-type network are merged into one list; it stays
          // empty when the connectivity service is absent.
          for (NetworkInfo n : ni) {
              if (n.isConnected() && ConnectivityManager.isNetworkTypeMobile(n.getType()))
              {
                  if (DEBUG)
                  {
                      Log.d(LOG_TAG, n.toString());
                  }
                  addrArray.addAll(cm.getLinkProperties(n.getType()).getAddresses());
              }
          }
      }
      return addrArray;
  }

  private void switchMonitor(int id)
  {
      NotificationManager notifiMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      // FLAG_NO_CLEAR below keeps the user from swiping the notification away, so only this toggle
      // removes it.
      Notification notification = new Notification(R.drawable.icon, "DEBUG HIDDEN MENU", System.currentTimeMillis());
      intent = getIntent();
      notification.flags = Notification.FLAG_NO_CLEAR;
      curExtraID = id;
      // The extra tells the reopened activity which screen to build, and FLAG_UPDATE_CURRENT
      // replaces the extras of an already existing PendingIntent with this id.
      intent.putExtra("SprintDebugSubApp",curExtraID);
      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                                                      PendingIntent.FLAG_UPDATE_CURRENT);
      switch (id)
      {
          case 0:
              if(((GlobalValueApp) getApplication()).m1XMonitorStart)
              {
                  // Both monitors use MONITOR_NOTIFICATION_ID, so stopping either one cancels the
                  // single shared notification.
                  notifiMgr.cancel(MONITOR_NOTIFICATION_ID);
                  ((GlobalValueApp) getApplication()).m1XMonitorStart = false;
              }
              else
              {
                  notification.setLatestEventInfo(this,"1X Engineering","", contentIntent);
                  // Posting under the shared id replaces any EVDO notification, and the flags
                  // below are set so that at most one of 1x, EVDO and LTE counts as started.
                  notifiMgr.notify(MONITOR_NOTIFICATION_ID,notification);
                  ((GlobalValueApp) getApplication()).m1XMonitorStart = true;
                  ((GlobalValueApp) getApplication()).mEVDOMonitorStart = false;
                  ((GlobalValueApp) getApplication()).mLteMonitorStart = false;
              }
              break;
          case 1:
              if(((GlobalValueApp) getApplication()).mEVDOMonitorStart)
              {
                  notifiMgr.cancel(MONITOR_NOTIFICATION_ID);
                  ((GlobalValueApp) getApplication()).mEVDOMonitorStart = false;
              }
              else
              {
                  notification.setLatestEventInfo(this,"EVDO Engineering","", contentIntent);
                  // As in the 1x case, this replaces any other monitor's notification, and the
                  // other two flags are cleared.
                  notifiMgr.notify(MONITOR_NOTIFICATION_ID,notification);
                  ((GlobalValueApp) getApplication()).mEVDOMonitorStart = true;
                  ((GlobalValueApp) getApplication()).m1XMonitorStart = false;
                  ((GlobalValueApp) getApplication()).mLteMonitorStart = false;
              }
              break;
      }
  }

  /**
   * Background timer thread: while enabled it sends MSG_UPDATE_SCREEN about every 1000 ms, and
   * while disabled it blocks in wait(). State changes reach it only through interrupt().
   */
  class ScreenUpdater extends Thread
  {
      /**
       * Guarded by this object's monitor through the synchronized accessors.
       */
      private boolean mEnabled = false;
      /**
       * Written inside synchronized(this) but read here without a lock; the interrupt from exit()
       * is what wakes the loop to see the change.
       */
      private boolean mExit = false;

      @Override
      public void run()
      {
          while (!mExit) {
              // The enabled check and the wait are separate steps; an interrupt that arrives
              // between them is still seen, because wait() throws at once when the interrupt flag
              // is set.
              if (!isEnabled()) {
                  synchronized(this) {
                      try {
                          wait();
                      } catch (InterruptedException e) {
                          // ignore
                      }
                  }
              }
              if (isEnabled() && !mExit) {
                  if (DEBUG)
                  {
                      Log.d("FTS_SCREEN_UPDATER", "Starting screen updater");
                  }
                  // Sends until the sleep is interrupted by setEnabled or exit, then returns to
                  // the outer loop, which rechecks mExit and the enabled flag.
                  while(true) {
                      Message m = new Message();
                      m.what = MSG_UPDATE_SCREEN;
                      if (DEBUG)
                      {
                          Log.d("FTS_SCREEN_UPDATER","Screen updater: sending message");
                      }
                      mViewUpdateHandler.sendMessage(m);
                      try {
                          Thread.sleep(1000);
                      } catch (InterruptedException e) {
                          if (DEBUG)
                          {
                              Log.d("FTS_SCREEN_UPDATER", "Screen updater interrupted");
                          }
                          break;
                      }
                  }
              }
          }
          if (DEBUG)
          {
              Log.d("FTS_SCREEN_UPDATER", "Screen updater complete");
          }
      }

      public synchronized void setEnabled(boolean isEnabled) {
          if (DEBUG)
          {
              Log.d("FTS_SCREEN_UPDATER", "setEnabled(): " + isEnabled);
          }
          // Returning on no change avoids a needless interrupt that would break out of the sending
          // loop and restart it.
          if (mEnabled == isEnabled) {
              return;
          }
          mEnabled = isEnabled;
          // Wakes the thread from wait() when it is being enabled, or ends its sleep loop when it
          // is being disabled.
          interrupt();
      }

      public synchronized boolean isEnabled() {
          return mEnabled;
      }

      public void exit() {
          if (DEBUG)
          {
              Log.d("FTS_SCREEN_UPDATER", "exit()");
          }
          synchronized(this) {
              // The flag is set before the interrupt, so whichever blocking call the thread is in
              // ends and the outer while condition stops the loop.
              mExit = true;
              interrupt();
          }
      }
  }
}

/*
 * Drives one step of a one-key camera setup. A background thread looks for the camera's Wi-Fi
 * SSID, and once it is found CheckThread keeps joining that network until Wi-Fi reports connected,
 * then restarts a P2P session with the SystemValue.OneKey device ID and credentials. Status
 * updates for that device arrive through callBackConnectNotify and are posted to PPPPMsgHandler on
 * the main thread, which shows them in the status label; the first online status opens
 * YDsetting4Activity. The add_one_key_exit broadcast closes the screen, and onDestroy unregisters
 * the receiver, clears the BizService callback and ends the check loop by clearing isCheck.
 */
package object.g4one.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import object.p2pipcam.bean.WifiScanBean;
import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;
import object.p2pipcam.utils.VibratorUtil;
import object.p2pipcam.utils.WifiSetting;

public class YDsetting3Activity extends BaseActivity implements BizService.OneKeyConnectStatusInterface {

	private static final String LOG_TAG = "AboutActivity";

	private Button btnBack;
	private WifiSetting wifiSetting;
	private WifiScanBean wifiBean;

	private ConnectivityManager cm;

	private String CamSSID;

	private MyBroadCast receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "AboutActivity onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_yd3);
		SystemValue.WifiSetting = 1;
		
		receiver = new MyBroadCast();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("add_one_key_exit");
    	// The receiver registered here is unregistered in onDestroy, so each onCreate must be
    	// matched by exactly one onDestroy.
    	this.registerReceiver(receiver, filter);
		
		cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Registration is undone in onDestroy so that status callbacks never reach a destroyed
		// screen.
		BizService.setOneKeyConnectStatusInterface(this);

		btnBack = (Button) findViewById(R.id.back);

		textView1_connect_show = (TextView)findViewById(R.id.textView1_connect_show);
		
		// The back button vibrates for 20 ms, then finishes with a slide-out animation.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VibratorUtil.Vibrate(YDsetting3Activity.this, 20);
				YDsetting3Activity.this.finish();
				YDsetting3Activity.this.overridePendingTransition(
						R.anim.out_to_right, R.anim.in_from_left);
			}
		});

		// 开启线程搜索摄像机的 SSID
		wifiSetting = new WifiSetting(getApplicationContext());
		wifiBean = new WifiScanBean();

		new Thread() {
			@Override
			public void run() {
				// A result that is null or shorter than 3 characters, such as "" or "ab", counts
				// as no SSID found, so at most six scans run about a second apart.
				CamSSID = wifiSetting.getScanSSIDResult();
				
				/**
				 * 描述：如果没有找到ssid，sleep 1000毫秒之后再进行搜索，最多再搜索五次
				 */
				if(CamSSID == null || CamSSID.length() < 3) {

					try {
						Thread.sleep( 1000 );
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CamSSID = wifiSetting.getScanSSIDResult();
					
					/**
					 * 第二次如果没寻找到ssid，再停止1000毫秒
					 */
					if(CamSSID == null || CamSSID.length() < 3) {
						try {
							Thread.sleep( 1000 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CamSSID = wifiSetting.getScanSSIDResult();
					}
					
					/**
					 * 第三次如果没寻找到ssid，再停止1000毫秒
					 */
					if(CamSSID == null || CamSSID.length() < 3) {
						try {
							Thread.sleep( 1000 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CamSSID = wifiSetting.getScanSSIDResult();
					}
					
					/**
					 * 第四次如果没寻找到ssid，再停止1000毫秒
					 */
					if(CamSSID == null || CamSSID.length() < 3) {
						try {
							Thread.sleep( 1000 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CamSSID = wifiSetting.getScanSSIDResult();
					}
					
					/**
					 * 第五次如果没寻找到ssid，再停止1000毫秒
					 */
					if(CamSSID == null || CamSSID.length() < 3) {
						try {
							Thread.sleep( 1000 );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CamSSID = wifiSetting.getScanSSIDResult();
					}
				}

				// When every scan fails, only a toast is shown. Because the thread is not the UI
				// thread, the toast has to go through runOnUiThread.
				if (CamSSID == null || CamSSID.length() < 3 ) {
					YDsetting3Activity.this.runOnUiThread(new Runnable() {
						public void run() {
							YDsetting3Activity.this.showToastLong( R.string.yd3_faild_show);
						}
					});
				} else if (!isFinishing()) {
					// isCheck must be true before the thread starts because it is the loop
					// condition. The isFinishing check stops the loop from starting after the
					// screen has begun closing.
					isCheck = true;
					new CheckThread().start();
				}
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		BizService.setOneKeyConnectStatusInterface(null);
		isCheck = false;
		super.onDestroy();
	}


	
	/**
	 * Only the CONNECTED state counts, so CONNECTING or OBTAINING_IPADDRESS still returns false.
	 */
	private boolean isWifiConnected() {
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.d("wifi", "ni.getState()==" + ni.getState()
				+ " ----ni.getDetailedState()=" + ni.getDetailedState());
		if (ni.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	/**
	 * Shared between CheckThread, which clears it on success, and onDestroy, which clears it on
	 * the UI thread; either one ends the loop after its current pass.
	 */
	private boolean isCheck = false;
	/**
	 * Holds the result of the last enableNetwork call.
	 */
	private boolean wifiConFlag = false;
	private boolean noStartSerch = false;
	/**
	 * Makes sure only the first online status opens the next screen.
	 */
	private boolean isOnline = false;

	class CheckThread extends Thread {
		@Override
		public void run() {
			// The network is added and enabled again on every 3-second pass until Wi-Fi reports
			// CONNECTED or the screen is destroyed.
			while (isCheck) {
				
				connectToHotpot();

				try {
					Thread.sleep( 3000 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The session is stopped before it is started, so the P2P connection is opened
				// fresh over the newly joined camera network.
				if (isWifiConnected()) {
					isCheck = false;
					NativeCaller.StopPPPP( SystemValue.OneKeyDID );
					StartPPPP( SystemValue.OneKeyDID , SystemValue.OneKeyUSER , SystemValue.OneKeyPWD);
				}
			}
			super.run();
		}
	}

	public void connectToHotpot() {
		wifiConFlag = false;
		noStartSerch = false;
		// Each call adds a new configuration for CamSSID with a fixed passphrase. addNetwork
		// returns the new network id, or -1 on failure, and enableNetwork with true disables other
		// networks so the device joins this one.
		WifiConfiguration wcg = setWifiParams(CamSSID, "123456789");
		int wcgID = wifiSetting.getWifiManager().addNetwork(wcg);
		wifiConFlag = wifiSetting.getWifiManager().enableNetwork(wcgID, true);
	}

	private TextView textView1_connect_show; // 显示连接状态

	
	public WifiConfiguration setWifiParams(String ssid, String Password) {
		Log.d("test", "wifi-ssid:" + ssid);
		WifiConfiguration apConfig = new WifiConfiguration();
		// WifiConfiguration expects ASCII SSID and key values wrapped in double quotes, so MyCam
		// becomes "MyCam" with the quotes included.
		apConfig.SSID = "\"" + ssid + "\"";
		apConfig.preSharedKey = "\"" + Password + "\"";
		// Marking the network hidden makes the device probe for it even when the SSID is not
		// broadcast.
		apConfig.hiddenSSID = true;
		apConfig.status = WifiConfiguration.Status.ENABLED;
		// These settings accept a WPA2 (RSN) PSK network using either TKIP or CCMP ciphers.
		apConfig.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.TKIP);
		apConfig.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.CCMP);
		apConfig.allowedKeyManagement
				.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		apConfig.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.TKIP);
		apConfig.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP);
		apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		return apConfig;
	}
	
	private class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("add_one_key_exit")) {
				finish();
			}
		}
		
	}
	
	private static final int CONNECT = 110;
	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * and can update the label.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT:
				int strResid = R.string.pppp_status_unknown;
				// Maps native status codes 0 to 10 to messages; any other code, such as 11 or -1,
				// shows the unknown status.
				switch (msg.arg1) {
				case 0:
					strResid = R.string.pppp_status_connecting;
					break;
				case 1:
					strResid = R.string.pppp_status_initialing;
					break;
				case 2:
					strResid = R.string.pppp_status_online;
					break;
				case 3:
					strResid = R.string.pppp_status_connect_failed;
					break;
				case 4:
					strResid = R.string.pppp_status_disconnect;
					break;
				case 5:
					strResid = R.string.pppp_status_invalid_id;
					break;
				case 6:
					strResid = R.string.device_not_on_line;
					break;
				case 7:
					strResid = R.string.pppp_status_connect_timeout;
					break;
				case 8:
					strResid = R.string.pppp_status_connect_log_errer;
					break;
				case 9:
					strResid = R.string.pppp_status_connect_user_login;
					break;
				case 10:
					strResid = R.string.pppp_status_connect_pwd_cuo;
					break;
				default:
					strResid = R.string.pppp_status_unknown;
				}
				
				textView1_connect_show.setText(strResid);
				
				// Status 2 is online. Only the first status 2 message opens YDsetting4Activity.
				if (msg.arg1 == 2 && !isOnline) {
					isOnline = true;
					Intent intent = new Intent(YDsetting3Activity.this, YDsetting4Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				
				break; 
				
			default:
				break;
			} 
		}
	};

	@Override
	public void callBackConnectNotify(String did , int msgType, int param) {
		
        // Only callbacks for the configured one-key device are handled, compared without regard to
        // case, and only when that DID is longer than 3 characters. Posting a Message moves the
        // update from the calling thread to the main thread.
        if( did!=null && SystemValue.OneKeyDID!=null && 
        		SystemValue.OneKeyDID.length()>3 && SystemValue.OneKeyDID.equalsIgnoreCase( did ) ){

    		Message msg = PPPPMsgHandler.obtainMessage();
    		msg.what = CONNECT;
    		msg.arg1 = param;
    		PPPPMsgHandler.sendMessage(msg);
        }
	}

}

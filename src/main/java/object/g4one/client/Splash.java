/*
 * Shows the launch screen and then routes the user onward. BizService starts first, and the native
 * P2P layer initialises on a background thread. About three seconds after that, MainActivity
 * opens, unless the screen is paused or finishing. If the delay ends while paused, isSkip records
 * it and onResume starts MainActivity instead. The two buttons use the saved islogself flag to
 * choose a path: MainActivity with a background login from saved credentials, or the login or
 * new-user screens. A "startback" broadcast closes the screen; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package object.g4one.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;
import object.p2pipcam.utils.CommonUtil;

public class Splash extends Activity implements View.OnClickListener {
	private Button btn_log;
	private Button btn_regiset;
	private String sharedUser;
	private String sharedPwd;
	private int islogself;
	private FrameLayout framlayout_img;
	private SharedPreferences preuser;
	/**
	 * Both flags are shared between the lifecycle callbacks and the delayed runnable. Every read
	 * and write happens on the UI thread, because the runnable is posted with runOnUiThread.
	 */
	private boolean isPause = false, isSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemValue.logToMain = false;

		Intent intent = new Intent();
		intent.setClass(this, BizService.class);
		startService(intent);
		CommonUtil.Log(1, "BizService startService");
		// Native initialisation runs off the UI thread, and any exception it throws is swallowed
		// so the delayed navigation still takes place.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NativeCaller.PPPPInitial(SystemValue.SystemSerVer);
					NativeCaller.PPPPNetworkDetect();
				} catch (Exception e) {
				}
				try {
					// The delay starts only after native initialisation returns, so the total wait
					// is the init time plus 3000 ms. An interrupt ends the sleep early and
					// navigation goes ahead anyway.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Avoids starting an activity while paused; the flag hands the launch to
						// onResume.
						if (isPause || isFinishing()) {
							isSkip = true;
							return;
						}
						Intent in = new Intent(Splash.this,MainActivity.class);
						startActivity(in);
						
					}
				});

			}
		}).start();

		// onResume reads these same keys again, so values written by the login screen are picked
		// up when the user returns here.
		preuser = this.getSharedPreferences("shix_zhao_user",
				Context.MODE_PRIVATE);
		sharedUser = preuser.getString("user", "");
		sharedPwd = preuser.getString("pwd", "");
		islogself = preuser.getInt("islogself", 0);
		View view = getLayoutInflater().inflate(R.layout.activity_splash, null);
		// Fades the whole layout from 30% to full opacity over 2000 ms; when the animation ends,
		// skip() is called.
		AlphaAnimation alp = new AlphaAnimation(0.3f, 1);
		alp.setDuration(2000);
		alp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				skip();

			}
		});
		view.setAnimation(alp);
		setContentView(view);
		btn_log = (Button) view.findViewById(R.id.btn_log);
		btn_log.setOnClickListener(this);
		btn_regiset = (Button) view.findViewById(R.id.btn_regiset);
		btn_regiset.setOnClickListener(this);
		framlayout_img = (FrameLayout) view.findViewById(R.id.framlayout_img);

		// Kept as a field so onDestroy unregisters the same instance. Only the "startback" action
		// changes anything; the other registered action is received but ignored.
		receiver = new CameraInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("object.ipcam.client.camerainforeceiver");
		filter.addAction("startback");
		registerReceiver(receiver, filter);

	}

	private CameraInfoReceiver receiver;

	class CameraInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("startback".equals(action)) {
				finish();
			}
		}
	}

	protected void onDestroy() {
		unregisterReceiver(receiver);

		super.onDestroy();

	}

	protected void onResume() {
		preuser = this.getSharedPreferences("shix_zhao_user",
				Context.MODE_PRIVATE);
		sharedUser = preuser.getString("user", "");
		sharedPwd = preuser.getString("pwd", "");
		
		islogself = preuser.getInt("islogself", 0);

		super.onResume();
		isPause = false;
		// Completes a navigation that the delayed runnable deferred while the screen was paused.
		// Clearing the flag first limits it to a single launch.
		if (isSkip) {
			isSkip = false;
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	protected void onPause() {
		isPause = true;
		super.onPause();
	}

	private void skip() {
	}


	@Override
	public void onClick(View v) {
		CommonUtil.Vibrate(this, 20);
		switch (v.getId()) {
		case R.id.btn_log:
			// 已登陆直接进
			if (islogself == 1) {
				// Login runs on its own thread and its result is not awaited; MainActivity opens
				// at once regardless of the outcome.
				new Thread(){
					public void run() {
						NativeCaller.BZUserLogin(sharedUser, sharedPwd);
					}
				}.start();
					Intent in = new Intent(this, MainActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
			} else {
				Intent intent = new Intent(this, StartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.btn_regiset:
			Intent intent1 = new Intent(this, NewUserActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}


}

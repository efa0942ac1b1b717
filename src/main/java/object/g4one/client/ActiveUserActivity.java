/*
 * Runs the account activation step: the user types a code, a popup appears, and a worker thread
 * sends it with SystemValue.LogUserDid through NativeCaller.BZUserActive and posts the return code
 * to mHandler as NEWUSERRESULT. The same worker starts a MyTimeThread that lowers count once a
 * second while isRegist is true and posts TIMEOUT at zero to close the popup. On a zero result the
 * account and password from the Intent are saved to preferences, then the screen opens
 * StartActivity or just finishes, depending on the email extra. isRegist is the shared flag that
 * drives the timer and the back key.
 */
package object.g4one.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;
import object.p2pipcam.utils.CommonUtil;

/**
 * 激活用户界面
 * */
public class ActiveUserActivity extends BaseActivity implements
		OnClickListener {
	private SharedPreferences preuser;
	private TextView tv_show,tv_showtext;
	private EditText edit_active;
	private String strActive, ActiveUser, ActivePwd;
	private Button btn_login, back;
	private final int NEWUSERRESULT = 113;
	private String email = "";
	private final int TIMEOUT =114 ;
	private View popv;
	private PopupWindow showWindow;
	private final int COUNTTIMNE = 115;
	private boolean isRegist = false;
	private MyTimeThread timeThread;
	/**
	 * Seconds left for the timer, reset to 61 before each attempt, so with one decrement per
	 * second TIMEOUT comes after 61 ticks, about a minute.
	 */
	private int count = 61;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activeuser);
		preuser = getSharedPreferences("shix_zhao_user", MODE_PRIVATE);
		Intent intent = getIntent();
		if (intent != null) {
			ActiveUser = intent.getStringExtra("ActiveUser");
			ActivePwd = intent.getStringExtra("ActivePwd");
			email = intent.getStringExtra("email");
		}
		edit_active = (EditText) findViewById(R.id.edit_active);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setText(email);
		initExitPopupWindow2();
	}

	@Override
	public void onClick(View v) {
		CommonUtil.Vibrate(ActiveUserActivity.this, 20);
		switch (v.getId()) {
		case R.id.back:
			if (email != null && email.length() > 3) {
				Intent intent = new Intent(ActiveUserActivity.this,StartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
			}
			break;
		case R.id.btn_login:
			strActive = edit_active.getText().toString().trim();
			// Because of trim(), a code of only spaces counts as empty and only shows the hint
			// toast.
			if (strActive == null || strActive.length() == 0) {
				showToast(R.string.login_user_regist_active_hint);
				break;
			}
			showWindow.showAtLocation(tv_show, Gravity.TOP, 0, 50);
			new Thread() {
				@Override
				public void run() {
					isRegist = true;
					count=61;
					// Replacing timeThread makes an earlier timer stop at its next check of
					// timeThread == this, so repeated taps leave one thread counting.
					timeThread = new MyTimeThread();
					timeThread.start();
					// The native call runs on this worker thread; its result reaches the main
					// thread through mHandler, where the popup and views are touched.
					final int res2 = NativeCaller.BZUserActive(
							SystemValue.LogUserDid, strActive);
					Message msg = new Message();
					msg.what = NEWUSERRESULT;
					msg.arg1 = res2;
					mHandler.sendMessage(msg);
				}
			}.start();
			Log.d("test", "jdoe");
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEWUSERRESULT:
				// Clearing isRegist also ends MyTimeThread at its next loop check and lets
				// onKeyDown finish the screen again.
				isRegist = false;
				// Zero is success; any other code becomes a long toast through
				// CommonUtil.CommonErrerString, and the user can try again.
				if (msg.arg1 == 0) {
					SharedPreferences.Editor editor = preuser.edit();
					editor.putString("user", ActiveUser);
					editor.putString("pwd", ActivePwd);
					editor.commit();
					if (email != null && email.length() > 3) {
						Intent intent = new Intent(ActiveUserActivity.this,
								StartActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						finish();
					} else {
						finish();
						overridePendingTransition(R.anim.out_to_right,
								R.anim.in_from_left);
					}
				} else {
					showToastLong(CommonUtil.CommonErrerString(
							getApplicationContext(), msg.arg1));
				}
				if (showWindow != null && showWindow.isShowing())
					showWindow.dismiss();
			break;
			case TIMEOUT:
				if(showWindow!=null && showWindow.isShowing())
					showWindow.dismiss();
				break;
			case COUNTTIMNE:
				break;
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While an activation is pending this method does not finish the screen itself; in every
		// case the key is still passed to super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !isRegist) {
			finish();
			overridePendingTransition(R.anim.out_to_right,
					R.anim.in_from_left);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 对话框
	 */
	public void initExitPopupWindow2() {
		LayoutInflater mLayoutInflater = LayoutInflater
				.from(ActiveUserActivity.this);
		popv = mLayoutInflater.inflate(R.layout.popup_show, null);
		tv_showtext=(TextView)popv.findViewById(R.id.textView1);
		showWindow = new PopupWindow(popv, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		showWindow.setAnimationStyle(R.style.AnimationPreview);
		showWindow.setFocusable(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class MyTimeThread extends Thread {
		public void run() {
			// Trace: count 61; each pass posts a tick, subtracts one and sleeps, and after the
			// 61st pass count is 0, so isRegist is cleared, TIMEOUT is posted and the loop ends.
			while (isRegist && timeThread == this) {
				mHandler.sendEmptyMessage(COUNTTIMNE);
				count--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (count == 0) {
					isRegist = false;
					mHandler.sendEmptyMessage(TIMEOUT);
				}
			}
			super.run();
		}

	}

	class MyTime1Thread extends Thread {
		public void run() {
			// Same countdown but driven by isGet; at zero it only clears isGet and posts no
			// TIMEOUT, and it shares count with MyTimeThread.
			while (isGet) {
				mHandler.sendEmptyMessage(COUNTTIMNE);
				count--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (count == 0) {
					isGet = false;
				}
			}
			super.run();
		}

	}
	
	private boolean isGet = false;

}

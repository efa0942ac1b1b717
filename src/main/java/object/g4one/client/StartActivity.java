/*
 * Drives the login screen. On resume it fills the fields from saved preferences, or from the
 * SystemValue reset credentials when a reset password is set. A login click checks the trimmed
 * fields, shows a countdown popup and calls BZUserLogin up to twice on a worker thread while
 * MyTimeThread ticks the countdown. Results reach mHandler as LOGIN or FAILED messages, and a
 * count reaching zero sends TIMEOUT. On LOGIN, the checkboxes decide what is saved before
 * MainActivity opens. The login callback from BizService stores the app id, and another button
 * installs or launches a bundled companion app.
 */
package object.g4one.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;
import object.p2pipcam.utils.CommonUtil;

public class StartActivity extends BaseActivity implements View.OnClickListener,
		BizService.LogInInterface {
	private SharedPreferences preuser;
	private EditText edit_user, edit_pwd;
	private String sharedUser, sharedPwd, sharedAppId;
	private Button btn_login, btn_newuser, btn_pwd, btn_login_per;
	private PopupWindow showWindow;
	private View popv;
	private TextView tv_showtext;
	/**
	 * Message codes for mHandler; they only need to be distinct from one another.
	 */
	private final int TIMEOUT = 0x72;
	private final int COUNTTIMNE = 0x73;
	private final int LOGIN = 0x75;
	private final int FAILED = 0x76;
	/**
	 * True while a login attempt runs. It keeps MyTimeThread looping, and while it is set
	 * onKeyDown skips its own finish call.
	 */
	private boolean isRegist = false;
	private MyTimeThread timeThread;
	/**
	 * Countdown value shown in the popup; each login attempt resets it to 61.
	 */
	private int count = 31;
	private String user;
	private String pwd;
	private TextView textView1, textView_pwd_show, textView_pwd_reset;
	private CheckBox checkBox1, checkBox2;
	private int islogself = 0;
	private Button btn_p2pcamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		BizService.setLogInInterface(this);
		preuser = this.getSharedPreferences("shix_zhao_user",
				MODE_PRIVATE);
		sharedUser = preuser.getString("user", "");
		sharedPwd = preuser.getString("pwd", "");
		sharedAppId = preuser.getString("app_id", "");
		// The default here is 1, so with no saved value the auto-login checkbox starts checked.
		// Splash reads the same key with a default of 0.
		islogself = preuser.getInt("islogself", 1);
		SystemValue.LogUserDid = preuser.getString("loguid", "");
		CommonUtil.Log(1, "app_id:" + sharedAppId);

		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_newuser = (Button) findViewById(R.id.btn_newuser);
		textView1 = (TextView) findViewById(R.id.textView1);
		btn_pwd = (Button) findViewById(R.id.btn_pwd);
		textView_pwd_show = (TextView) findViewById(R.id.textView_pwd_show);
		textView_pwd_reset = (TextView) findViewById(R.id.textView_pwd_reset);
		btn_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_newuser.setOnClickListener(this);
		btn_p2pcamera = (Button) findViewById(R.id.btn_p2pcamera);
		btn_p2pcamera.setOnClickListener(this);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		});
		if (islogself == 1) {
			checkBox2.setChecked(true);
		}
		btn_login_per = (Button) findViewById(R.id.btn_login_per);
		btn_login_per.setOnClickListener(this);
		initExitPopupWindow2();
		// Clearing these on creation means onResume shows reset credentials only if something sets
		// them after this screen was created.
		SystemValue.ResetPwd = "";
		SystemValue.ResetUser = "";
		CommonUtil.Log(1, "NativeCaller.BZInitial--onCreate---startActivty");
	}

	@Override
	protected void onResume() {
		super.onResume();
		sharedUser = preuser.getString("user", "");
		sharedPwd = preuser.getString("pwd", "");
		CommonUtil.Log(1, "sharedPwd loaded");
		edit_user.setText(sharedUser);
		edit_pwd.setText(sharedPwd);
		// The length must exceed 1, so a null, empty or one-character reset password hides the
		// hint views and keeps the saved credentials.
		if ((SystemValue.ResetPwd != null && SystemValue.ResetPwd.length() > 1)) {
			textView_pwd_show.setVisibility(View.VISIBLE);
			textView_pwd_reset.setVisibility(View.VISIBLE);
			textView_pwd_reset.setText(SystemValue.ResetPwd);
			edit_user.setText(SystemValue.ResetUser);
			edit_pwd.setText(SystemValue.ResetPwd);
		} else {
			textView_pwd_show.setVisibility(View.GONE);
			textView_pwd_reset.setVisibility(View.GONE);
		}
	}

	private void HideKeyboard() {
		new Timer().schedule(new TimerTask() {

			public void run() {
				InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 20);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 判断包名
	 * */
	public boolean checkPackage(String packageName) {
		// Returns true only when the package manager finds the package. A null or empty name
		// returns false without a lookup, and NameNotFoundException also counts as absent.
		boolean result = false;
		if (packageName == null || "".equals(packageName))
			return result;
		try {
			getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * 将SyncView.apk拷贝到应用私有目录并开始安装，已安装则直接启动
	 * */
	private void openP2PCamera() {
		// When the app is absent, copies the asset in 1024-byte chunks into the internal files
		// directory. It then makes the file readable by everyone and opens it with the
		// package-archive MIME type to start installation.
		if (!checkPackage("bo.syncview.client")) {
			File file = null;
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				is = this.getAssets().open("SyncView.apk");
				file = new File(getFilesDir(), "SyncView.apk");
				fos = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int len = -1;
				while ((len = is.read(buff)) != -1) {
					fos.write(buff, 0, len);
				}
				fos.flush();
				file.setReadable(true, false);

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(i);
			} catch (IOException e) {
				Log.d("tag", "exception:" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// When the app is installed, launches its named launcher activity directly by
			// component.
			String pckName = "bo.syncview.client";
			String clsName = "bo.syncview.client.MainActivity";
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pckName, clsName);
			intent.setComponent(cn);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View arg0) {
		CommonUtil.Vibrate(this, 20);
		switch (arg0.getId()) {
		case R.id.btn_login:
			user = edit_user.getText().toString().trim();
			pwd = edit_pwd.getText().toString().trim();

			// After trimming, whitespace-only input counts as empty. The break leaves the switch
			// before the popup or the login thread start.
			if (user == null || user.length() == 0) {
				showToast(R.string.login_user_no_empty);
				break;
			} else if (pwd == null || pwd.length() == 0) {
				showToast(R.string.login_pwd_no_empty);
				break;
			}
			showWindow.showAtLocation(textView1, Gravity.TOP, 0, 50);

			new Thread() {
				public void run() {
					isRegist = true;
					// With 61 the loop runs 61 one-second passes before count hits 0, so TIMEOUT
					// comes after about 61 seconds. timeThread is assigned before start so the
					// timer's identity check passes; a newer attempt replaces it and the old timer
					// exits.
					count = 61;
					timeThread = new MyTimeThread();
					timeThread.start();
					int ret = NativeCaller.BZUserLogin(user, pwd);
					CommonUtil.Log(1, "BZUserLogin1 ret:" + ret);
					// A negative result is retried once, and only the second result is reported.
					if (ret < 0) {
						ret = NativeCaller.BZUserLogin(user, pwd);
						CommonUtil.Log(1, "BZUserLogin2 ret:" + ret);
					}
					// isRegist is cleared before posting, which ends the countdown loop on its
					// next check.
					if (ret >= 0) {
						isRegist = false;
						mHandler.sendEmptyMessage(LOGIN);
					} else {
						isRegist = false;
						Message msg = new Message();
						msg.what = FAILED;
						// arg1 carries the negative code, which FAILED turns into an error string.
						msg.arg1 = ret;
						mHandler.sendMessage(msg);
					}

				}
			}.start();
			Log.d("test", "zhao");

			break;
		case R.id.btn_pwd:
			Intent intent11 = new Intent(this, ResetPwd0Activity.class);
			startActivity(intent11);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btn_login_per:
			Intent in = new Intent(this, MainActivity.class);
			startActivity(in);
			break;
		case R.id.btn_p2pcamera:
			openP2PCamera();
			break;
		case R.id.btn_newuser:
			Intent intent = new Intent(this, NewUserActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isRegist) {

				
					finish();
					overridePendingTransition(R.anim.out_to_right,
							R.anim.in_from_left);
				

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the UI thread, so every case runs there and may touch views. TIMEOUT only
	 * dismisses the popup; the login thread keeps running and may still post LOGIN or FAILED
	 * afterwards.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMEOUT:
				if (showWindow != null && showWindow.isShowing()) {
					showWindow.dismiss();
				}
				break;
			case COUNTTIMNE:
				// count is read when the message is handled, so the number shown may already be
				// one lower than when the tick was sent.
				tv_showtext.setText("" + count);
				break;
			case LOGIN:
				if (showWindow != null && showWindow.isShowing()) {
					showWindow.dismiss();
				}
				// With checkBox1 checked, both user and password are saved and checkBox2 sets
				// islogself. Otherwise only the user is kept, the password is blanked and
				// islogself becomes 0, which Splash reads to decide direct entry.
				if (checkBox1.isChecked()) {
					SharedPreferences.Editor editor = preuser.edit();
					editor.putString("user", user);
					editor.putString("pwd", pwd);
					if (checkBox2.isChecked()) {
						editor.putInt("islogself", 1);
					} else {
						editor.putInt("islogself", 0);
					}
					editor.commit();
				} else {
					SharedPreferences.Editor editor = preuser.edit();
					editor.putString("user", user);
					editor.putString("pwd", "");
					editor.putInt("islogself", 0);
					editor.commit();
				}
					Intent in = new Intent(StartActivity.this,
							MainActivity.class);
					startActivity(in);
					finish();

				break;
			case FAILED:
				if (showWindow != null && showWindow.isShowing()) {
					showWindow.dismiss();
				}

				showToastLong(CommonUtil.CommonErrerString(
						getApplicationContext(), msg.arg1));
			default:
				break;

			}
		}

	};

	public void initExitPopupWindow2() {
		popv = LayoutInflater.from(this).inflate(R.layout.popup_show, null);
		tv_showtext = (TextView) popv.findViewById(R.id.textView1);
		showWindow = new PopupWindow(popv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		showWindow.setAnimationStyle(R.style.AnimationPreview);
		// 设置按钮获取焦点，不然默认是按钮响应
		showWindow.setFocusable(true);
	}

	class MyTimeThread extends Thread {
		@Override
		public void run() {
			// Each pass posts a tick, decrements count and sleeps one second. The loop stops once
			// login finishes, a timeout clears isRegist, or a newer MyTimeThread replaces this
			// one.
			while (isRegist && timeThread == this) {
				mHandler.sendEmptyMessage(COUNTTIMNE);
				count--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sends TIMEOUT once, because clearing isRegist ends the loop.
				if (count == 0 && isRegist) {
					mHandler.sendEmptyMessage(TIMEOUT);
					isRegist = false;
				}
			}

			super.run();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void BZCallBackLogin(String app_id, String app_ver) {
		// App ids of three characters or fewer are not stored, so any previously saved app_id
		// stays.
		if (app_id.length() > 3) {// 说明登录成功
			SharedPreferences.Editor editor = preuser.edit();// 获取编辑器对象
			editor.putString("app_id", app_id);
			editor.commit();
		}

	}
}

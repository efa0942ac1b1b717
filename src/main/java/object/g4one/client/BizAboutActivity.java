/*
 * Account page: shows the saved user name, opens EditUserinfoActivity, and changes the password
 * through a full-screen popup. The popup's buttons share this activity's onClick with the page
 * buttons, so all clicks route through one switch. popup_ok checks that both entries are non-empty
 * and equal, then an AsyncTask shows a spinner, calls NativeCaller.BZEditUserPwd for the saved
 * user off the UI thread and, on a non-negative result, broadcasts main_exit and finishes.
 * installApk hands an APK file to the system installer.
 */
package object.g4one.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.io.File;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.utils.CommonUtil;

public class BizAboutActivity extends BaseActivity implements OnClickListener {
	private Button btn_biz_more_edit_pwd, btn_biz_edit_userinfo, btn_ok, btn_no;
	private TextView tv_biz_user;
	private PopupWindow popupWindow_pwd;
	private View popv_pwd;
	private Button back;
	private SharedPreferences preuser;
	private int Ver = 1;
	private ProgressDialog progressDialog = null;
	private String bizLogUser = "";
	private EditText editText_PwdOne, editText_PwdTwo;
	String pwd1, pwd2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_biz_about);
		 preuser = getSharedPreferences("shix_zhao_user", MODE_PRIVATE);
		 // Empty when no user was saved; this same value is sent as the account in the password
		 // change.
		 bizLogUser=preuser.getString("user", "");
		btn_biz_more_edit_pwd = (Button) findViewById(R.id.btn_biz_more_edit_pwd);
		tv_biz_user = (TextView) findViewById(R.id.tv_biz_user);
		btn_biz_edit_userinfo = (Button) findViewById(R.id.btn_biz_edit_userinfo);

		tv_biz_user.setText(bizLogUser);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	
		btn_biz_more_edit_pwd.setOnClickListener(this);
		btn_biz_edit_userinfo.setOnClickListener(this);
		initExitPopupWindow_Pwd();
		progressDialog = new ProgressDialog(BizAboutActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void onClick(View v) {
		CommonUtil.Vibrate(BizAboutActivity.this, 20);
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.btn_biz_more_edit_pwd:
			// The popup is built once in onCreate and reused, so its fields keep what was typed
			// last time.
			popupWindow_pwd.showAtLocation(back, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_biz_edit_userinfo:
			Intent intent = new Intent(BizAboutActivity.this,
					EditUserinfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.popup_no: // 取消
			popupWindow_pwd.dismiss();
			break;
		case R.id.popup_ok: // 确定
			pwd1 = editText_PwdOne.getText().toString().trim();
			pwd2 = editText_PwdTwo.getText().toString().trim();
			// Both values are trimmed first, so entries of only spaces count as empty and "abc"
			// matches "abc ".
			if (pwd1 == null || pwd2 == null || pwd1.length() == 0
					|| pwd2.length() == 0) {
				showToast(R.string.biz_about_edit_pwd_hint);
			} else if (!pwd1.equals(pwd2)) {
				showToast(R.string.biz_about_edit_pwd_show2);
			} else {
				new AsyncTask<Void, Void, Void>() {
					// Starts at -1, so onPostExecute reports failure unless doInBackground stores
					// a non-negative code.
					int ret = -1;

					@Override
					protected void onPreExecute() {
						progressDialog
								.setMessage(getString(R.string.biz_about_edit_pwd_show3));
						progressDialog.setCancelable(true);
						progressDialog.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// Runs on the AsyncTask worker thread; ret is read only in onPostExecute,
						// on the main thread, after this returns.
						ret = NativeCaller.BZEditUserPwd(bizLogUser, pwd1);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						// Any negative code is failure; zero or positive is success, and main_exit
						// is broadcast before this screen finishes.
						if (ret < 0) {
							showToast(R.string.biz_about_edit_pwd_show4);
						} else {
							showToast(R.string.biz_about_edit_pwd_show5);
							Intent intent = new Intent("main_exit");
							sendBroadcast(intent);
							finish();
						}
					}
				}.execute();
				// The popup closes as soon as the task is queued, while the spinner shows the
				// request in progress.
				popupWindow_pwd.dismiss();
			}
			break;
		}
	}
	/**
	 * 修改密码的 popupWindow
	 * */
	public void initExitPopupWindow_Pwd() {
		LayoutInflater mLayoutInflater1 = LayoutInflater
				.from(BizAboutActivity.this);
		popv_pwd = mLayoutInflater1.inflate(R.layout.popup_pwd, null);
		btn_ok = (Button) popv_pwd.findViewById(R.id.popup_ok);
		btn_no = (Button) popv_pwd.findViewById(R.id.popup_no);
		editText_PwdOne = (EditText) popv_pwd.findViewById(R.id.editText_one);
		editText_PwdTwo = (EditText) popv_pwd.findViewById(R.id.editText_two);
		btn_ok.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		// MATCH_PARENT both ways makes the popup cover the screen; being focusable with
		// INPUT_METHOD_NEEDED and ADJUST_RESIZE lets its text fields take the keyboard and resize
		// above it.
		popupWindow_pwd = new PopupWindow(popv_pwd, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow_pwd.setFocusable(true);
		popupWindow_pwd.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_pwd
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_pwd.setOutsideTouchable(true);
		popupWindow_pwd.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_pwd.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow_pwd.dismiss();
			}
		});
		// ACTION_OUTSIDE is delivered because the popup is outside-touchable; returning false
		// leaves normal handling of each event in place.
		popupWindow_pwd.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_pwd.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	protected void downLoadApk() {
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}

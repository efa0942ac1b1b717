/*
 * Collects the registration fields and checks them with checkUserInfo. It then calls
 * NativeCaller.BZUserRegist on a new thread, so the call does not block the UI thread. The result
 * code comes back in a Message to mHandler, which was created with the activity and so runs on the
 * main thread. On a code of zero or above it opens ActiveUserActivity with the user, password and
 * e-mail and closes this screen; on a negative code it toasts that code's error text.
 */
package object.g4one.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.utils.CommonUtil;

/**
 * Registers a new user, then hands over to ActiveUserActivity
 * */
public class NewUserActivity extends BaseActivity implements OnClickListener {
	private EditText edit_user, edit_pwd, edit_pwd1, edit_phone, edit_emmail;
	private String user, pwd, pwd1, phone, email;
	private final int NEWUSERRESULT = 113;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newuser);
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd1 = (EditText) findViewById(R.id.edit_pwd1);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_emmail = (EditText) findViewById(R.id.edit_emmail);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_regiset).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		CommonUtil.Vibrate(NewUserActivity.this, 20);
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.btn_regiset:
			// Copied into fields because the worker thread and mHandler read user, pwd and email
			// after onClick returns; trimming means "  user101 " registers as "user101".
			user = edit_user.getText().toString().trim();
			pwd = edit_pwd.getText().toString().trim();
			pwd1 = edit_pwd1.getText().toString().trim();
			phone = edit_phone.getText().toString().trim();
			email = edit_emmail.getText().toString().trim();
			if (checkUserInfo(user, email, phone, pwd, pwd1)) {
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = NEWUSERRESULT;
						msg.arg1 = NativeCaller.BZUserRegist(user, pwd, email, phone);
						mHandler.sendMessage(msg);
					}
				}.start();
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != NEWUSERRESULT) {
				return;
			}
			// Zero or above counts as success; a negative code such as -3 is shown as the
			// commont_ret3 string through CommonUtil.CommonErrerString.
			if (msg.arg1 >= 0) {
				Intent intent = new Intent(NewUserActivity.this,
						ActiveUserActivity.class);
				intent.putExtra("ActiveUser", user);
				intent.putExtra("ActivePwd", pwd);
				intent.putExtra("email", email);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				finish();
			} else {
				showToastLong(CommonUtil.CommonErrerString(
						getApplicationContext(), msg.arg1));
			}
		}
	};
}

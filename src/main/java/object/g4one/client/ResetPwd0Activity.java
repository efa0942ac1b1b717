/*
 * Takes a user name and refuses an empty one with a toast. Otherwise it runs
 * NativeCaller.BZUserResetPwd on a worker thread and posts the returned code to mHandler. The
 * handler closes the screen on zero or above and toasts the error text for a negative code.
 */
package object.g4one.client;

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
 * Resets a forgotten password; the new one comes back through BizService.CallBackResetPwd
 * */
public class ResetPwd0Activity extends BaseActivity implements OnClickListener {
	private EditText edit_user;
	private String user;
	private final int RESETRESULT = 116;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpwd0);
		edit_user = (EditText) findViewById(R.id.edit_user);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_get).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		CommonUtil.Vibrate(ResetPwd0Activity.this, 20);
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.btn_get:
			user = edit_user.getText().toString().trim();
			// Checked after trim, so a name of spaces only is refused too and no request is sent.
			if (user.length() == 0) {
				showToast(R.string.login_user_no_empty);
				break;
			}
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = RESETRESULT;
					msg.arg1 = NativeCaller.BZUserResetPwd(user);
					mHandler.sendMessage(msg);
				}
			}.start();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != RESETRESULT) {
				return;
			}
			// Success only closes this screen with the back animation; nothing is returned to the
			// previous activity from here.
			if (msg.arg1 >= 0) {
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			} else {
				showToastLong(CommonUtil.CommonErrerString(
						getApplicationContext(), msg.arg1));
			}
		}
	};
}

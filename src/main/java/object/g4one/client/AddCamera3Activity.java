/*
 * Confirms a camera passed in the Intent (id, name, user, password) and, on either answer,
 * broadcasts it to the in-package camera info receiver and copies the id and credentials into
 * SystemValue's one-key fields. Yes then opens YDsetting1Activity over this screen; No sends the
 * add_one_key_exit broadcast and closes. The receiver registered in onCreate and removed in
 * onDestroy finishes this screen whenever that broadcast arrives, so any sender of that action
 * closes it.
 */
package object.g4one.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import object.p2pipcam.system.SystemValue;
import object.p2pipcam.utils.VibratorUtil;

public class AddCamera3Activity extends BaseActivity implements
		OnClickListener {
	private static final int SEARCH_TIME = 3000;
	private Button back, done,btn_yes,btn_no;	
	private String strName="",
					strUser="",
					strPwd="",
					strOldDID="";
	private MyBroadCast receiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera3);
		
		findView();
		Intent in=getIntent();
		// done1 calls replace on this value, so the cameraid extra has to be present.
		strOldDID=in.getStringExtra("cameraid");
		strName=in.getStringExtra("camera_name");
		strUser=in.getStringExtra("camera_user");
		strPwd=in.getStringExtra("camera_pwd");
		InitParams();
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_one_key_exit");
		// Registered for the activity's whole life; onDestroy unregisters the same receiver,
		// keeping the pair balanced.
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void hideSof(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 强制隐藏键盘
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void InitParams() {
		back.setOnClickListener(this);
		// done gets a listener, but onClick has no case for it, so a tap only vibrates.
		done.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findView() {
		back = (Button) findViewById(R.id.back);
		done = (Button) findViewById(R.id.done);
		btn_yes=(Button)findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(this);
		btn_no=(Button)findViewById(R.id.btn_no);
		btn_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		VibratorUtil.Vibrate(AddCamera3Activity.this, 20);
		 switch (v.getId()) {
		 case R.id.back:
			 finish();
			 overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			 break;
		 case R.id.btn_yes:
			 // done1 runs first so the SystemValue one-key fields are already set when
			 // YDsetting1Activity is started.
			 done1();
			 Intent intent2 = new Intent(AddCamera3Activity.this, YDsetting1Activity.class);
			 startActivity(intent2);
			 overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			 break;
		 case R.id.btn_no:
			 done1();
			 Intent intent=new Intent("add_one_key_exit");
			 // This broadcast also reaches this activity's own receiver, which calls finish as
			 // well; the explicit finish closes it either way.
			 sendBroadcast(intent);
			 finish();
			 overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			 break;
		 default:
			 break;
		 }
	}

	private void hiddenInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput with HIDE_NOT_ALWAYS hides the keyboard unless it was shown in forced
		// mode.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 广播摄像头信息并保存一键配置所需的参数
	 * */
	private void done1() {
		Intent in = new Intent();
		in.setAction("object.ipcam.client.camerainforeceiver");
		// setPackage limits delivery to receivers inside this app.
		in.setPackage(getPackageName());
		in.putExtra("camera_option", 1);
		in.putExtra("camera_name", strName);
		in.putExtra("cameraid", strOldDID);
		in.putExtra("camera_user", strUser);
		in.putExtra("camera_pwd", strPwd);
		this.sendBroadcast(in);
		// Dashes are stripped for the one-key setup, e.g. "ABC-123456-XYZ" becomes "ABC123456XYZ";
		// user and password are stored as given.
		SystemValue.OneKeyDID = strOldDID.replace("-", "");
		SystemValue.OneKeyUSER=strUser;
		SystemValue.OneKeyPWD=strPwd;
	}

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("add_one_key_exit")) {
				finish();
			}
		}

	}
}

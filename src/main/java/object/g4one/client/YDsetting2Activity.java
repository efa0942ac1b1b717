/*
 * Shows the second setup step, built the same way as the first step. Back finishes the screen and
 * Next opens YDsetting3Activity. An "add_one_key_exit" broadcast finishes it too. It makes no
 * Wi-Fi call.
 */
package object.g4one.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import object.p2pipcam.utils.VibratorUtil;

public class YDsetting2Activity extends BaseActivity {

	private static final String LOG_TAG = "AboutActivity";
	private Button btnBack, btn_next;
	private MyBroadCast receiver;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(LOG_TAG, "AboutActivity onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ac_yd2);
		// The receiver is registered before the buttons are wired up and released in onDestroy
		// with the same instance.
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_one_key_exit");
		this.registerReceiver(receiver, filter);
		btnBack = (Button) this.findViewById(R.id.back);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VibratorUtil.Vibrate(YDsetting2Activity.this, 20);

				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VibratorUtil.Vibrate(YDsetting2Activity.this, 20);
				Intent intent = new Intent(YDsetting2Activity.this,
						YDsetting3Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The filter admits only this action, so any broadcast that reaches here finishes the
			// screen.
			if (arg1.getAction().equals("add_one_key_exit")) {
				finish();
			}

		}

	}
}

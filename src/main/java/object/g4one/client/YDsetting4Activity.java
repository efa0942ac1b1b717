/*
 * Both buttons vibrate for 20 ms and close this screen with the reverse slide. Done first
 * broadcasts add_one_key_exit so that the earlier screens of the flow can close as well.
 */
package object.g4one.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import object.p2pipcam.utils.VibratorUtil;

/**
 * The last step of the one-key Wi-Fi setup: done ends the whole flow.
 */
public class YDsetting4Activity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_yd4);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VibratorUtil.Vibrate(YDsetting4Activity.this, 20);
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VibratorUtil.Vibrate(YDsetting4Activity.this, 20);
				// Sent before finish(); CameraTest expects AddCamera3Activity and the three
				// earlier setup screens to finish after it while MainActivity stays open.
				sendBroadcast(new Intent("add_one_key_exit"));
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		});
	}
}

/*
 * Shows the camera list and keeps it current from broadcasts. CameraInfoReceiver appends or
 * replaces stored Intents in a static list and then rebuilds the adapter from that list. A tap
 * opens EditCamera2Activity with that camera's extras, and the about button opens
 * BizAboutActivity. onCreate registers the receiver and sets this activity as
 * EditUserinfoActivity's callback, and onDestroy undoes both. A main_exit broadcast or a
 * password-change callback sends the user back to StartActivity and finishes this screen.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import object.p2pipcam.utils.CommonUtil;

/**
 * The camera list, kept from the add and edit camera broadcasts while the app runs.
 */
public class MainActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, EditUserinfoActivity.EditUserInfoInterface {
	/**
	 * Static, so cameras received earlier are shown again by a new MainActivity; each entry is the
	 * whole broadcast Intent, whose extras later start the edit screen.
	 */
	private static ArrayList<Intent> cameras = new ArrayList<Intent>();
	private ArrayAdapter<String> adapter;
	private CameraInfoReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		ListView listView = (ListView) findViewById(R.id.listviewCamera);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		showCameras();

		receiver = new CameraInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("object.ipcam.client.camerainforeceiver");
		filter.addAction("main_exit");
		registerReceiver(receiver, filter);
		EditUserinfoActivity.setEditUserInfoInterface(this);
		sendBroadcast(new Intent("startback"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		EditUserinfoActivity.setEditUserInfoInterface(null);
		super.onDestroy();
	}

	private void showCameras() {
		adapter.clear();
		for (Intent camera : cameras) {
			adapter.add(camera.getStringExtra("camera_name"));
		}
	}

	private void backToLogin() {
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		CommonUtil.Vibrate(this, 20);
		Intent intent = new Intent(this, BizAboutActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EditCamera2Activity.class);
		// List position equals the index in cameras because showCameras adds the names in list
		// order.
		intent.putExtras(cameras.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void CallBackEditPwd() {
		backToLogin();
	}

	class CameraInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("main_exit".equals(intent.getAction())) {
				backToLogin();
				return;
			}
			// Option 1 appends; option 2 replaces, in place, every entry whose cameraid equals
			// camera_old_id; any other value changes nothing but still redraws. Example: editing
			// ABCD-100002-EFGH to the name Garden puts the new Intent at the same index, so Garden
			// shows where the old name was.
			int option = intent.getIntExtra("camera_option", 0);
			if (option == 1) {
				cameras.add(intent);
			} else if (option == 2) {
				String oldId = intent.getStringExtra("camera_old_id");
				for (int i = 0; i < cameras.size(); i++) {
					if (oldId.equals(cameras.get(i).getStringExtra("cameraid"))) {
						cameras.set(i, intent);
					}
				}
			}
			showCameras();
		}
	}
}

/*
 * Tests the camera screens and the one-key Wi-Fi flow. A camera enters the list only through a
 * broadcast: AddCamera3Activity is opened with newCamera's Intent, and each test waits until
 * MainActivity's adapter shows the name. The one-key tests fake scan results and a connected Wi-Fi
 * network with Robolectric shadows. They then follow YDsetting1 through YDsetting4 and check that
 * the whole flow closes together. Each test uses its own camera id and name.
 */
package object.g4one.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import object.p2pipcam.system.SystemValue;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppFlow {
	/**
	 * Shared by all tests so that each new camera gets a distinct password: pw1, pw2 and so on.
	 */
	private static int cameras;

	/** The Intent that starts AddCamera3Activity for a new camera named "cam" + did. */
	private Intent newCamera(String did) {
		return new Intent(app, AddCamera3Activity.class).putExtra("cameraid", did)
				.putExtra("camera_name", "cam" + did).putExtra("camera_user", "admin")
				.putExtra("camera_pwd", "pw" + ++cameras);
	}

	/**
	 * Returns the first adapter index whose item equals name, or -1 when no entry has that name.
	 */
	private static int position(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.listviewCamera);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	private static EditCamera2Activity tap(MainActivity main, String name) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.listviewCamera);
		// Goes through MainActivity.onItemClick, which copies the stored Intent's extras into the
		// edit screen's Intent.
		list.performItemClick(null, position(main, name), 0);
		return next(main, EditCamera2Activity.class);
	}

	@Test
	public void mainScreenListsAddedCameraAndOpensItsScreens() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		AddCamera3Activity add = open(AddCamera3Activity.class, newCamera("ABCD-100001-EFGH"));
		// btn_no adds the camera without Wi-Fi setup and closes the add screen; the list updates
		// later, hence the await.
		click(add, R.id.btn_no);
		assertTrue(add.isFinishing());
		await(() -> position(main, "camABCD-100001-EFGH") >= 0);
		EditCamera2Activity edit = tap(main, "camABCD-100001-EFGH");
		assertEquals("ABCD-100001-EFGH", edit.getIntent().getStringExtra("cameraid"));
		assertEquals("admin", text(edit, R.id.editUser));
		click(main, R.id.btn_about);
		next(main, BizAboutActivity.class);
	}

	@Test
	public void editCameraChecksAndBroadcastsTheChange() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		click(open(AddCamera3Activity.class, newCamera("ABCD-100002-EFGH")), R.id.btn_no);
		await(() -> position(main, "camABCD-100002-EFGH") >= 0);
		EditCamera2Activity edit = tap(main, "camABCD-100002-EFGH");
		type(edit, R.id.editDevName, "");
		click(edit, R.id.btn_next);
		assertEquals("Please enter the camera name", awaitToast());
		type(edit, R.id.editDevName, "Garden");
		type(edit, R.id.editUser, "");
		click(edit, R.id.btn_next);
		assertEquals("Please enter the camera user", awaitToast());
		type(edit, R.id.editUser, "guest");
		click(edit, R.id.btn_next);
		assertTrue(edit.isFinishing());
		await(() -> position(main, "Garden") >= 0);
		// The old name is gone because the edit broadcast replaced the entry instead of adding
		// one.
		assertEquals(-1, position(main, "camABCD-100002-EFGH"));
		assertEquals("guest", text(tap(main, "Garden"), R.id.editUser));
	}

	@Test
	public void addCameraYesKeepsOneKeyAccountAndOpensSetup() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		AddCamera3Activity add = open(AddCamera3Activity.class, newCamera("ABCD-100003-EFGH"));
		click(add, R.id.btn_yes);
		next(add, YDsetting1Activity.class);
		// OneKeyDID is the camera id with its dashes removed.
		assertEquals("ABCD100003EFGH", SystemValue.OneKeyDID);
		assertEquals("admin", SystemValue.OneKeyUSER);
		assertEquals(add.getIntent().getStringExtra("camera_pwd"), SystemValue.OneKeyPWD);
		await(() -> position(main, "camABCD-100003-EFGH") >= 0);
	}

	@Test
	public void oneKeySetupReachesOnlineAndEndsTheFlow() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		AddCamera3Activity add = open(AddCamera3Activity.class, newCamera("WXYZ-100004-ABCDE"));
		click(add, R.id.btn_yes);
		YDsetting1Activity yd1 = next(add, YDsetting1Activity.class);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		assertTrue(wifi.isWifiEnabled());
		// Only the second SSID contains the camera id once both are upper-cased, so
		// WifiSetting.getScanSSIDResult picks it over HomeNet.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:00:00:00:00:01", "", -40, 2412),
				ShadowScanResult.newInstance("ipcam-wxyz100004abcde", "00:00:00:00:00:02", "", -50, 2437)));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		click(yd1, R.id.btn_next);
		YDsetting2Activity yd2 = next(yd1, YDsetting2Activity.class);
		click(yd2, R.id.btn_next);
		YDsetting3Activity yd3 = next(yd2, YDsetting3Activity.class);
		// YDsetting3 opens YDsetting4 without a click, and by then its status text reads Online.
		YDsetting4Activity yd4 = next(yd3, YDsetting4Activity.class);
		assertEquals("Online", text(yd3, R.id.textView1_connect_show));
		// The joined network is stored with its SSID in double quotes, the form WifiConfiguration
		// uses.
		assertEquals("\"ipcam-wxyz100004abcde\"", wifi.getConfiguredNetworks().get(0).SSID);
		click(yd4, R.id.done);
		await(() -> add.isFinishing() && yd1.isFinishing() && yd2.isFinishing() && yd3.isFinishing());
		assertTrue(yd4.isFinishing());
		// The add_one_key_exit broadcast from done closes the add screen and every setup screen
		// but leaves the main list open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void oneKeySetupToastsWhenCameraWifiIsNotFound() throws Exception {
		click(open(AddCamera3Activity.class, newCamera("WXYZ-100005-ABCDE")), R.id.btn_yes);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The only network on offer belongs to camera 100004, not to this test's 100005, so the
		// scan finds no match.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("ipcam-wxyz100004abcde", "00:00:00:00:00:02", "", -50, 2437)));
		open(YDsetting3Activity.class, new Intent(app, YDsetting3Activity.class));
		assertEquals("The camera's Wi-Fi was not found", awaitToast());
	}

	@Test
	public void oneKeySetupStopsJoiningTheCameraWhenLeft() throws Exception {
		click(open(AddCamera3Activity.class, newCamera("WXYZ-100006-ABCDE")), R.id.btn_yes);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("ipcam-wxyz100006abcde", "00:00:00:00:00:02", "", -50, 2437)));
		// Built without an Intent, so setup starts the join at once; the test waits for a
		// configured network before leaving the screen.
		ActivityController<YDsetting3Activity> yd3 = Robolectric.buildActivity(YDsetting3Activity.class).setup();
		await(() -> !wifi.getConfiguredNetworks().isEmpty());
		click(yd3.get(), R.id.back);
		yd3.pause().stop().destroy();
		// Passes only once no CheckThread is alive, meaning the screen's background thread has
		// ended after back and destroy.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof YDsetting3Activity.CheckThread));
	}
}

/*
 * Drives the client's login, password reset and start-screen links through Robolectric, using the
 * helpers of AppFlow. Each test gets a fresh user name from newName, because the in-memory account
 * store refuses a second registration of the same name. A test types into fields and clicks, then
 * checks one of three things: the next activity, the saved preferences or the toast text. The
 * error toasts follow the order of BZUserLogin's checks: unknown user, then wrong password, then
 * inactive account.
 */
package object.g4one.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import object.p2pipcam.system.SystemValue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppFlow {

	/**
	 * Opens a new start screen and fills both fields without clicking, so the caller decides what
	 * to press and can click the same screen more than once, as the wrong-password case does.
	 */
	private StartActivity loginWith(String user, String pwd) {
		StartActivity start = open(StartActivity.class, null);
		type(start, R.id.edit_user, user);
		type(start, R.id.edit_pwd, pwd);
		return start;
	}

	@Test
	public void loginSavesAccountAndOpensMainScreen() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		StartActivity start = loginWith(user, "secret1");
		((CheckBox) start.findViewById(R.id.checkBox1)).setChecked(true);
		click(start, R.id.btn_login);
		next(start, MainActivity.class);
		assertEquals(user, prefs.getString("user", ""));
		assertEquals("secret1", prefs.getString("pwd", ""));
		assertEquals(1, prefs.getInt("islogself", 0));
		// Only the length is checked, because the id in the login answer is a random UUID and
		// changes on every run.
		assertTrue(prefs.getString("app_id", "").length() > 3);
	}

	@Test
	public void loginWithoutRememberKeepsNoPassword() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		StartActivity start = loginWith(user, "secret1");
		click(start, R.id.btn_login);
		next(start, MainActivity.class);
		assertEquals(user, prefs.getString("user", ""));
		// The default "x" makes this pass only if an empty password was actually written, not if
		// the key is missing; the default 1 below does the same for islogself.
		assertEquals("", prefs.getString("pwd", "x"));
		assertEquals(0, prefs.getInt("islogself", 1));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerErrors() throws Exception {
		String user = newName();
		// Unlike newAccount, this account stays inactive, which is why the correct password below
		// gives the not-activated message.
		register(user, "secret1");
		click(loginWith("", "secret1"), R.id.btn_login);
		assertEquals("The user name must not be empty", awaitToast());
		click(loginWith(user, ""), R.id.btn_login);
		assertEquals("The password must not be empty", awaitToast());
		click(loginWith(user, "secret1"), R.id.btn_login);
		assertEquals("The account is not activated yet", awaitToast());
		// The account is still inactive, yet the answer is wrong password, because the login
		// compares the password before the activation flag; a second click shows a repeated
		// failure gives the same toast.
		StartActivity wrong = loginWith(user, "secret2");
		click(wrong, R.id.btn_login);
		assertEquals("Wrong password", awaitToast());
		click(wrong, R.id.btn_login);
		assertEquals("Wrong password", awaitToast());
		// A name that was never registered fails at the first check, before any password is
		// compared.
		click(loginWith(newName(), "secret1"), R.id.btn_login);
		assertEquals("The account does not exist", awaitToast());
		// Waits until no MyTimeThread is alive, so timer threads from these start screens do not
		// run on into the next test.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof StartActivity.MyTimeThread));
	}

	@Test
	public void forgotPasswordShowsTheNewOneAndItLogsIn() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		// Built through a kept controller rather than open, so the test can drive this screen's
		// lifecycle after the reset screen closes.
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity start = controller.get();
		click(start, R.id.btn_pwd);
		ResetPwd0Activity reset = next(start, ResetPwd0Activity.class);
		type(reset, R.id.edit_user, user);
		click(reset, R.id.btn_get);
		await(() -> reset.isFinishing());
		// Pausing and resuming the start screen is the step after which the test expects the reset
		// password in both text fields. The reset password is a random eight-digit number, so it
		// is compared with SystemValue.ResetPwd rather than a literal.
		controller.pause().resume();
		String pwd = ((TextView) start.findViewById(R.id.textView_pwd_reset)).getText().toString();
		assertEquals(SystemValue.ResetPwd, pwd);
		assertEquals(pwd, ((TextView) start.findViewById(R.id.edit_pwd)).getText().toString());
		// Logging in with the shown password proves that it replaced secret1.
		click(start, R.id.btn_login);
		next(start, MainActivity.class);
	}

	@Test
	public void resetRefusesEmptyAndUnknownAccount() throws Exception {
		// No account is created here, so the second click uses a name the account store has never
		// seen.
		ResetPwd0Activity reset = open(ResetPwd0Activity.class, null);
		click(reset, R.id.btn_get);
		assertEquals("The user name must not be empty", awaitToast());
		type(reset, R.id.edit_user, newName());
		click(reset, R.id.btn_get);
		assertEquals("The account does not exist", awaitToast());
	}

	@Test
	public void linksOpenMainAndNewUserAndBackCloses() throws Exception {
		StartActivity start = open(StartActivity.class, null);
		// One start screen serves all three buttons, since each click only starts another activity
		// until back is pressed.
		click(start, R.id.btn_login_per);
		next(start, MainActivity.class);
		click(start, R.id.btn_newuser);
		next(start, NewUserActivity.class);
		click(start, R.id.back);
		assertTrue(start.isFinishing());
	}

	@Test
	public void companionAppIsLaunchedWhenInstalled() {
		// Adding a package under the companion's name to the shadow package manager makes it look
		// installed, so the button should launch it rather than install it.
		PackageInfo info = new PackageInfo();
		info.packageName = "bo.syncview.client";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		StartActivity start = open(StartActivity.class, null);
		click(start, R.id.btn_p2pcamera);
		Intent launch = shadowOf(start).getNextStartedActivity();
		assertEquals("bo.syncview.client.MainActivity", launch.getComponent().getClassName());
	}

	@Test
	public void companionAppInstallerGetsTheBundledApk() throws Exception {
		// With no such package installed, the button is expected to start the installer for a file
		// whose bytes match the bundled SyncView.apk asset.
		StartActivity start = open(StartActivity.class, null);
		click(start, R.id.btn_p2pcamera);
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path must point at a complete copy on disk by the time the intent is
		// sent.
		File apk = new File(install.getData().getPath());
		try (InputStream asset = app.getAssets().open("SyncView.apk")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}
}

package object.g4one.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the screens as the app joins them: BizService is up (Splash starts it), each started
 * activity is opened from the Intent that started it, and background threads are waited for.
 */
public abstract class AppFlow {
	private static int accounts;
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void startService() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupService(BizService.class);
		prefs = app.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE);
	}

	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the activity that from starts, checks its class and opens it. */
	protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return open(type, started[0]);
	}

	protected static String awaitToast() throws Exception {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String newName() {
		return "user" + (100 + ++accounts);
	}

	protected static void fillUserInfo(Activity activity, String user, String email,
			String phone, String pwd, String pwd1) {
		type(activity, R.id.edit_user, user);
		type(activity, R.id.edit_emmail, email);
		type(activity, R.id.edit_phone, phone);
		type(activity, R.id.edit_pwd, pwd);
		type(activity, R.id.edit_pwd1, pwd1);
	}

	/** The activation code the server mailed to this address. */
	protected static String mailedCode(String email) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeCaller")) {
			if (item.msg.startsWith("mail to " + email + ":")) {
				code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Registers through NewUserActivity and returns the activation screen it opens. */
	protected static ActiveUserActivity register(String user, String pwd) throws Exception {
		NewUserActivity reg = open(NewUserActivity.class, null);
		fillUserInfo(reg, user, user + "@mail.test", "5550100", pwd, pwd);
		click(reg, R.id.btn_regiset);
		return next(reg, ActiveUserActivity.class);
	}

	/** Registers and activates an account as a new user would. */
	protected static void newAccount(String user, String pwd) throws Exception {
		final ActiveUserActivity active = register(user, pwd);
		type(active, R.id.edit_active, mailedCode(user + "@mail.test"));
		click(active, R.id.btn_login);
		await(() -> shadowOf(active).getNextStartedActivity() != null);
	}

	/** Logs in through StartActivity, remembering the password, and opens the main screen. */
	protected static MainActivity login(String user, String pwd) throws Exception {
		StartActivity start = open(StartActivity.class, null);
		type(start, R.id.edit_user, user);
		type(start, R.id.edit_pwd, pwd);
		((CheckBox) start.findViewById(R.id.checkBox1)).setChecked(true);
		click(start, R.id.btn_login);
		MainActivity main = next(start, MainActivity.class);
		assertTrue(start.isFinishing());
		return main;
	}
}

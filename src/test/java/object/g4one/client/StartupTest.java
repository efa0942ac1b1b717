/*
 * Checks how the client starts: the splash screen and its two buttons, the boot receiver, and the
 * login that records the user's DID. Several tests set static fields on SystemValue or write
 * preferences before acting, because the code under test reads that shared state to choose its
 * path.
 */
package object.g4one.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import object.p2pipcam.system.SystemValue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppFlow {

	@Test
	public void splashStartsServiceThenMainScreenClosesIt() throws Exception {
		// The service start is checked before next, so it must already be requested once the
		// splash is open.
		Splash splash = open(Splash.class, null);
		assertEquals(BizService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		next(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashButtonsLogInSavedUserOrAskForLogin() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		// commit writes synchronously, so the saved login is in place before the splash reads it.
		prefs.edit().putString("user", user).putString("pwd", "secret1").putInt("islogself", 1).commit();
		Splash splash = open(Splash.class, null);
		click(splash, R.id.btn_log);
		next(splash, MainActivity.class);

		// With islogself at 0, the same saved user is no longer logged in and the button leads to
		// the login screen.
		prefs.edit().putInt("islogself", 0).commit();
		splash = open(Splash.class, null);
		click(splash, R.id.btn_log);
		next(splash, StartActivity.class);
		click(splash, R.id.btn_regiset);
		next(splash, NewUserActivity.class);
	}

	@Test
	public void bootStartsServiceOnlyWhenNotRunning() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// ISRUN is a static flag shared with the app; while it is true, the receiver is expected
		// to start nothing.
		SystemValue.ISRUN = true;
		new BootBroadcastReceiver().onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedService());

		SystemValue.ISRUN = false;
		new BootBroadcastReceiver().onReceive(app, boot);
		assertEquals(BizService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceKeepsTheUsersDid() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		// Cleared first so the later check proves this login set it; the account store sends back
		// a DID of the form USER plus six digits through CallBackUerDid.
		SystemValue.LogUserDid = "";
		login(user, "secret1");
		assertFalse(SystemValue.LogUserDid.isEmpty());
		assertEquals(SystemValue.LogUserDid, prefs.getString("loguid", ""));
	}
}

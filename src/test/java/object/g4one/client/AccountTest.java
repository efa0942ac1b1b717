/*
 * Drives the account screens end to end through the AppFlow helpers: registration, activation with
 * the code read from the log, login, the password change on the about screen and the profile edit.
 * Each test takes fresh names from newName's static counter, so accounts made by one test cannot
 * clash with another test's. Each rule is checked through the toast text that a refused submit
 * shows.
 */
package object.g4one.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppFlow {

	@Test
	public void registerOpensActivationForTheNewAccount() throws Exception {
		String user = newName();
		ActiveUserActivity active = register(user, "secret1");
		assertEquals(user, active.getIntent().getStringExtra("ActiveUser"));
		assertEquals("secret1", active.getIntent().getStringExtra("ActivePwd"));
		// The activation screen shows the e-mail passed in its email extra, here user +
		// "@mail.test".
		assertEquals(user + "@mail.test", text(active, R.id.tv_show));
	}

	@Test
	public void registerRefusesBrokenRuleAndTakenName() throws Exception {
		String user = newName();
		register(user, "secret1");
		NewUserActivity reg = open(NewUserActivity.class, null);
		// "abc" has 3 characters, so checkUserInfo stops at the length rule and nothing is sent;
		// the second try passes every local rule, so its refusal comes from the register call's
		// negative code.
		fillUserInfo(reg, "abc", "abc@mail.test", "5550100", "secret1", "secret1");
		click(reg, R.id.btn_regiset);
		assertEquals("The user name needs at least 6 characters", awaitToast());
		fillUserInfo(reg, user, "x@mail.test", "5550100", "secret1", "secret1");
		click(reg, R.id.btn_regiset);
		assertEquals("The user name is taken", awaitToast());
	}

	@Test
	public void activationSavesAccountAndReturnsToLogin() throws Exception {
		String user = newName();
		ActiveUserActivity active = register(user, "secret1");
		// mailedCode takes the last word of the NativeCaller log line for this address; what was
		// saved to prefs is checked only after StartActivity opens.
		type(active, R.id.edit_active, mailedCode(user + "@mail.test"));
		click(active, R.id.btn_login);
		next(active, StartActivity.class);
		assertEquals(user, prefs.getString("user", ""));
		assertEquals("secret1", prefs.getString("pwd", ""));
		login(user, "secret1");
	}

	@Test
	public void activationRefusesEmptyAndWrongCode() throws Exception {
		ActiveUserActivity active = register(newName(), "secret1");
		// The first submit has an empty code field and the second a wrong code; neither leaves
		// this screen.
		click(active, R.id.btn_login);
		assertEquals("Please enter the activation code", awaitToast());
		type(active, R.id.edit_active, "wrong");
		click(active, R.id.btn_login);
		assertEquals("Wrong activation code", awaitToast());
	}

	@Test
	public void accountScreenChangesPasswordAndLeadsBackToLogin() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		MainActivity main = login(user, "secret1");
		click(main, R.id.btn_about);
		BizAboutActivity about = next(main, BizAboutActivity.class);
		assertEquals(user, text(about, R.id.tv_biz_user));
		click(about, R.id.btn_biz_edit_userinfo);
		next(about, EditUserinfoActivity.class);
		// Clicked on about, which stays open after EditUserinfoActivity was started; the password
		// popup is read as the latest PopupWindow.
		click(about, R.id.btn_biz_more_edit_pwd);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.editText_one)).setText("secret2");
		((EditText) popup.findViewById(R.id.editText_two)).setText("secret2");
		popup.findViewById(R.id.popup_ok).performClick();
		// After about finishes, MainActivity must start StartActivity and finish, as its
		// backToLogin does.
		await(() -> about.isFinishing());
		next(main, StartActivity.class);
		assertTrue(main.isFinishing());
		login(user, "secret2");
	}

	@Test
	public void accountScreenRefusesEmptyMismatchAndLoggedOutChange() throws Exception {
		// Only a user name is put in prefs, without logging in, so even matching passwords end in
		// the could-not-be-changed toast.
		prefs.edit().putString("user", newName()).commit();
		BizAboutActivity about = open(BizAboutActivity.class, null);
		click(about, R.id.btn_biz_more_edit_pwd);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		EditText one = (EditText) popup.findViewById(R.id.editText_one);
		EditText two = (EditText) popup.findViewById(R.id.editText_two);
		popup.findViewById(R.id.popup_ok).performClick();
		assertEquals("Please enter the new password twice", awaitToast());
		one.setText("secret2");
		two.setText("secret3");
		popup.findViewById(R.id.popup_ok).performClick();
		assertEquals("The two passwords do not match", awaitToast());
		two.setText("secret2");
		popup.findViewById(R.id.popup_ok).performClick();
		assertEquals("The password could not be changed", awaitToast());
	}

	@Test
	public void editUserInfoSavesAndTheNewPasswordLogsIn() throws Exception {
		String user = newName();
		newAccount(user, "secret1");
		MainActivity main = login(user, "secret1");
		EditUserinfoActivity edit = open(EditUserinfoActivity.class, null);
		// Waits until the e-mail field is filled, since the profile arrives after the screen
		// opens.
		await(() -> text(edit, R.id.edit_emmail).equals(user + "@mail.test"));
		assertEquals(user, text(edit, R.id.edit_user));
		// "555-0199" fails isNumeric on its dashes; "5550199" passes.
		type(edit, R.id.edit_phone, "555-0199");
		click(edit, R.id.btn_edite_user_info);
		assertEquals("The phone number may hold digits only", awaitToast());
		type(edit, R.id.edit_phone, "5550199");
		type(edit, R.id.edit_pwd, "secret9");
		type(edit, R.id.edit_pwd1, "secret9");
		click(edit, R.id.btn_edite_user_info);
		await(() -> edit.isFinishing());
		assertEquals("secret9", prefs.getString("pwd", ""));
		assertEquals("5550199", prefs.getString(user + "_phone", ""));
		// Saving the profile also sends main back to login, where the new password then works.
		next(main, StartActivity.class);
		login(user, "secret9");
		EditUserinfoActivity again = open(EditUserinfoActivity.class, null);
		assertEquals("5550199", text(again, R.id.edit_phone));
	}

	@Test
	public void editUserInfoRefusesBrokenRulesAndTakenName() throws Exception {
		String other = newName();
		newAccount(other, "secret1");
		String user = newName();
		newAccount(user, "secret1");
		login(user, "secret1");
		EditUserinfoActivity edit = open(EditUserinfoActivity.class, null);
		await(() -> text(edit, R.id.edit_emmail).length() > 0);
		// Each try breaks one rule and repairs the one before, in the order checkUserInfo tests
		// them, so each toast names only the rule just broken.
		type(edit, R.id.edit_emmail, "");
		click(edit, R.id.btn_edite_user_info);
		assertEquals("Please enter an e-mail address", awaitToast());
		type(edit, R.id.edit_emmail, "mail.test");
		click(edit, R.id.btn_edite_user_info);
		assertEquals("The e-mail address is not valid", awaitToast());
		type(edit, R.id.edit_emmail, user + "@mail.test");
		type(edit, R.id.edit_pwd, "abc");
		type(edit, R.id.edit_pwd1, "abc");
		click(edit, R.id.btn_edite_user_info);
		assertEquals("The password needs at least 6 characters", awaitToast());
		// pwd1 is typed before pwd so the pair differs: secret1 against secret2.
		type(edit, R.id.edit_pwd1, "secret2");
		type(edit, R.id.edit_pwd, "secret1");
		click(edit, R.id.btn_edite_user_info);
		assertEquals("The two passwords do not match", awaitToast());
		type(edit, R.id.edit_pwd1, "secret1");
		type(edit, R.id.edit_user, other);
		click(edit, R.id.btn_edite_user_info);
		assertEquals("The user name is taken", awaitToast());
		// Matching passwords do not help; the other account's name is still refused.
		type(edit, R.id.edit_pwd, "secret2");
		type(edit, R.id.edit_pwd1, "secret2");
		click(edit, R.id.btn_edite_user_info);
		assertEquals("The user name is taken", awaitToast());
	}
}

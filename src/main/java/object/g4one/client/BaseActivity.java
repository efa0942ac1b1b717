/*
 * Gives the app's screens shared helpers: short or long toasts from a string resource or plain
 * text, the start of a P2P camera session through NativeCaller, and the check of registration or
 * profile input. checkUserInfo tests its rules in a fixed order and stops at the first one broken.
 * It toasts that rule's message itself, so a caller only needs the boolean it returns.
 */
package object.g4one.client;

import android.app.Activity;
import android.widget.Toast;

import java.util.regex.Pattern;

import object.p2pipcam.nativecaller.NativeCaller;

public class BaseActivity extends Activity {

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void showToastLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts the P2P session with a camera; its status comes back through BizService.
	 */
	public void StartPPPP(String did, String user, String pwd) {
		NativeCaller.StartPPPP(did, user, pwd);
	}

	/**
	 * The rules for a user's info, in order; toasts the first one broken.
	 */
	protected boolean checkUserInfo(String user, String email, String phone,
			String pwd, String pwd1) {
		if (user == null || user.length() == 0) {
			showToast(R.string.regiset_user_show_user);
		} else if (email == null || email.length() == 0) {
			showToast(R.string.regiset_user_show_email);
		} else if (phone == null || phone.length() == 0) {
			showToast(R.string.regiset_user_show_phone);
		} else if (pwd == null || pwd.length() == 0) {
			showToast(R.string.regiset_user_show_pwd1);
		} else if (pwd1 == null || pwd1.length() == 0) {
			showToast(R.string.regiset_user_show_pwd2);
		} else if (user.length() < 6) {
			showToast(R.string.regiset_user_show_user_len);
		} else if (email.indexOf("@") <=0) {
			showToast(R.string.regiset_user_show_email_len);
		} else if (!isNumeric(phone) ) {
			showToast(R.string.regiset_user_show_phone_len);
		} else if (pwd.length() < 6) {
			showToast(R.string.regiset_user_show_pwd1_len);
		} else if (!pwd.equals(pwd1) ) {
			showToast(R.string.regiset_user_show_pwd2_len);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The pattern [0-9]* also matches the empty string, but checkUserInfo only gets here after
	 * refusing an empty phone; "5550100" passes and "555-0199" fails on the dash.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}

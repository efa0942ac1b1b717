package object.p2pipcam.nativecaller;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the camera maker's native P2P library, which no registry serves, for the account
 * server behind it and for the cameras it reaches. Accounts live in memory and every answer is
 * computed from the input. Like the native library it calls the Java callbacks by name on the
 * object handed to PPPPSetBizCallbackContext. A negative return is an error code.
 */
public class NativeCaller {
	public static final int ERR_NO_USER = -1;
	public static final int ERR_WRONG_PWD = -2;
	public static final int ERR_NOT_ACTIVE = -3;
	public static final int ERR_USER_TAKEN = -4;
	public static final int ERR_ACTIVE_CODE = -5;
	public static final int ERR_NOT_LOGIN = -6;
	public static final int ERR_NOT_INIT = -7;

	private static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	private static final int PPPP_STATUS_CONNECTING = 0;
	private static final int PPPP_STATUS_ON_LINE = 2;
	private static final int PPPP_STATUS_INVALID_ID = 5;

	private static class Account {
		String did, user, pwd, mail, mtel, name = "", addr = "", code;
		int age, sex, regTime, lastLgnTime;
		boolean active;
	}

	private static final List<Account> accounts = new ArrayList<Account>();
	private static final List<String> sessions = new ArrayList<String>();
	private static final Random random = new Random();
	private static Account login;
	private static Object callback;
	private static String server;

	public static synchronized int PPPPInitial(String svr) {
		server = svr;
		return 0;
	}

	public static synchronized int PPPPNetworkDetect() {
		return server == null ? ERR_NOT_INIT : 0;
	}

	public static synchronized void PPPPSetBizCallbackContext(Object object) {
		callback = object;
	}

	public static synchronized int DeBZInitial() {
		login = null;
		callback = null;
		return 0;
	}

	/**
	 * Adds a not yet activated account; its DID comes back through CallBackUerDid and its
	 * activation code is mailed (logged under the tag NativeCaller).
	 */
	public static synchronized int BZUserRegist(String user, String pwd, String mail, String mtel) {
		if (find(user) != null) {
			return ERR_USER_TAKEN;
		}
		Account a = new Account();
		a.did = String.format("USER%06d", accounts.size() + 1);
		a.user = user;
		a.pwd = pwd;
		a.mail = mail;
		a.mtel = mtel;
		a.regTime = now();
		a.code = String.format("%06d", random.nextInt(1000000));
		accounts.add(a);
		Log.i("NativeCaller", "mail to " + mail + ": activation code " + a.code);
		call("CallBackUerDid", a.did, a.user, a.pwd, a.mail);
		return 0;
	}

	public static synchronized int BZUserActive(String did, String code) {
		for (Account a : accounts) {
			if (a.did.equals(did)) {
				if (!a.code.equals(code)) {
					return ERR_ACTIVE_CODE;
				}
				a.active = true;
				return 0;
			}
		}
		return ERR_NO_USER;
	}

	public static synchronized int BZUserLogin(String user, String pwd) {
		Account a = find(user);
		if (a == null) {
			return ERR_NO_USER;
		}
		if (!a.pwd.equals(pwd)) {
			return ERR_WRONG_PWD;
		}
		if (!a.active) {
			return ERR_NOT_ACTIVE;
		}
		login = a;
		a.lastLgnTime = now();
		call("CallBackAppLog", UUID.randomUUID().toString(), "1.0");
		call("CallBackUerDid", a.did, a.user, a.pwd, a.mail);
		return 0;
	}

	/**
	 * Gives the account a new password and sends it back through CallBackResetPwd.
	 */
	public static synchronized int BZUserResetPwd(String user) {
		Account a = find(user);
		if (a == null) {
			return ERR_NO_USER;
		}
		a.pwd = String.format("%08d", random.nextInt(100000000));
		call("CallBackResetPwd", a.user, a.pwd);
		return 0;
	}

	public static synchronized int BZEditUserPwd(String user, String pwd) {
		if (login == null || !login.user.equals(user)) {
			return ERR_NOT_LOGIN;
		}
		login.pwd = pwd;
		return 0;
	}

	public static synchronized int BZUserinfoGet() {
		if (login == null) {
			return ERR_NOT_LOGIN;
		}
		Account a = login;
		call("CallBackUserInfo", a.did, a.mail, a.mtel, a.name, a.addr, a.user, a.pwd,
				a.age, a.sex, a.regTime, a.lastLgnTime);
		return 0;
	}

	public static synchronized int BZUserinfoSet(String uID, String mtel, String mail,
			String name, String addr, String acc, String pwd, int age, int sex,
			int regTime, int lastLgnTime) {
		if (login == null || !login.did.equals(uID)) {
			return ERR_NOT_LOGIN;
		}
		Account other = find(acc);
		if (other != null && other != login) {
			return ERR_USER_TAKEN;
		}
		login.mtel = mtel;
		login.mail = mail;
		login.name = name;
		login.addr = addr;
		login.user = acc;
		login.pwd = pwd;
		login.age = age;
		login.sex = sex;
		return 0;
	}

	/**
	 * Reaches the camera: reports connecting, then online, or invalid id for a DID that is not
	 * letters, digits and letters.
	 */
	public static int StartPPPP(String did, String user, String pwd) {
		synchronized (NativeCaller.class) {
			sessions.add(did);
		}
		call("PPPPMsgNotify", did, MSG_NOTIFY_TYPE_PPPP_STATUS, PPPP_STATUS_CONNECTING);
		if (did == null || !did.matches("[A-Za-z]+[0-9]+[A-Za-z]*")) {
			call("PPPPMsgNotify", did, MSG_NOTIFY_TYPE_PPPP_STATUS, PPPP_STATUS_INVALID_ID);
			return -1;
		}
		call("PPPPMsgNotify", did, MSG_NOTIFY_TYPE_PPPP_STATUS, PPPP_STATUS_ON_LINE);
		return 0;
	}

	public static synchronized int StopPPPP(String did) {
		sessions.remove(did);
		return 0;
	}

	private static Account find(String user) {
		for (Account a : accounts) {
			if (a.user.equals(user)) {
				return a;
			}
		}
		return null;
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private static void call(String name, Object... args) {
		Object target = callback;
		if (target == null) {
			return;
		}
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					m.invoke(target, args);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}
}

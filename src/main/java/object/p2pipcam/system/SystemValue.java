package object.p2pipcam.system;

/**
 * Values the screens and BizService share while the app runs.
 */
public class SystemValue {
	public static boolean logToMain;
	// P2P server setting handed to NativeCaller.PPPPInitial: this machine
	public static String SystemSerVer = "localhost";
	public static String LogUserDid;
	public static String ResetPwd;
	public static String ResetUser;
	public static boolean ISRUN;
	public static String OneKeyDID;
	public static String OneKeyUSER;
	public static String OneKeyPWD;
	public static int WifiSetting;
}

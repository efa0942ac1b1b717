/*
 * Bound service that bridges the native biz library and the screens: onCreate sets
 * SystemValue.ISRUN and hands this instance to NativeCaller.PPPPSetBizCallbackContext, and the
 * public callback methods then log each result and pass it to the listener a screen stored through
 * the matching static setter. Each listener type has one static slot, so a new listener replaces
 * the old, and with a null slot the result is only logged. Some callbacks update shared state
 * instead: the user DID goes to preferences and SystemValue.LogUserDid, reset credentials to
 * SystemValue. onDestroy clears ISRUN and tears down the native side on a separate thread.
 */
package object.g4one.client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.system.SystemValue;
import object.p2pipcam.utils.CommonUtil;

public class BizService extends Service {
	/**
	 * Static, so screens can register without binding; the slots keep their listeners across
	 * service instances and are not cleared in onDestroy.
	 */
	private static UserInfoface userInfoface;
	private static LogInInterface logInInterface;
	private static FriendDevInterface friendDevInterface;
	private static MessageNumberInterface messageNumberInterface;
	private static MessageListInterface messageListInterface;
	private static DevListInterface devListInterface;
	private static DevGroupListInterface devGroupListInterface;
	private static OneKeyConnectStatusInterface oneKeyConnectStatusInterface;
	private SharedPreferences preuser;
	
	/**
	 * Each setter overwrites the single slot for its type; passing null stops delivery to that
	 * type.
	 */
	public static void setUserInfoface(UserInfoface ui){
		 userInfoface=ui;
	}
	public static void setLogInInterface(LogInInterface li){
		 logInInterface=li;
	}
	public static void setFriendDevInterface(FriendDevInterface di){
		friendDevInterface=di;
	}
	public static void setMessageListInterface(MessageListInterface mli){
		messageListInterface=mli;
	}
	public static void setMessageNumberInterface(MessageNumberInterface mni){
		messageNumberInterface=mni;
	}
	public static void setDevListInterface(DevListInterface dli){
		devListInterface=dli;
	}
	public static void setDevGroupListInterface(DevGroupListInterface ddli){
		devGroupListInterface=ddli;
	}
	public static void setOneKeyConnectStatusInterface(OneKeyConnectStatusInterface oi){
		oneKeyConnectStatusInterface=oi;
	}

	public interface  LogInInterface {
		public void BZCallBackLogin( String j_AppId, String j_VerInf);
	}
	public interface  FriendDevInterface  {
		public void BZCallBackFriendDev( String uuid,
				  String logId,
				  String devId,
				  String devName,
				  String typeName,
				int  bEnd);
	}
	public interface  UserInfoface {
		public void CallBackUserInfo(String userID,
				String userMail,
				String userMtel,
				String userName,
				String userAddr,
				String userAcc,
				String userPwd,
				int userAge,
				int userSex,
				int userRegTime,
				int userLastLgnTime) ;
	}
	public interface MessageNumberInterface {
		public void BzCallBackMessageNumber(int Msgunread,
				int Msgreaded,
				int mesgdel) ;
	}
	public interface MessageListInterface {
		public void BzCallBackMessageList(int msgID,
				int pmsgID,
				String msgTitle,
				String msgFrom,
				int msgTag,
				int msgCTime,
				int bEnd) ;
	}
	public interface DevListInterface {
		public void BzCallBackDevListEnd(int dExpireType) ;
	}
	public interface DevGroupListInterface {
		public void BzCallBackDevGroupListEnd(int gc) ;
	}
	public interface OneKeyConnectStatusInterface {
		public void callBackConnectNotify(String did, int msgType, int param) ;
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("tag", "BizService onBind()");
		// A new ControllerBinder per bind; getBridgeService returns this same service object,
		// which a client can use only within this process.
		return new ControllerBinder();
	}

	class ControllerBinder extends Binder {
		public BizService getBridgeService() {
			return BizService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("tag", "BizService onCreate()");
		 preuser = getSharedPreferences("shix_zhao_user", MODE_PRIVATE);
		SystemValue.ISRUN = true;
		// Registers this instance as the target of the native biz callbacks, after ISRUN has been
		// set.
		NativeCaller.PPPPSetBizCallbackContext(this);
	}
	/**
	 * 获取用户信息回调
	 * */
	public void CallBackUserInfo(String j_uID, String j_uMail, String j_umtel,
			String j_uName, String j_uAddr, String j_uAcc, String j_uPwd,
			int uAge, int uSex, int uRegTime, int uLastLgnTime) {
		// Only the id and mail are logged; all eleven values are passed on unchanged in the same
		// order.
		CommonUtil.Log(1, "CallBackUserInfo j_uID:"+j_uID+"  j_uMail:"+j_uMail);
		if(userInfoface!=null){
			userInfoface.CallBackUserInfo(j_uID, j_uMail, j_umtel, j_uName, j_uAddr, j_uAcc, j_uPwd, uAge, uSex, uRegTime, uLastLgnTime);
		}
	}
	/**
	 * 登入标示字符串回调
	 * */
	public void CallBackAppLog(String appID, String appVer) {
		CommonUtil.Log(1, "shix------login backappID:" + appID+" appVer:"+appVer);
		if(logInInterface!=null){
			// The app id and version strings reach the login listener as BZCallBackLogin's j_AppId
			// and j_VerInf.
			logInInterface.BZCallBackLogin(appID, appVer);
		}
	}

	public void CallBack_DoorBell_Logs(String uuid, String user, int status,
			int bEnd) {

	}

	public void CallBackSaleDevList(String did, String user, String pwd, int bEnd) {

	}

	/**
	 * 获取用户组名回调
	 * */
	public void CallBackGroupName(String groupName, String groupDid, int bEnd) {
		CommonUtil.Log(1, "shix---jdoe_groupName:" + groupName
				+ " groupDid:" + groupDid+" bEnd:"+bEnd);
	}

	/**
	 * 获取用户did回调
	 * */
	public void CallBackUerDid(String userDID, String threeUserName,
			String threeUserPwd, String email) {
		CommonUtil.Log(1, "p2p userDID :" + userDID);
		// commit() writes synchronously, so the DID is saved under loguid before
		// SystemValue.LogUserDid, which ActiveUserActivity sends with the activation code, is
		// updated.
		SharedPreferences.Editor editor = preuser.edit();
		editor.putString("loguid", userDID);
		editor.commit();
		SystemValue.LogUserDid = userDID;
		
	}

	/**
	 * 获取友好设备列表回调
	 * */
	public void CallBackDevList(String id, String user, String pwd,
			String name, String groupDid, int bEnd) {
		CommonUtil.Log(1, "jdoe did:" + id + "  name:" + name+"  bEnd:"+bEnd);
		if(friendDevInterface!=null){
			// Arguments go by position: the listener's uuid gets the id, logId the user, devId the
			// password, devName the name and typeName the group DID; bEnd passes as is.
			friendDevInterface.BZCallBackFriendDev(id, user, pwd, name, groupDid, bEnd);
		}
	}

	public void CallBackMessageContent(String content) {
		CommonUtil.Log(1, "MessageContent:" + content);
	}
	/**
	 * 消息数量回调
	 * */
	public void CallBackMessageNumber(int unread, int readed, int bepush) {
		CommonUtil.Log(1, "jdoe CallBackMessageNumber unread:" + unread
				+ "  readed:" + readed+"  bepush:"+bepush);
		if(messageNumberInterface!=null){
			// bepush arrives in the listener's mesgdel parameter.
			messageNumberInterface.BzCallBackMessageNumber(unread, readed, bepush);
		}
	}
	/**
	 *  消息列表回调
	 * */
	public void CallBackMessageList(int msgID, int pmsgID, String msgTitle,
			String msgFrom, int msgTag, int msgCTime, int bEnd) {
		CommonUtil.Log(1, "jdoe CallBackMessageList msgID:" + msgID
				+ "  pmsgID:" + pmsgID + "  msgTitle:" + msgTitle
				+ "  msgFrom:" + msgFrom + "  msgTag:" + msgTag + "  msgCTime:"
				+ msgCTime + "  bEnd:"+ bEnd);
		if(messageListInterface!=null){
			messageListInterface.BzCallBackMessageList(msgID, pmsgID, msgTitle, msgFrom, msgTag, msgCTime, bEnd);
		}
	}

	public void CallBackPush(int type, String content, int extra) {

	}

	/**
	 * Camera status callback: handed to the one-key setup screen
	 * */
	public void PPPPMsgNotify(String did, int msgType, int param) {
		CommonUtil.Log(1, "PPPPMsgNotify did:" + did + " msgType:" + msgType + " param:" + param);
		if(oneKeyConnectStatusInterface!=null){
			// Each status notice goes to the one-key listener; with none set it is only logged.
			oneKeyConnectStatusInterface.callBackConnectNotify(did, msgType, param);
		}
	}

	/**
	 * Reset password callback: the new password for StartActivity
	 * */
	public void CallBackResetPwd(String user, String pwd) {
		// No listener here; the values stay in SystemValue until some screen reads them.
		SystemValue.ResetUser = user;
		SystemValue.ResetPwd = pwd;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SystemValue.ISRUN = false;
		// DeBZInitial runs on its own thread so onDestroy returns without waiting for the native
		// teardown; ISRUN is already false by then.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NativeCaller.DeBZInitial();
			}
		}).start();
	}
}

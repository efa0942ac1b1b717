/*
 * Shows the signed-in account's name, password, phone and email and saves edits both to the native
 * backend and to local preferences. Values from the "shix_zhao_user" preferences fill the form
 * first; a background BZUserinfoGet then answers through the BizService.UserInfoface callback,
 * which stores the server fields and posts GETSUCESS so EditHandler refreshes the form. Saving
 * runs BZUserinfoSet, plus BZEditUserPwd when the password changed, on a worker thread, and
 * EditHandler then writes preferences and closes or shows an error toast.
 */
package object.g4one.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.utils.CommonUtil;

public class EditUserinfoActivity extends BaseActivity implements
        View.OnClickListener, BizService.UserInfoface {
    private Button back, btn_edite_user_info;
    private EditText edit_user, edit_pwd, edit_pwd1, edit_phone, edit_emmail;

    private String user_user, user_pwd, user_email, user_phone;

    private SharedPreferences preuser;
    private static EditUserInfoInterface editUserInfoInterface;
    /**
     * Message codes for EditHandler: fetch done, save done, save failed.
     */
    private final int GETSUCESS = 0, EDITSUCESS = 1, EDITFAIL = 2;
    /**
     * Server copy of the account, filled by CallBackUserInfo; until then the strings are empty
     * (j_uAcc and j_uPwd null) and the ints zero, and a save sends them as they are.
     */
    private String j_uID = "", j_uMail = "", j_umtel = "", j_uName = "",
            j_uAddr = "", j_uAcc, j_uPwd;
    private int uAge, uSex, uRegTime, uLastLgnTime;

    /**
     * Formats seconds since the epoch in Asia/Shanghai time and also makes that zone the process
     * default. The long cast comes before the multiply so values such as 2,000,000,000 do not
     * overflow int; 0 gives "1970-01-01 08:00:00".
     */
    public String paserTime(int time) {
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date((long) time * 1000));
    }

    /**
     * Static, so the listener outlives any one instance; it is told only when a save changes the
     * password.
     */
    public static void setEditUserInfoInterface(EditUserInfoInterface ei) {
        editUserInfoInterface = ei;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ac_edit_user_info);
        preuser = getSharedPreferences("shix_zhao_user",
                Context.MODE_PRIVATE);
        String user = preuser.getString("user", "");
        // old_pwd is the last saved login password, compared with the new one to decide whether
        // BZEditUserPwd and CallBackEditPwd run.
        old_pwd = preuser.getString("pwd", "");
        // Per-account values live under keys prefixed with the saved user name, so user "abc"
        // reads "abc_phone" and the like.
        user_user = preuser.getString(user + "_user", "");
        user_pwd = preuser.getString(user + "_pwd", "");
        user_phone = preuser.getString(user + "_phone", "");
        user_email = preuser.getString(user + "_email", "");
        // Registering before the fetch thread starts lets CallBackUserInfo reach this activity;
        // onDestroy clears it.
        BizService.setUserInfoface(this);
        new Thread() {
            public void run() {
                NativeCaller.BZUserinfoGet();
            }
        }.start();

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_edite_user_info = (Button) findViewById(R.id.btn_edite_user_info);
        btn_edite_user_info.setOnClickListener(this);
        edit_user = (EditText) findViewById(R.id.edit_user);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_emmail = (EditText) findViewById(R.id.edit_emmail);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pwd1 = (EditText) findViewById(R.id.edit_pwd1);
        edit_user.setText(user_user);
        edit_emmail.setText(user_email);
        edit_phone.setText(user_phone);
        edit_pwd.setText(user_pwd);
        edit_pwd1.setText(user_pwd);

    }

    @Override
    protected void onDestroy() {
        // Clears the callback so a late BizService reply does not reach a destroyed activity.
        BizService.setUserInfoface(null);
        super.onDestroy();
    }

    private void hideSof(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        hideSof(edit_emmail);

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        CommonUtil.Vibrate(this, 20L);
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right,
                        R.anim.in_from_left);
                break;
            case R.id.btn_edite_user_info:
                // Stored in fields so the worker thread and EditHandler see the same values after
                // this method returns.
                user = edit_user.getText().toString().trim();
                pwd = edit_pwd.getText().toString().trim();
                pwd1 = edit_pwd1.getText().toString().trim();
                phone = edit_phone.getText().toString().trim();
                email = edit_emmail.getText().toString().trim();
                CommonUtil.Log(1, "user:" + user
                        + "  phone:" + phone + "  email:" + email);
                if (checkUserInfo(user, email, phone, pwd, pwd1)) {
                        new Thread() {
                            public void run() {
                                // Sends the edited name, phone, email and password together with
                                // the server's ID, name, address, age, sex and times kept from
                                // CallBackUserInfo.
                                int ret = NativeCaller.BZUserinfoSet(j_uID, phone, email, j_uName,
                                        j_uAddr, user, pwd, uAge, uSex,
                                        uRegTime, uLastLgnTime);
                                // The password call runs only if the profile update succeeded and
                                // the password differs from the saved one; its result then decides
                                // success.
                                if (ret >= 0 && !old_pwd.equals(pwd)) {
                                    ret = NativeCaller.BZEditUserPwd(user, pwd1);
                                }
                                if (ret >= 0) {
                                    EditHandler.sendEmptyMessage(EDITSUCESS);
                                } else {
                                    Message message = EditHandler.obtainMessage();
                                    message.what = EDITFAIL;
                                    message.arg1 = ret;
                                    // The negative return code travels in arg1 so the handler can
                                    // turn it into an error message.
                                    EditHandler.sendMessage(message);
                                }
                            }
                        }.start();
                }
                break;
            default:
                break;
        }

    }

    public boolean isEmail(String email) {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void CallBackUserInfo(String j_uID, String j_uMail, String j_umtel,
                                 String j_uName, String j_uAddr, String j_uAcc, String j_uPwd,
                                 int uAge, int uSex, int uRegTime, int uLastLgnTime) {
        this.j_uID = j_uID;
        this.j_uMail = j_uMail;
        this.j_umtel = j_umtel;
        this.j_uName = j_uName;
        this.j_uAddr = j_uAddr;
        this.j_uAcc = j_uAcc;
        this.j_uPwd = j_uPwd;
        this.uAge = uAge;
        this.uSex = uSex;
        this.uRegTime = uRegTime;
        this.uLastLgnTime = uLastLgnTime;
        // Posting to EditHandler moves the form update onto the main thread, whichever thread
        // delivers this callback.
        EditHandler.sendEmptyMessage(GETSUCESS);
    }

    public interface EditUserInfoInterface {
        public void CallBackEditPwd();
    }

    private Handler EditHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETSUCESS: {


                    // Server values replace the form only when the email passes isEmail and the
                    // phone passes isNumeric; each field is then set only if longer than two
                    // characters, so short or missing values keep what preferences supplied.
                    if (isEmail(j_uMail) && isNumeric(j_umtel)) {
                        if (j_uMail != null && j_uMail.length() > 2) {
                            edit_emmail.setText(j_uMail);
                        }
                        if (j_umtel != null && j_umtel.length() > 2) {
                            edit_phone.setText(j_umtel);
                        }
                        if (j_uAcc != null && j_uAcc.length() > 2) {
                            edit_user.setText(j_uAcc);
                        }
                        if (j_uPwd != null && j_uPwd.length() > 2) {
                            edit_pwd.setText(j_uPwd);
                            edit_pwd1.setText(j_uPwd);
                        }
                    }
                    break;
                }
                case EDITSUCESS:

                    SharedPreferences.Editor editor = preuser.edit();
                    // Saves under the new user name's key prefix and makes it the current login;
                    // islogself is reset to 0.
                    editor.putString(user + "_user", user);
                    editor.putString(user + "_pwd", pwd);
                    editor.putString(user + "_phone", phone);
                    editor.putString(user + "_email", email);
                    editor.putString("user", user);
                    editor.putString("pwd", pwd);
                    editor.putInt("islogself", 0);
                    editor.commit();
                    // The listener fires only when the password changed, checked against the value
                    // read in onCreate.
                    if (!old_pwd.equals(pwd) && editUserInfoInterface != null) {
                        editUserInfoInterface.CallBackEditPwd();
                    }
                    finish();
                    overridePendingTransition(R.anim.out_to_right,
                            R.anim.in_from_left);
                    break;
                case EDITFAIL:
                    // Maps the code from BZUserinfoSet or BZEditUserPwd to text through
                    // CommonErrerString.
                    Toast.makeText(
                            EditUserinfoActivity.this,
                            CommonUtil.CommonErrerString(getApplicationContext(),
                                    msg.arg1), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Declared here but set in onCreate and onClick and read by EditHandler.
     */
    private String old_pwd = "", user = "", pwd = "", pwd1 = "", phone = "",
            email = "";
}

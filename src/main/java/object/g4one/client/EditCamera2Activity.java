/*
 * Lets the user change a camera's name, user and password, prefilled from the launching intent's
 * extras, and hands the result on by broadcast. onCreate reads the extras, binds the views and
 * registers a receiver for "add_one_key_exit" that closes the screen; onDestroy unregisters it.
 * The next button checks the fields, sends a broadcast limited to this app carrying the edits with
 * the unchanged camera ID, then finishes.
 */
package object.g4one.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import object.p2pipcam.utils.VibratorUtil;

/**
 * Activity for editing a camera's basic info
 */
public class EditCamera2Activity extends BaseActivity implements View.OnClickListener {
    private static final int SEARCH_TIME = 3 * 1000;
    private Button back, done, btn_next;
    private EditText devNameEdit = null;
    private EditText userEdit = null;
    private EditText pwdEdit = null;
    private String strName = "";
    private String strUser = "";
    private String strPwd = "";
    /**
     * Device ID of the camera being edited; it is never changed here and is sent back under both
     * ID keys.
     */
    private String strOldDID = "";
    private MyBroadCast receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.add_camera2);
        Intent in = getIntent();
        strOldDID = in.getStringExtra("cameraid");
        strName = in.getStringExtra("camera_name");
        strUser = in.getStringExtra("camera_user");
        strPwd = in.getStringExtra("camera_pwd");

        // findView must run after the extras are read, since it copies strName, strUser and strPwd
        // into the edit boxes, and before InitParams, which attaches listeners to the buttons it
        // looks up.
        findView();
        InitParams();

        // Lets another screen close this one by broadcasting "add_one_key_exit"; the registration
        // is undone in onDestroy.
        receiver = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_one_key_exit");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void hideSof(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard through the password box's window token so it does not stay up after
        // the screen leaves the foreground.
        hideSof(pwdEdit);
        super.onPause();
    }

    private void InitParams() {
        back.setOnClickListener(this);
        done.setOnClickListener(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void findView() {
        back = (Button) findViewById(R.id.back);
        done = (Button) findViewById(R.id.done);
        devNameEdit = (EditText) findViewById(R.id.editDevName);
        userEdit = (EditText) findViewById(R.id.editUser);
        pwdEdit = (EditText) findViewById(R.id.editPwd);

        devNameEdit.setText(strName);
        userEdit.setText(strUser);
        pwdEdit.setText(strPwd);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Every click gives a 20 ms vibration before the button is dispatched.
        VibratorUtil.Vibrate(this, 20L);
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Called right after finish so the closing uses the slide-out animations instead
                // of the default transition.
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.btn_next:
               done1();
               break;
            default:
                break;
        }
    }

    private void hiddenInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Done or saveing camera
     */
    private void done1() {
        Intent in = new Intent();

        String strDevName = devNameEdit.getText().toString();
        String strUser = userEdit.getText().toString();
        String strPwd = pwdEdit.getText().toString();

        // Name and user must be non-empty; the password may be empty. On failure a toast is shown
        // and the screen stays open.
        if (strDevName.length() == 0) {
            showToast(R.string.input_camera_name);
        } else if (strUser.length() == 0) {
            showToast(R.string.input_camera_user);
        } else {
            in.setAction("object.ipcam.client.camerainforeceiver");
            // setPackage limits delivery to receivers inside this app.
            in.setPackage(getPackageName());
            // Option 2 goes to the receiver with the edited values; cameraid and camera_old_id
            // both carry the original ID, since the ID is not editable on this screen.
            in.putExtra("camera_option", 2);
            in.putExtra("camera_name", strDevName);
            in.putExtra("cameraid", strOldDID);
            in.putExtra("camera_old_id", strOldDID);
            in.putExtra("camera_user", strUser);
            in.putExtra("camera_pwd", strPwd);
            sendBroadcast(in);

            finish();

            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("add_one_key_exit")) {
                EditCamera2Activity.this.finish();
            }
        }

    }
}

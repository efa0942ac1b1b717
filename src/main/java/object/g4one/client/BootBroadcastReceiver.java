/*
 * Starts BizService when this broadcast arrives, unless SystemValue.ISRUN is already true, after
 * writing two fixed log lines.
 */
package object.g4one.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import object.p2pipcam.system.SystemValue;

/**
 * 用广播接收开机启动完成的通知，可以开机自启动app
 **/
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("test", "reboot-startserver");
        Log.e("TAG", "zhao-\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421\ufffd\ufffd\ufffd\ufffd\ufffd");
        // While the ISRUN flag is set, no further start request is sent, so repeated broadcasts do
        // not start the service again.
        if(!SystemValue.ISRUN){
            Intent i = new Intent(context, BizService.class);
            context.startService(i);
        }


    }
}

/*
 * Static helpers: Log writes level 1 as debug and any other level as error under one tag, and
 * Vibrate delegates to VibratorUtil.
 */
package object.p2pipcam.utils;

import android.content.Context;

import object.g4one.client.R;

public class CommonUtil {
	private static final String TAG = "g4one";

	public static void Log(int level, String msg) {
		if (level == 1) {
			android.util.Log.d(TAG, msg);
		} else {
			android.util.Log.e(TAG, msg);
		}
	}

	public static void Vibrate(Context context, long milliseconds) {
		VibratorUtil.Vibrate(context, milliseconds);
	}

	/**
	 * The text of a server error code: commont_retN for code -N, else unknow_error.
	 */
	public static String CommonErrerString(Context context, int ret) {
		// getIdentifier returns 0 for a name with no string resource, and that selects
		// unknow_error instead.
		int resId = context.getResources().getIdentifier("commont_ret" + (-ret),
				"string", context.getPackageName());
		return context.getString(resId != 0 ? resId : R.string.unknow_error);
	}
}

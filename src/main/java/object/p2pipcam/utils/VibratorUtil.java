/*
 * Vibrates the device for the given number of milliseconds through the system Vibrator service.
 */
package object.p2pipcam.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}

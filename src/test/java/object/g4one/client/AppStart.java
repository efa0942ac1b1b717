/*
 * start opens the launcher Intent and then loops, idling the main looper every 100 ms. Each pass
 * takes at most one started service and one started activity from the application's shadow and
 * builds each from its own Intent. The loop ends only after 5 seconds in which nothing new was
 * started, so a chain of screens keeps it running. open renders the decor view to a PNG, and
 * collect walks the view tree depth first for the texts of visible views.
 */
package object.g4one.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would, under Robolectric (mvn -B test -Dtest=AppStart): launches the
 * manifest's launcher activity, creates the services and activities the app starts as it asks
 * for them, prints the visible texts of each screen that opens and writes a PNG of it under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		long quietSince = System.currentTimeMillis();
		// quietSince restarts whenever something is started, so a screen that starts a service and
		// then another screen extends the wait twice.
		while (System.currentTimeMillis() - quietSince < 5000) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			Intent activity = shadowOf(app).getNextStartedActivity();
			if (service != null) {
				// create() runs before startCommand(0, 1), which delivers the Intent with no flags
				// and start id 1.
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
				quietSince = System.currentTimeMillis();
			}
			if (activity != null) {
				open(activity);
				quietSince = System.currentTimeMillis();
			}
		}
	}

	private void open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent).setup().get();
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + name + ": " + texts);
		// The bitmap takes the decor view's width and height as laid out by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void collect(View view, List<String> texts) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Nonempty text wins; a blank field falls back to its hint in parentheses, so a blank
			// EditText with hint H is listed as (H).
			if (text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null) {
				texts.add("(" + hint + ")");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

/*
 * Tests that PictSet decodes an image file at reduced size or returns null, and that
 * OtherMoreFunctionActivity starts.
 */
package object.g4one.client.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is needed so the PNG is really encoded and decoded and the bitmap sizes are
 * real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherTest {

	@Test
	public void readBitmapAutoSizeDecodesAtAFifthOrNull() throws Exception {
		File png = File.createTempFile("pict", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// From 200 by 100 pixels, a fifth gives 40 by 20 and a quarter gives 50 by 25; both are
		// accepted, since decoding may round the sample size down to a power of two.
		Bitmap bitmap = PictSet.readBitmapAutoSize(png.getPath(), 0, 0);
		assertTrue(bitmap.getWidth() == 40 || bitmap.getWidth() == 50);
		assertTrue(bitmap.getHeight() == 20 || bitmap.getHeight() == 25);

		// Overwriting the same file with text covers the undecodable case, and the missing path
		// covers the unreadable one; each must give null rather than throw.
		Files.write(png.toPath(), "not an image".getBytes());
		assertNull(PictSet.readBitmapAutoSize(png.getPath(), 0, 0));
		assertNull(PictSet.readBitmapAutoSize(new File(png.getParent(), "missing.png").getPath(), 0, 0));
	}

	@Test
	public void otherMoreFunctionActivityOpens() {
		// setup runs create, start and resume; the screen must still be open afterwards.
		assertFalse(Robolectric.buildActivity(OtherMoreFunctionActivity.class).setup().get().isFinishing());
	}
}

/*
 * Holds a decoded Bitmap, set once by its package-private constructor.
 */
package object.g4one.client.other;

import android.graphics.Bitmap;

public class LoadedImage {
	
	Bitmap mBitmap;

	LoadedImage(Bitmap bitmap) {
	    mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
	    return mBitmap;
	}
	
}

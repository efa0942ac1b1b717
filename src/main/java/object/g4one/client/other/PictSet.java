/*
 * Decodes image files into smaller Bitmaps. readBitmapAutoSize streams a file at a fixed
 * reduction, and setBitmapOption builds decode options scaled toward a target size.
 */
package object.g4one.client.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class PictSet {
	
	public static Bitmap readBitmapAutoSize(String filePath , int outWidth , int outHeight) {
		
        Bitmap bitmap = null;
        
        FileInputStream fs = null;
        
        BufferedInputStream bs = null;
        
		try {
			fs = new FileInputStream( filePath );
			bs = new BufferedInputStream(fs);
			
            BitmapFactory.Options options = new BitmapFactory.Options();
            
            // 按原图 1/5 的尺寸解码
            options.inSampleSize = 5;
             
            bitmap = BitmapFactory.decodeStream(bs, null, options);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				
				bs.close();
				fs.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Null is returned when the file can't be opened or decoded, because bitmap then keeps its
		// initial value.
		return bitmap;
	}
	
	
	private static BitmapFactory.Options setBitmapOption(String file, int width , int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, without allocating any pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);
 
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        opt.inDither = false;
        // RGB_565 uses 2 bytes per pixel instead of the 4 bytes used by ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;
 
        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            // Averages the two per-axis ratios. A 4000x3000 file with an 800x600 target gives (5 +
            // 5) / 2 = 5, and any zero dimension leaves the value at 1.
            opt.inSampleSize = (outWidth / width + outHeight / height) / 2;
        }
 
        // Cleared so that a decode using these options returns real pixels.
        opt.inJustDecodeBounds = false;
 
        return opt;
    }

}

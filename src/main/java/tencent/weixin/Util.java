/*
 * Turns a Bitmap into an in-memory PNG byte array, optionally freeing the bitmap's pixels
 * afterwards.
 */
package tencent.weixin;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

public class Util {

	/** The bitmap as PNG bytes; recycles it when needRecycle is true. */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling only after compress keeps the bytes intact; the caller must not draw or
			// reuse bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}

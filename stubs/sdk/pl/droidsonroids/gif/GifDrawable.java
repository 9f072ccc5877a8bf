/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose native GIF decoder cannot load on
 * the JVM. GifDrawable(Resources, int) decodes the resource as a plain bitmap (the GIF's first
 * frame) and draws it without animation.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Extends BitmapDrawable; the library's GifDrawable extends Drawable and implements Animatable, so
 * start and stop are absent.
 */
public class GifDrawable extends BitmapDrawable {
	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		super(res, decode(res, id));
	}

	private static Bitmap decode(Resources res, int id) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		if (bitmap == null) {
			throw new IOException("cannot decode resource " + id);
		}
		return bitmap;
	}

	public void recycle() {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}

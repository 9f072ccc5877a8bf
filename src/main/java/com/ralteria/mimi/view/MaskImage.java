/*
 * Crops any bitmap set on the view to the shape of a mask bitmap. The mask is decoded at
 * construction, either from one of two drawables picked by a styleable attribute or from a given
 * resource id, and setMaskRes can replace it. setImageBitmap scales the incoming bitmap until it
 * fills the mask along its shorter side and centres it along the longer one. It then keeps only
 * the pixels where the mask is opaque and shows the result with center crop.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralteria.android.utils.LogUtil;
import com.lanbelia.mimi.R;

public class MaskImage extends ImageView {

	private Bitmap mask;
	private int maskType;

	private static final String TAG = "** MaskImage ** ";

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskImage);
		try {
			// Reads index 0 of the MaskImage styleable; 0 or a missing value selects person_mask,
			// and any other value selects person_mask1.
			maskType = array.getInteger(0, 0);
			if (maskType == 0) {
				mask = BitmapFactory.decodeResource(getResources(), R.drawable.person_mask);
			} else {
				mask = BitmapFactory.decodeResource(getResources(), R.drawable.person_mask1);
			}
		} finally {
			// Recycling in finally releases the TypedArray even if decoding throws.
			array.recycle();
		}
	}

	public MaskImage(Context context, AttributeSet attrs, int resMask) {
		super(context, attrs);
		mask = BitmapFactory.decodeResource(getResources(), resMask);
	}

	/**
	 * Affects only later setImageBitmap calls; the image already shown is not rebuilt.
	 */
	public void setMaskRes(int resMask) {
		mask = BitmapFactory.decodeResource(getResources(), resMask);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap result;

		Matrix matrix = new Matrix();
		// Landscape case, e.g. bm 400x200 and mask 100x100: sy = 0.5 gives 200x100, and the shift
		// -(200-100)/2 = -50 keeps the middle 100-pixel column.
		if (bm.getWidth() >= bm.getHeight()) {
			float sy = (float) mask.getHeight() / bm.getHeight();
			matrix.preScale(sy, sy);
			matrix.postTranslate(-(bm.getWidth() * sy - mask.getWidth()) / 2, 0);
		} else {
			float sx = (float) mask.getWidth() / bm.getWidth();
			LogUtil.e(TAG + "y = " + (bm.getHeight() * sx - mask.getHeight()) / 2);
			// preScale puts the scale before the existing translate, so the bitmap is still scaled
			// first and then shifted, e.g. bm 200x400 and mask 100x100: sx = 0.5 gives 100x200,
			// shifted up by 50.
			matrix.postTranslate(0, -(bm.getHeight() * sx - mask.getHeight()) / 2);
			matrix.preScale(sx, sx);
		}
		// The output takes the mask's size and an alpha channel, so the masked-out areas can be
		// transparent.
		result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the already drawn photo pixels weighted by the mask's alpha, clearing
		// everything under transparent mask areas.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// The photo must be drawn first, with no paint, so it is the destination when the mask is
		// composited over it.
		mCanvas.drawBitmap(bm, matrix, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		super.setImageBitmap(result);
	}
}

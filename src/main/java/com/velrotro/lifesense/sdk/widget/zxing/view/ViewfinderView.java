/*
 * Paints the scan overlay: each onDraw recomputes a centred square frame and darkens everything
 * around it, then either draws the held result bitmap scaled into the frame or draws the frame
 * border and a laser line that steps down it. drawResultBitmap and drawViewfinder switch between
 * the two states by setting or clearing resultBitmap and invalidating.
 */
package com.velrotro.lifesense.sdk.widget.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: a dark mask around a square frame with a moving laser line, or,
 * after a decode, the decoded frame inside it until drawViewfinder() clears it.
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 80L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private Bitmap resultBitmap;
	private int laserY;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Rect getFramingRect() {
		// The side is 3/5 of the shorter dimension, centred; a 1080x1920 view gives 648 px at left
		// 216, top 636. The same Rect is reused, so a caller's copy changes on the next call.
		int size = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		frame.set(left, top, left + size, top + size);
		return frame;
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect f = getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(resultBitmap != null ? 0xB0000000 : 0x60000000);
		canvas.drawRect(0, 0, width, f.top, paint);
		// The side and bottom strips start one pixel past the frame's right and bottom, leaving
		// the frame's edge pixels unmasked.
		canvas.drawRect(0, f.top, f.left, f.bottom + 1, paint);
		canvas.drawRect(f.right + 1, f.top, width, f.bottom + 1, paint);
		canvas.drawRect(0, f.bottom + 1, width, height, paint);
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, f, paint);
			// Returning here skips the repost below, so the laser stops until drawViewfinder
			// invalidates again.
			return;
		}
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRect(f, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF00CC00);
		if (f.height() > 0) {
			// Moves 6 px per frame and wraps within the frame; the height check avoids a modulo by
			// zero before layout.
			laserY = (laserY + 6) % f.height();
			canvas.drawRect(f.left + 2, f.top + laserY, f.right - 1, f.top + laserY + 2, paint);
		}
		// Redraws only the frame area every 80 ms to animate the laser.
		postInvalidateDelayed(ANIMATION_DELAY, f.left, f.top, f.right, f.bottom);
	}
}

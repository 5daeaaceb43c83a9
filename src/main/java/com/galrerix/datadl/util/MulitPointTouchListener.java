/*
 * Pans and pinch-zooms an ImageView's picture by editing a Matrix from touch events. On the first
 * touch it copies the view's current image matrix and switches the view to matrix scaling, so the
 * picture starts where it was shown. When a gesture begins, the live matrix is copied into
 * savedMatrix. Each move then rebuilds the live matrix from that copy plus the total offset or
 * scale since the start, so changes are not stacked on top of each other move by move.
 */
package com.galrerix.datadl.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片手势：单指拖动，双指缩放。第一次触摸时从图片当前的显示方式接手。
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private int mode = NONE;

	/**
	 * The context and the page number are the caller's; the gestures need neither.
	 */
	public MulitPointTouchListener(Context context, int page) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast is unchecked, so the listener must be set only on an ImageView.
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
				matrix.set(view.getImageMatrix());
				view.setScaleType(ImageView.ScaleType.MATRIX);
			}
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels are too close to tell a pinch from a drag.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// The scale is measured against the spacing when the second finger landed.
					// Fingers 100 px apart that spread to 150 px give 1.5, applied to savedMatrix.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. Moves from the finger still down are ignored
			// until a new ACTION_DOWN.
			mode = NONE;
			break;
		}
		// This runs for every event, so the view shows the live matrix after each one.
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

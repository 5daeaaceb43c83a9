/*
 * Draws the progress as a whole-number percentage, in black, centred over the bar.
 */
package com.galrerix.datadl.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的进度条：在进度条中间显示百分比
 */
public class TextProgressBar extends ProgressBar {
	private Paint paint;

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the text follows the user's font size setting.
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer maths rounds down: a progress of 37 with a max of 200 shows 18%.
		String text = getProgress() * 100 / getMax() + "%";
		// The ascent is negative, so subtracting half of descent plus ascent lowers the baseline
		// until the text's middle sits on the view's middle.
		float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2, y, paint);
	}
}

/*
 * Each draw paints a light-grey circle, then a green arc from the top going clockwise, then the
 * centred percent text, all sized from the current width and height. The setters store a value and
 * call postInvalidate, which may be called from any thread.
 */
package com.telmerio.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telmerio.player.R;

/**
 * A ring whose green arc shows the progress out of 100 over a grey track, with the percent in
 * the middle.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int textColor = Color.BLACK;
	private float textSize = 30;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColor(int color) {
		textColor = color;
		postInvalidate();
	}

	public void setTextSize(float size) {
		textSize = size;
		postInvalidate();
	}

	public void setProgress(int _progress) {
		progress = _progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is one eighth of the smaller half-size, and the radius keeps half a stroke
		// inside the bounds. For example, a 200x200 view gives stroke 12.5 and radius 93.75.
		float stroke = Math.min(cx, cy) / 8f;
		float radius = Math.min(cx, cy) - stroke / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(getResources().getColor(R.color.global_green));
		// The sweep is 360*progress/100 degrees starting at -90, the top; for example, 25 gives a
		// 90-degree quarter. progress is used as given, with no clamping.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String text = progress + "%";
		// Centres the text horizontally by half its measured width. Vertically it moves the
		// baseline by half of ascent plus descent, where ascent is negative.
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}

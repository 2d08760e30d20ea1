/*
 * Draws a ring sized to the smaller side of the view: a grey full circle, a blue arc over it, and
 * centred text. In spin mode a 60 degree arc moves 5 degrees per frame and each draw asks for the
 * next, so it animates until incrementProgress switches to progress mode. In progress mode the arc
 * runs clockwise from 12 o'clock for progress degrees. incrementProgress redraws through
 * postInvalidate, which may be called from a non-UI thread.
 */
package com.ZalreTec.MobileSecurityAndAntivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a circular rim with an arc that either spins while the
 * amount of work is unknown or grows one degree at a time, with a text in the centre.
 */
public class ProgressWheel extends View {

	private static final int SPIN_LENGTH = 60;
	private static final int SPIN_STEP = 5;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private volatile int progress = 0;
	private int spinStart = 0;
	private volatile boolean spinning = false;
	private String text = "";

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void resetCount() {
		progress = 0;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void incrementProgress() {
		spinning = false;
		progress++;
		// The count runs from 0 to 360; the call after a full circle (361) wraps back to 0 and
		// empties the arc.
		if (progress > 360) {
			progress = 0;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a fifteenth of the size. For example, a 300 px view gets a 20 px stroke
		// and an oval inset 20 px on each side, 260 px across, so the thick stroke stays inside
		// the view.
		float stroke = size / 15f;
		float left = (getWidth() - size) / 2f + stroke;
		float top = (getHeight() - size) / 2f + stroke;
		bounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
		rimPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		textPaint.setTextSize(size / 10f);

		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning) {
			// Subtracting 90 moves the start from 3 o'clock to 12 o'clock.
			canvas.drawArc(bounds, spinStart - 90, SPIN_LENGTH, false, arcPaint);
			spinStart = (spinStart + SPIN_STEP) % 360;
			// Posting a redraw from inside onDraw keeps the spin going frame after frame until
			// spinning is cleared.
			postInvalidate();
		} else {
			canvas.drawArc(bounds, -90, progress, false, arcPaint);
		}
		// Shifting the baseline by half of ascent plus descent centres the text vertically.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}

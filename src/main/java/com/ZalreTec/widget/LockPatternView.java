/*
 * Draws a 3x3 dot grid, turns touches into an ordered list of distinct cells, and reports the
 * trace to one listener. ACTION_DOWN clears the old pattern and starts a trace. Each DOWN or MOVE
 * adds at most one newly hit cell. ACTION_UP hands the listener a copy if any cell was hit. onDraw
 * reads the same list and paints the picked cells and joining lines green or red by mode, plus a
 * line to the finger while tracing.
 */
package com.ZalreTec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user traces an unlock pattern with a finger; the
 * picked cells are joined by lines and reported to an {@link OnPatternListener}.
 */
public class LockPatternView extends View {

	/**
	 * One dot of the grid, given by its row and column (0..2).
	 */
	public static class Cell {
		/**
		 * All nine cells are created once, so Cell.of always returns the same instance for a
		 * position, and contains and List.equals can compare cells by identity.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			// A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	private boolean tactileFeedback;
	private boolean tracing;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/**
	 * This only changes the colour; the next touch-down resets it to Correct.
	 */
	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	/**
	 * This also resets the mode to Correct and notifies the listener through onPatternCleared.
	 */
	public void clearPattern() {
		pattern.clear();
		mode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern and drops any Wrong display.
			pattern.clear();
			mode = DisplayMode.Correct;
			tracing = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			tracing = false;
			// A touch that hit no dot reports nothing, and the copy keeps a later clear from
			// emptying a list the listener has kept.
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		}
		invalidate();
		return true;
	}

	private void addCellAt(float x, float y) {
		float cw = getWidth() / 3f;
		float ch = getHeight() / 3f;
		// The hit radius is 40% of the smaller cell side. For example, a 300x300 view has 100 px
		// cells and a 40 px radius around each centre, so the gaps between dots do not register.
		float radius = 0.4f * Math.min(cw, ch);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - (c + 0.5f) * cw;
				float dy = y - (r + 0.5f) * ch;
				Cell cell = Cell.of(r, c);
				// Cells already picked are skipped, so none appears twice; the first match
				// returns, so at most one cell is added per event even if the finger passed
				// several.
				if (dx * dx + dy * dy <= radius * radius && !pattern.contains(cell)) {
					pattern.add(cell);
					if (tactileFeedback) {
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					}
					if (listener != null) {
						listener.onPatternCellAdded(pattern);
					}
					return;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cw = getWidth() / 3f;
		float ch = getHeight() / 3f;
		float size = Math.min(cw, ch);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// Dots have a radius of 8% of the cell side; picked cells below use 15% and lines
				// use 6%.
				canvas.drawCircle((c + 0.5f) * cw, (r + 0.5f) * ch, size * 0.08f, paint);
			}
		}

		paint.setColor(mode == DisplayMode.Wrong ? Color.RED : Color.GREEN);
		paint.setStrokeWidth(size * 0.06f);
		for (int i = 0; i < pattern.size(); i++) {
			Cell cell = pattern.get(i);
			float x = (cell.getColumn() + 0.5f) * cw;
			float y = (cell.getRow() + 0.5f) * ch;
			canvas.drawCircle(x, y, size * 0.15f, paint);
			if (i > 0) {
				Cell prev = pattern.get(i - 1);
				canvas.drawLine((prev.getColumn() + 0.5f) * cw, (prev.getRow() + 0.5f) * ch, x, y, paint);
			}
		}
		// The line to the finger shows only while it is down; after ACTION_UP the pattern stays on
		// screen without it.
		if (tracing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine((last.getColumn() + 0.5f) * cw, (last.getRow() + 0.5f) * ch, touchX, touchY, paint);
		}
	}
}

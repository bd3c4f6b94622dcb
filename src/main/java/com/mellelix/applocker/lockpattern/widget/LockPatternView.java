package com.mellelix.applocker.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.mellelix.applocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. The user joins dots by touch to draw a pattern.
 */
public class LockPatternView extends View {

	/**
	 * Share of a cell's width and height, around its dot, that a touch must hit.
	 */
	private static final float HIT_FACTOR = 0.6f;

	/**
	 * In {@link DisplayMode#Animate} one more cell is shown every this many ms.
	 */
	private static final int MILLIS_PER_CELL_ANIMATED = 700;

	/**
	 * A cell of the grid. There are only nine, so cells can be compared with ==.
	 */
	public static class Cell {
		public final int row;
		public final int column;

		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * @param row
		 *            0 to 2
		 * @param column
		 *            0 to 2
		 * @return the cell at row and column
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	/**
	 * How to display the pattern.
	 */
	public enum DisplayMode {
		/**
		 * The pattern drawn is correct (or still being drawn).
		 */
		Correct,
		/**
		 * The pattern is shown one cell after another.
		 */
		Animate,
		/**
		 * The pattern is wrong.
		 */
		Wrong
	}

	/**
	 * Callbacks of the drawing.
	 */
	public interface OnPatternListener {

		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private OnPatternListener mOnPatternListener;
	private boolean mInStealthMode = false;
	private boolean mEnableHapticFeedback = true;
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private long mAnimatingPeriodStart;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final int mDotColor;
	private final int mCorrectColor;
	private final int mWrongColor;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotColor = getResources().getColor(R.color.alp_pattern_path_dark);
		mCorrectColor = getResources().getColor(R.color.alp_pattern_path_dark_correct);
		mWrongColor = getResources().getColor(R.color.alp_pattern_path_dark_wrong);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * @param inStealthMode
	 *            true to draw no path while the display mode is not
	 *            {@link DisplayMode#Wrong}
	 */
	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
	}

	/**
	 * @param tactileFeedbackEnabled
	 *            true to give haptic feedback when a cell is added
	 */
	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	/**
	 * @return a copy of the current pattern
	 */
	public List<Cell> getPattern() {
		return new ArrayList<Cell>(mPattern);
	}

	/**
	 * Shows the given pattern.
	 */
	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		mPattern.clear();
		mPattern.addAll(pattern);
		clearPatternDrawLookup();
		for (Cell cell : pattern) {
			mPatternDrawLookup[cell.row][cell.column] = true;
		}
		setDisplayMode(displayMode);
	}

	public DisplayMode getDisplayMode() {
		return mPatternDisplayMode;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			mAnimatingPeriodStart = SystemClock.elapsedRealtime();
		}
		invalidate();
	}

	/**
	 * Clears the pattern and sets the display mode to
	 * {@link DisplayMode#Correct}. The listener is not called.
	 */
	public void clearPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		mPatternInProgress = false;
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square, as large as the space allows.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float getCellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float getCellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * getCellWidth() + getCellWidth() / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * getCellHeight() + getCellHeight() / 2f;
	}

	/**
	 * @return the index whose center lies within the hit area of the position,
	 *         or -1
	 */
	private static int getHitIndex(float pos, float start, float cellSize) {
		float hitSize = cellSize * HIT_FACTOR;
		for (int i = 0; i < 3; i++) {
			float center = start + i * cellSize + cellSize / 2f;
			if (Math.abs(pos - center) <= hitSize / 2f) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the cell at x, y if there is one and it is not used yet.
	 * 
	 * @return the cell added, or null
	 */
	private Cell detectAndAddHit(float x, float y) {
		int row = getHitIndex(y, getPaddingTop(), getCellHeight());
		int column = getHitIndex(x, getPaddingLeft(), getCellWidth());
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		Cell cell = Cell.of(row, column);
		mPatternDrawLookup[row][column] = true;
		mPattern.add(cell);
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		return cell;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (detectAndAddHit(event.getX(), event.getY()) != null) {
				mPatternInProgress = true;
				notifyPatternStarted();
				notifyCellAdded();
			} else {
				notifyPatternCleared();
			}
			mInProgressX = event.getX();
			mInProgressY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i <= event.getHistorySize(); i++) {
				float x = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
				float y = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
				if (detectAndAddHit(x, y) != null) {
					// A drag that began between dots starts the pattern at its first dot.
					if (mPattern.size() == 1) {
						mPatternInProgress = true;
						notifyPatternStarted();
					}
					notifyCellAdded();
				}
			}
			mInProgressX = event.getX();
			mInProgressY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				notifyPatternDetected();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPatternInProgress) {
				clearPattern();
				notifyPatternCleared();
			}
			return true;
		}
		return false;
	}

	private void notifyPatternStarted() {
		ViewCompat_v16.announceForAccessibility(this,
				getContext().getString(R.string.alp_lockscreen_access_pattern_start));
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternStart();
		}
	}

	private void notifyCellAdded() {
		ViewCompat_v16.announceForAccessibility(this,
				getContext().getString(R.string.alp_lockscreen_access_pattern_cell_added));
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(getPattern());
		}
	}

	private void notifyPatternDetected() {
		ViewCompat_v16.announceForAccessibility(this,
				getContext().getString(R.string.alp_lockscreen_access_pattern_detected));
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternDetected(getPattern());
		}
	}

	private void notifyPatternCleared() {
		ViewCompat_v16.announceForAccessibility(this,
				getContext().getString(R.string.alp_lockscreen_access_pattern_cleared));
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCleared();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		float dotRadius = Math.min(cellWidth, cellHeight) * 0.08f;
		float usedRadius = Math.min(cellWidth, cellHeight) * 0.2f;

		int count = mPattern.size();
		if (mPatternDisplayMode == DisplayMode.Animate) {
			// Show one more cell each period, then start again with none.
			long elapsed = SystemClock.elapsedRealtime() - mAnimatingPeriodStart;
			count = (int) ((elapsed / MILLIS_PER_CELL_ANIMATED) % (mPattern.size() + 1));
			postInvalidateOnAnimation();
		}

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mDotColor);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				canvas.drawCircle(getCenterXForColumn(j), getCenterYForRow(i), dotRadius, mPaint);
			}
		}

		boolean drawPath = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;
		if (!drawPath || count == 0) {
			return;
		}
		mPaint.setColor(mPatternDisplayMode == DisplayMode.Wrong ? mWrongColor : mCorrectColor);

		mPath.rewind();
		for (int i = 0; i < count; i++) {
			Cell cell = mPattern.get(i);
			float x = getCenterXForColumn(cell.column);
			float y = getCenterYForRow(cell.row);
			canvas.drawCircle(x, y, usedRadius, mPaint);
			if (i == 0) {
				mPath.moveTo(x, y);
			} else {
				mPath.lineTo(x, y);
			}
		}
		if (mPatternInProgress) {
			mPath.lineTo(mInProgressX, mInProgressY);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dotRadius * 1.5f);
		canvas.drawPath(mPath, mPaint);
	}
}

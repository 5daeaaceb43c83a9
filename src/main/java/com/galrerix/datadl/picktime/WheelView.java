package com.galrerix.datadl.picktime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric wheel view: shows the current item in the middle, with its label, and its neighbours
 * above and below. A drag scrolls it one item per item height; a cyclic wheel wraps around its
 * ends, any other stops there. Every change of the current item is told to the changing listeners.
 */
public class WheelView extends View {
	/** Items shown at once: the current one in the middle. */
	private static final int VISIBLE_ITEMS = 5;
	/** Space above and below an item's text, in pixels. */
	private static final int ITEM_PADDING = 12;

	/** Text size in pixels; WheelMain sets it from the screen height. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** How far the items are dragged away from their places, in pixels. */
	private float scrollingOffset = 0;
	private float lastTouchedY;
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0xFFE3F2FD);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index past either end wraps round on a cyclic wheel and is ignored on any other.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE + ITEM_PADDING * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	/** The text of the item at index, wrapped on a cyclic wheel; null where there is none. */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, centerPaint);
		if (adapter == null) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float baseline = center + i * itemHeight + scrollingOffset + TEXT_SIZE / 3f;
			if (i == 0) {
				canvas.drawText(label == null ? text : text + label, getWidth() / 2f, baseline, currentPaint);
			} else {
				canvas.drawText(text, getWidth() / 2f, baseline, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastTouchedY;
			lastTouchedY = event.getY();
			scrollByOffset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Turns each half item height of drag into one item: dragging down brings the items above.
	 */
	private void scrollByOffset() {
		int itemHeight = getItemHeight();
		while (scrollingOffset > itemHeight / 2f) {
			if (!isCyclic && currentItem == 0) {
				scrollingOffset = 0;
				return;
			}
			scrollingOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2f) {
			if (!isCyclic && currentItem == adapter.getItemsCount() - 1) {
				scrollingOffset = 0;
				return;
			}
			scrollingOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
	}
}

/*
 * Lets a list row be moved by touching its icon. The intercept step claims any gesture that starts
 * inside a row's ivSettingIcon and records that row's position. onTouchEvent then reports the
 * start and end positions to the drop listener on release. mDragFrom is the only state the two
 * methods share, and INVALID_POSITION means no drag is in progress. Touches outside an icon get
 * the normal ListView handling.
 */
package com.seltevik.thesettings;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows are dragged by their icon (ivSettingIcon): pressing a row's icon and releasing
 * over another row hands both positions to the drop listener.
 */
public class DragListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mDragFrom = INVALID_POSITION;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				// pointToPosition returns an adapter position, so subtracting the first visible
				// position gives the child index.
				View row = getChildAt(position - getFirstVisiblePosition());
				Rect icon = new Rect();
				row.findViewById(R.id.ivSettingIcon).getHitRect(icon);
				// The hit rect is in row coordinates, so the touch point is shifted by the row's
				// left and top before the test.
				if (icon.contains((int) ev.getX() - row.getLeft(), (int) ev.getY() - row.getTop())) {
					mDragFrom = position;
					// Returning true takes the rest of the gesture away from the list's own
					// scrolling and clicking.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A drop on the starting row, outside every row, or with no listener set changes
			// nothing, but the drag state is still cleared.
			if (to != INVALID_POSITION && to != mDragFrom && mDropListener != null)
				mDropListener.drop(mDragFrom, to);
			mDragFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragFrom = INVALID_POSITION;
			break;
		}
		// Every event of a drag is consumed, including moves, which are otherwise ignored.
		return true;
	}
}

/*
 * onLayout places child i at x = i·width and scrolls to the current screen, so a new layout keeps
 * the page that is shown. Touches are taken from the children only after a move passes the touch
 * slop. onTouchEvent then measures the distance from the down point, and on release it moves one
 * screen when that distance exceeds a quarter of the width. snapToScreen clamps the index, jumps
 * without animation, and notifies the listener even when the index is unchanged.
 */
package com.pelriza.uxapp.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager: the children lie side by side, one screen wide each; a swipe or
 * snapToScreen shows another one and reports its index to the OnViewChangeListener.
 */
public class MyScrollLayout extends ViewGroup {

	private int mCurScreen;
	private float mDownX;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: width 480 and three children give spans 0–480, 480–960 and 960–1440; screen
			// 2 scrolls to 960.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurScreen * width, 0);
	}

	public void snapToScreen(int whichScreen) {
		// Clamped to 0..childCount-1; with no children, min gives -1 and max turns that into 0.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// A negative dx is a leftward swipe to the next screen. With width 480 the threshold
			// is 120, so dx -150 gives mCurScreen+1, while dx 100 stays on the same screen.
			snapToScreen(dx < -getWidth() / 4 ? mCurScreen + 1 : dx > getWidth() / 4 ? mCurScreen - 1 : mCurScreen);
		}
		return true;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}

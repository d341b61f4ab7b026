/*
 * Stacks a menu view under a full-size content view in one FrameLayout and opens the menu by
 * shifting the content right with translationX. The shift is clamped between 0 and the view width
 * minus mBehindOffset, and the menu is visible only while the content is shifted.
 * onInterceptTouchEvent decides when a horizontal drag, or a tap on the uncovered content, belongs
 * to the menu. onTouchEvent then follows the finger and snaps open or shut on release. setContent
 * and setMenu must both have been called before any movement or touch handling takes effect.
 */
package com.braritor.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单(behind)在下层，内容(above)在上层，内容右移露出菜单。
 * TOUCHMODE_FULLSCREEN 在内容任意处右拉打开菜单，TOUCHMODE_MARGIN 只在左边缘。
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mViewAbove;
	private View mViewBehind;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private final int mBehindOffset;// 菜单打开时内容露出的宽度
	private final int mMargin;// TOUCHMODE_MARGIN 的边缘宽度
	private final int mTouchSlop;
	private float mDownX, mDownY, mStartTranslation;
	/**
	 * The down position and starting translation are captured on ACTION_DOWN and used by every
	 * later move of the same gesture. mDragging stays true once a drag has been accepted.
	 */
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 1.5, for example, the offset is 90 px and the edge margin 45 px, so in a 480
		// px wide view the content opens to 390 px.
		mBehindOffset = (int) (60 * density);
		mMargin = (int) (30 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (mViewAbove != null) {
			removeView(mViewAbove);
		}
		mViewAbove = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		if (mViewBehind != null) {
			removeView(mViewBehind);
		}
		mViewBehind = view;
		LayoutParams lp = new LayoutParams(params);
		// The right margin makes the menu exactly getMenuWidth wide, so it ends where the shifted
		// content begins.
		lp.rightMargin = mBehindOffset;
		// Index 0 puts the menu beneath the content in drawing order.
		addView(view, 0, lp);
		view.setVisibility(isMenuShowing() ? VISIBLE : INVISIBLE);
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mViewAbove != null && mViewAbove.getTranslationX() > 0;
	}

	public void showMenu() {
		moveAbove(getMenuWidth());
	}

	public void showContent() {
		moveAbove(0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	private void moveAbove(float x) {
		if (mViewAbove == null || mViewBehind == null) {
			return;
		}
		// Clamping keeps drags inside the range: with a 390 px menu, a finger position of 450
		// gives 390 and one of -20 gives 0.
		x = Math.max(0, Math.min(x, getMenuWidth()));
		mViewAbove.setTranslationX(x);
		mViewBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After a size change the open position is recomputed from the new width, so the content
		// stays flush with the menu's edge.
		if (isMenuShowing()) {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mViewAbove == null || mViewBehind == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartTranslation = mViewAbove.getTranslationX();
			mDragging = false;
			// 菜单打开时，点在内容上由这里处理(关闭菜单)
			return isMenuShowing() && mDownX >= mStartTranslation;
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		}
		return false;
	}

	/** 水平拖动超过 touchSlop：关着时向右(按触摸模式)，开着时向左。 */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// The gesture is ignored until it has travelled at least mTouchSlop and is more horizontal
		// than vertical. With a slop of 16, dx 30 and dy 10 qualifies, while dx 30 and dy 40 does
		// not.
		if (Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (isMenuShowing()) {
			mDragging = dx < 0;
		} else {
			// When the menu is closed, TOUCHMODE_MARGIN also requires the gesture to have started
			// within mMargin of the left edge.
			mDragging = dx > 0
					&& (mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= mMargin);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Accepting DOWN only when both views are set is what lets this view receive the rest
			// of the gesture.
			return mViewAbove != null && mViewBehind != null;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startsDrag(ev)) {
				// The content follows the finger from where it was at DOWN, so a drag that starts
				// on an open menu moves relative to the open position.
				moveAbove(mStartTranslation + ev.getX() - mDownX);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// On release the menu snaps to whichever end is nearer. With a 390 px menu the
				// cut-off is 195, so 200 opens it and 195 closes it.
				if (mViewAbove.getTranslationX() > getMenuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (isMenuShowing() && ev.getX() >= mViewAbove.getTranslationX()) {
				showContent();
			}
			return true;
		}
		return true;
	}
}

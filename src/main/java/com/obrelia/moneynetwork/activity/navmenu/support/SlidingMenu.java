package com.obrelia.moneynetwork.activity.navmenu.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view holding two children: the menu behind and the content above it. Showing the menu
 * shifts the content to the right, leaving it visible as a strip of behindOffset pixels and
 * uncovering the menu on the left.
 */
public class SlidingMenu extends FrameLayout {

	/** Touch mode: a swipe from the left margin of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;

	/** Touch mode: a swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mContent;
	private View mMenu;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mBehindScrollScale;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_MARGIN;
	private boolean mBehindShowing;

	// Where the current gesture went down, and the distance that makes it a swipe.
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/**
	 * Sets the view shown above the menu.
	 */
	public void setContent(View content, ViewGroup.LayoutParams params) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Added last, so the content is drawn over the menu and gets touches first.
		addView(mContent, params);
		applyState();
	}

	/**
	 * Sets the view shown behind the content when the menu is open.
	 */
	public void setMenu(View menu, ViewGroup.LayoutParams params) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		addView(mMenu, 0, params);
		applyState();
	}

	/**
	 * Closes the menu: the content covers the whole view again.
	 */
	public void showAbove() {
		mBehindShowing = false;
		applyState();
	}

	/**
	 * Opens the menu.
	 */
	public void showBehind() {
		mBehindShowing = true;
		applyState();
	}

	public void toggle() {
		if (mBehindShowing) {
			showAbove();
		} else {
			showBehind();
		}
	}

	public boolean isBehindShowing() {
		return mBehindShowing;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Sets, from a dimension resource, how much of the content stays visible while the menu is
	 * open.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null) {
			mMenu.requestLayout();
		}
		applyState();
	}

	/**
	 * Sets how far the menu moves with the content, as a share of the content's move: 0 keeps
	 * the menu still, 1 moves it with the content.
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyState();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		mTouchModeBehind = mode;
	}

	/**
	 * The content's shift while the menu is open: the whole width less the part left showing.
	 */
	private int getOpenOffset() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void applyState() {
		int offset = mBehindShowing ? getOpenOffset() : 0;
		if (mContent != null) {
			mContent.setTranslationX(offset);
		}
		if (mMenu != null) {
			mMenu.setVisibility(mBehindShowing ? View.VISIBLE : View.INVISIBLE);
			// The menu starts a little to the left and slides in at its scale.
			mMenu.setTranslationX(-(getOpenOffset() - offset) * mBehindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMenu != null) {
			// The menu is only as wide as the part of the screen it uncovers.
			ViewGroup.LayoutParams params = mMenu.getLayoutParams();
			if (params instanceof MarginLayoutParams) {
				((MarginLayoutParams) params).rightMargin = mBehindOffset;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The open offset depends on the width, known only now.
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mBehindShowing && mShadowDrawable != null && mContent != null) {
			int left = (int) (mContent.getLeft() + mContent.getTranslationX());
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// While the menu is open, a touch on the strip of content left showing is ours.
			return mBehindShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			return isSwipe(event);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isSwipe(event)) {
				toggle();
				// Ends this gesture: the next one starts with a fresh down.
				mDownX = Float.NaN;
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap on the content strip closes the menu.
			if (mBehindShowing && isOnContent(mDownX) && isOnContent(event.getX())) {
				showAbove();
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isOnContent(float x) {
		return x >= getOpenOffset();
	}

	/**
	 * Whether the gesture so far is a horizontal swipe that opens (right) or closes (left) the
	 * menu in the current touch mode.
	 */
	private boolean isSwipe(MotionEvent event) {
		float dx = event.getX() - mDownX;
		float dy = event.getY() - mDownY;
		if (Float.isNaN(dx) || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (mBehindShowing) {
			return dx < 0 && (mTouchModeBehind == TOUCHMODE_FULLSCREEN
					|| (mTouchModeBehind == TOUCHMODE_MARGIN && isOnContent(mDownX)));
		}
		// The margin is as wide as the strip of content the open menu leaves showing.
		return dx > 0 && (mTouchModeAbove == TOUCHMODE_FULLSCREEN
				|| (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mBehindOffset));
	}
}

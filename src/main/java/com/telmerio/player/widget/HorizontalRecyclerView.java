/*
 * A horizontal list that can slide a visible item to its middle, and that ignores a
 * NullPointerException from stopScroll, which it also calls when detached.
 */
package com.telmerio.player.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalRecyclerView extends RecyclerView {

	public interface OnItemScrollChangeListener {
		void onChange(View view, int position);
	}

	public HorizontalRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void smoothScrollToCenter(int clickPosition) {

		View firstChild = getChildAt(0);
		if (firstChild == null)
			return;
		int itemWidth = firstChild.getMeasuredWidth();
		int viewWidth = getWidth();
		int firstVisiblePos = getChildPosition(firstChild);
		int clickViewIndex = clickPosition - firstVisiblePos;

		View v = getChildAt(clickViewIndex);

		if (v != null) { // 如果当前显示,VISIBLE，居中
			int left = v.getLeft();
			v.getRight();
			// This treats every item as having the first child's width. Example: viewWidth 1000,
			// left 700, itemWidth 100 gives center 750 and scrollx -250. smoothScrollBy(250, 0)
			// then moves the item's center to 500. An item that is not on screen has no child at
			// clickViewIndex, so nothing scrolls.
			int center = left + itemWidth / 2;
			int scrollx = viewWidth / 2 - center;
			smoothScrollBy(-scrollx, 0);
		}

	}

	/**
	 * 忽略父类停止滚动时可能抛出的空指针异常
	 */
	@Override
	public void stopScroll() {
		try {
			super.stopScroll();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 脱离窗口时停止滚动
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopScroll();
	}

}

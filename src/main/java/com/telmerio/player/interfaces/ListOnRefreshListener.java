/*
 * Turns swipe-to-refresh and scroll events into paging calls on an IHandlePagination held through
 * a SoftReference. A refresh resets the page for taskPosition and loads page 1, while scrolling to
 * the end of the list advances the page and loads it. The mHasRequestedMore flag gates scroll
 * loading: it is set before each request and before a refresh, so no further page loads until
 * loadMoreEnable(true) clears it. taskPosition starts at 0 and should be set before events arrive.
 */
package com.telmerio.player.interfaces;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import java.lang.ref.SoftReference;

public class ListOnRefreshListener implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{

	// reference of the ref
	private SoftReference<IHandlePagination> mReference;
	//判断是否正在请求更多
	public boolean mHasRequestedMore;
	
	private int taskPosition;
	
	public ListOnRefreshListener(IHandlePagination paging) {
		mReference = new SoftReference<IHandlePagination>(paging);
	}

	public void setTaskPosition(int _taskPosition) {
		this.taskPosition = _taskPosition;
	}
	
	public void loadMoreEnable(boolean loadMore) {
		// The flag is stored inverted: passing true clears it so onScroll can load again, and
		// passing false blocks loading.
		this.mHasRequestedMore = !loadMore;
	}

    /* (non-Javadoc)
     * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
    	// Page 1 is launched directly rather than read back through fetch.
    	mReference.get().reset(taskPosition);
    	pagination(1);
        mHasRequestedMore = true;  //由于第一次请求苏醒设定为list最大容量，将会居于onScroll()滚动时将由于条件不满足而停止
    }
	
	/* implementation of the OnScorllListener */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			
			// boundary case
			view.getFirstVisiblePosition();
			view.getLastVisiblePosition();
			view.getCount();
			
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触屏滚动
		default:
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mHasRequestedMore) {
            // For example, first item 10 with 5 visible and a total of 15 gives 15 >= 15 and
            // triggers a load; an empty list, with a total of 0, never triggers one.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if ((totalItemCount > 0) && (lastInScreen >= totalItemCount)) {
                mHasRequestedMore = true;//防止重复加载
                onLoadMoreItems();
            }
        }		
	}
	
	private void onLoadMoreItems() {
		// The page is advanced first and then read back, so the launched page is the one that
		// follows the page last loaded.
		mReference.get().increase(taskPosition);
		int page = mReference.get().fetch(taskPosition);
		pagination(page);
	}

    private void pagination(int page) {
    	mReference.get().launchPaginationTask(page, taskPosition);
	}

}

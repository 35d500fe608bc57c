/*
 * Keeps one inflated view per fragment instance and a page counter per task for pagination.
 * onAttach stores the Activity, and onCreateView builds parentView only while it is null; later
 * calls return that same view, so views found in initView stay valid. The counters live in the
 * public paginations array, which a subclass must assign before any counter method runs, and each
 * taskID is used directly as an index into it.
 */
package com.telmerio.player.abstracts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerio.player.interfaces.AnimateFirstDisplayListener;
import com.telmerio.player.interfaces.IHandleData;
import com.telmerio.player.interfaces.IHandlePagination;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Base of the tab fragments: inflates through infalteFragment, then initView, the first time only;
 * the tab host asks again each time a tab is shown and gets the same view back. Subclasses call
 * setDataToView themselves. Pagination works as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements IHandleData, IHandlePagination {

    protected View parentView;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    /**
     * Stays null until a subclass assigns it, so every counter method throws NullPointerException
     * before then, and a taskID outside the array's length throws ArrayIndexOutOfBoundsException.
     */
    public int[] paginations;

    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public ImageLoader imageLoader = ImageLoader.getInstance();

    protected abstract View infalteFragment(ViewGroup container);
    protected abstract void initView();
    protected abstract void setDataToView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // A View can have only one parent, so a cached view still attached to its previous
        // container is detached here before it is returned again.
        if (parentView == null) {
            parentView = infalteFragment(container);
            initView();
        } else if (parentView.getParent() != null) {
            ((ViewGroup) parentView.getParent()).removeView(parentView);
        }
        return parentView;
    }

    @Override
    public void handleData(String response, String taskName) {
    }

    @Override
    public void launchPaginationTask(int pagination, int taskID) {
    }

    @Override
    public int fetch(int taskID) {
        return paginations[taskID];
    }

    @Override
    public void reset(int taskID) {
        // Counting starts at 1, so a reset followed by one increase gives page 2.
        paginations[taskID] = 1;
    }

    @Override
    public void increase(int taskID) {
        paginations[taskID]++;
    }

    @Override
    public int getPagination(int taskID) {
        return paginations[taskID];
    }

    @Override
    public void decreasePagination(int taskID) {
        paginations[taskID]--;
    }
}

/*
 * Base list adapter that holds its activity through a weak reference, so the adapter alone does
 * not keep the activity from being collected; subclasses share one first-display listener and the
 * global image loader.
 */
package com.telmerio.player.abstracts;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.telmerio.player.interfaces.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public abstract class BaseAbstractAdpter extends BaseAdapter {
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Takes the global ImageLoader, which must already be initialized before any image is
     * displayed.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    protected WeakReference<Activity> mReference;
    protected String mRoute;
    
    public BaseAbstractAdpter(Activity _mActivity){
        // Subclasses must check mReference.get() for null, because the activity may already have
        // been collected.
        mReference = new WeakReference<Activity>(_mActivity);
    }
    
}

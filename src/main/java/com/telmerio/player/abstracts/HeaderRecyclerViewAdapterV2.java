/*
 * RecyclerView adapter that wraps a subclass's basic items with an optional header at position 0
 * and an optional footer at the last position. Header and footer use reserved view types at the
 * bottom of the int range, and basic types are shifted up by TYPE_ADAPTEE_OFFSET on the way out
 * and shifted back before reaching the subclass. Positions passed to onBindBasicItemView are
 * header-adjusted, so subclasses index their own data from 0.
 */
package com.telmerio.player.abstracts;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telmerio.player.interfaces.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class HeaderRecyclerViewAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header and footer sit at the two lowest int values, while a basic type t appears as t + 2,
     * so basic types counted from 0 do not collide with them.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_ADAPTEE_OFFSET = 2;

    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected Resources mResources;
    protected ImageLoader mImageLoader;
    protected ImageLoadingListener mImageLoadingListener;
    protected String mRoute;

    protected boolean useFooter;
    
    public HeaderRecyclerViewAdapterV2(Activity mActivity, boolean useFooter) {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.mImageLoader = ImageLoader.getInstance();
        this.mImageLoadingListener = new AnimateFirstDisplayListener();
        // Only the footer is set here; the header decision comes from useHeader() on every query.
        setUseFooter(useFooter);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The offset is removed before the subclass sees it: basic type 3 reaches the adapter as 5
        // and comes back as 3.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) :
               viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent, viewType) :
               onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Offset the position (not ViewTypeList's offset as it is calculated to include the
        //Offset of the HeaderRecyclerViewAdapter.
        if(position == 0 && holder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(holder, position);
        } else if(position == getItemCount() - 1 && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            // With a header, adapter position 4 binds basic item 3; without one, the position
            // passes through unchanged.
            onBindBasicItemView(holder, position - (useHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 basic items with a header and a footer give 12, with the header at 0, basic
        // items at 1 to 10 and the footer at 11.
        int itemCount = getBasicItemCount();
        if(useHeader()) itemCount++;
        if(useFooter) itemCount++;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 && useHeader()){
            return TYPE_HEADER;
        }else if(position == getItemCount() - 1 && useFooter){
            return TYPE_FOOTER;
        }

        // With a header, adapter position 1 is basic item 0.
        int basicPosition = position - (useHeader() ? 1 : 0);
        //ensure that the Header and Footer can have unique ItemTypes if they so choose.
        if(getBasicItemType(basicPosition) >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET){
            new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by 2.");
        }
        return getBasicItemType(basicPosition) + TYPE_ADAPTEE_OFFSET;
    }

    /**
     * The item count depends on this flag, so changing it after items are shown needs a
     * RecyclerView change notification.
     */
    public void setUseFooter(boolean _flag){
        this.useFooter = _flag;
    }

    /**
     * Called on every count and type lookup, so its answer should only change together with a
     * change notification.
     */
    public abstract boolean useHeader();
    public abstract int getBasicItemCount();
    public abstract int getBasicItemType(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);
    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);
    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);
    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);
}

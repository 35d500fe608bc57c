/*
 * Binds a RecyclerView of home items, each a picture and a name, through the header-capable base
 * adapter, with the header turned off. The base class calls the basic-item methods for body rows;
 * this class supplies their count, a single view type and the binding. Clicks are optional: a
 * listener set through setOnItemClickLitener receives the picture view and the row position. The
 * list is the caller's own object, and destoryAdapter clears it.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.HeaderRecyclerViewAdapterV2;
import com.telmerio.player.bean.Bean_Home_List;

import java.util.List;

public class HomeAdapter extends HeaderRecyclerViewAdapterV2{
	
	private List<Bean_Home_List> items = null;
	private LayoutInflater mInflater;
	private int[] size;
	private OnItemClickLitener mOnItemClickLitener;
	  
	public HomeAdapter(Activity mActivity, List<Bean_Home_List> _items) {
		super(mActivity, false);
		
		items = _items;
		mInflater = LayoutInflater.from(mActivity);
		size = getCoverSize();
	}
	
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
	
	/**
	 * Width is a quarter of the screen, and height keeps a 157:213 ratio truncated to int; 1080 px
	 * gives width 270 and height 270/157×213 = 366.
	 */
	public int[] getCoverSize(){
		int[] size = new int[2];
		size[1] = ApplicationProject.dm.widthPixels / 4;
		size[0] = (int) (size[1]/(float)157*213);
		return size;
	}
	
	public List<Bean_Home_List> getList(){
		return items;
	}
	
	public void destoryAdapter(){
		mInflater = null;
		items.clear();
	}

	@Override
	public boolean useHeader() {
		return false;
	}
	
	/**
	 * Returns no holder; this adapter supplies no header or footer rows of its own.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent,
			int viewType) {
		return null;
	}

	@Override
	public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it, since RecyclerView attaches rows itself.
        View view = mInflater.inflate(R.layout.item_home, parent,false);
        return new ItemViewHolder(view);
    }

	@Override
	public void onBindBasicItemView(final RecyclerView.ViewHolder viewHolder, final int position) {
		final ItemViewHolder holder = (ItemViewHolder) viewHolder;
		
        final Bean_Home_List item = items.get(position);
        
        mImageLoader.displayImage(item.image,
        		holder.ivPic, ApplicationProject.optionsPhoto, mImageLoadingListener);
        holder.tvName.setText(item.name);
        
		// The listener is read at bind time, so a listener set later takes effect only when a row
		// is bound again.
		if (mOnItemClickLitener != null) {
	        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Passes the position captured at this bind, together with the picture view
	                // rather than the whole row.
	                mOnItemClickLitener.onItemClick(holder.ivPic, position);
	            }
	        });
        }
	}
	
	@Override
	public int getBasicItemCount() {
		// Unlike the list adapters here, this count needs a non-null items list.
		return items.size();
	}

	@Override
	public int getBasicItemType(int position) {
		// Every body row uses type 0, so all rows share the item_home layout.
		return 0;
	}
	
	public static interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		private final ImageView ivPic;
		private final TextView tvName;

		public ItemViewHolder(View view) {
			super(view);
			ivPic = (ImageView) view.findViewById(R.id.iv_home);
			tvName = (TextView)view.findViewById(R.id.tv_name);
		}
	}
}

/*
 * Shows downloaded items as rows in the book list layout, filling only the name and first cover
 * image from each Bean_Detail's desc. It keeps the caller's list rather than a copy and recycles
 * rows through a tag-stored ViewHolder. Every cover is sized to one width and height, computed
 * once from the screen width.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseAbstractAdpter;
import com.telmerio.player.bean.Bean_Detail;

import java.util.List;

public class DownloadAdapter extends BaseAbstractAdpter {
	
	private List<Bean_Detail> items = null;
	private LayoutInflater inflater;
	private int size[];
	
	public DownloadAdapter(Activity mActivity,List<Bean_Detail> _items){
		super(mActivity);
		items = _items;
		inflater = LayoutInflater.from(mReference.get());
		size = getCoverSize();
	}
	
	public int[] getCoverSize(){
		int[] size = new int[2];
		// Width is a fifth of the screen, and height is width×4/3 in integer math, so 1080 px
		// gives 216 and 288. Index 0 is the height, index 1 the width.
		size[1] = ApplicationProject.dm.widthPixels / 5;
		size[0] = size[1]*4/3;
		return size;
	}
	
	public List<Bean_Detail> getList(){
		return items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Bean_Detail item = items.get(position);
		ViewHolder holder = null;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.item_book_list, null);
        	holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // When desc is null nothing is bound, so a recycled row keeps what it showed for its
        // earlier item.
        if(item.desc != null){
            holder.tvName.setText(item.desc.name);
            // A book without images shows the empty-URI placeholder.
            imageLoader.displayImage(item.desc.image != null && item.desc.image.size() > 0 ? item.desc.image.get(0) : null,
            		holder.ivCover, ApplicationProject.optionsPhoto, animateFirstListener);
            ViewGroup.LayoutParams params = holder.ivCover.getLayoutParams();
            params.height = size[0];  
            params.width = size[1];  
            holder.ivCover.setLayoutParams(params);
        }
   
        return convertView;
	}
	
	/**
	 * Clears the caller's own list and drops the inflater, so no new rows can be created
	 * afterwards.
	 */
	public void destoryAdapter(){
		inflater = null;
		items.clear();
	}
	
	private static class ViewHolder {
		private final ImageView ivCover;
		private final TextView tvName;
		private final TextView tvAuthor;
		private final TextView tvState;

		public ViewHolder(View view) {
			ivCover = (ImageView) view.findViewById(R.id.iv_cover);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvAuthor = (TextView) view.findViewById(R.id.tv_author);
			tvState = (TextView) view.findViewById(R.id.tv_state);
		}
	}
}

/*
 * Builds a category list in which each row shows a category name with a marker drawable and a
 * horizontal RecyclerView of that category's items. For each bound row it creates a new
 * HomeAdapter over the category's item list, with a click listener that opens the detail screen
 * for the tapped item's id. Rows reuse convertView through a tag-stored ViewHolder. The horizontal
 * layout manager is attached only when a row is first inflated, while the inner adapter is
 * replaced on every bind. The two marker drawables are loaded once and shared by all rows.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseAbstractAdpter;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.bean.Bean_Home_Category;
import com.telmerio.player.util.Utils;
import com.telmerio.player.widget.HorizontalRecyclerView;

import java.util.List;

public class HomeCategoryAdapter extends BaseAbstractAdpter {
	
	private List<Bean_Home_Category> items = null;
	private LayoutInflater inflater;
	private int size[];
	private Drawable tipRed;
	private Drawable tipGreen;
	
	public HomeCategoryAdapter(Activity mActivity,List<Bean_Home_Category> _items){
		super(mActivity);
		items = _items;
		inflater = LayoutInflater.from(mReference.get());
		size = getSize();
		
		// Each drawable is a single instance shared by all rows, so the setBounds calls in getView
		// act on that same object every time.
		tipRed = mReference.get().getResources().getDrawable(R.drawable.tip_red);
		tipGreen = mReference.get().getResources().getDrawable(R.drawable.tip_green);
	}
	
	/**
	 * Width is a quarter of the screen; height is the 157:213 cover height plus
	 * getValueByDensity(150). On 1080 px the cover part is 366.
	 */
	public int[] getSize(){
		int[] size = new int[2];
		size[1] = ApplicationProject.dm.widthPixels / 4;
		size[0] = (int) (size[1]/(float)157*213) + Utils.getValueByDensity(150);
		return size;
	}
	
	public List<Bean_Home_Category> getList(){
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
		final Bean_Home_Category item = items.get(position);
		ViewHolder holder = null;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.item_home_category, null);
        	holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // A recycled row keeps its RecyclerView and that view's layout manager, so the manager
            // is set only when the row is created.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mReference.get());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.lvRecommend.setLayoutManager(linearLayoutManager);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Even positions get the red marker and odd positions the green, so colours alternate down
        // the list. Bounds are set first because setCompoundDrawables, unlike its
        // WithIntrinsicBounds form, uses the drawable's own bounds.
        if(position%2 == 0){
        	tipRed.setBounds(0, 0, tipRed.getMinimumWidth(), tipRed.getMinimumHeight());
        	holder.tvName.setCompoundDrawables(tipRed, null, null, null);
		}else {
			tipGreen.setBounds(0, 0, tipGreen.getMinimumWidth(), tipGreen.getMinimumHeight());
			holder.tvName.setCompoundDrawables(tipGreen, null, null, null);
		}
        
        // item.list is handed over directly, so the inner adapter shows and shares the category's
        // own list.
        HomeAdapter recommendAdapter = new HomeAdapter(mReference.get(), item.list);
        recommendAdapter.setOnItemClickLitener(new HomeAdapter.OnItemClickLitener() {           
            @Override
            public void onItemClick(View view, int position)
            {
            	// position here is the inner row's and shadows getView's; item is the category
            	// captured at this bind, so the id comes from the category this row currently
            	// shows.
            	Intent mIntent = new Intent(mReference.get(), DetailActivity.class);
            	mIntent.putExtra("id", item.list.get(position).id);
            	mReference.get().startActivity(mIntent);
            }
        });
        holder.lvRecommend.setAdapter(recommendAdapter);
        holder.tvName.setText(item.name);
   
        return convertView;
	}
	
	/**
	 * Clears only the outer category list and drops the inflater; inner adapters hold each
	 * category's own item list.
	 */
	public void destoryAdapter(){
		inflater = null;
		items.clear();
	}
	
	private static class ViewHolder {
		private final TextView tvName;
		private final HorizontalRecyclerView lvRecommend;

		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_recommend);
			lvRecommend = (HorizontalRecyclerView) view.findViewById(R.id.lv_recommend);
		}
	}
}

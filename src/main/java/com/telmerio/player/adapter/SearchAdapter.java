/*
 * Binds search results to book-list rows: cover image, name, play count, author and a status line.
 * The four text prefixes are read from resources once in the constructor, and the cover size is
 * computed once from the screen width. Each getView then only concatenates and applies them. clear
 * empties the list and refreshes the view.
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
import com.telmerio.player.bean.Bean_Search;

import java.util.List;

public class SearchAdapter extends BaseAbstractAdpter
{
	private List<Bean_Search> items = null;
	private LayoutInflater inflater;
	private int[] size;
	private String playcount;
	private String singler;
	private String status_ing;
	private String status_done;

	public SearchAdapter(Activity mActivity, List<Bean_Search> _items)
	{
		super(mActivity);
		items = _items;
		inflater = LayoutInflater.from(mReference.get());
		// Computed once, so later changes to ApplicationProject.dm do not resize covers.
		size = getCoverSize();
		playcount = mReference.get().getString(R.string.text_search_prefix_count);
		singler = mReference.get().getString(R.string.text_search_prefix_singler);
		status_ing = mReference.get().getString(R.string.text_search_prefix_status_ing);
		status_done = mReference.get().getString(R.string.text_search_prefix_status_done);
	}

	public int[] getCoverSize()
	{
		int[] size = new int[2];
		// The cover is a quarter of the screen width minus 50 px, and its height is 4/3 of that,
		// rounded down. A width of 1080 gives 220 by 293.
		size[1] = ApplicationProject.dm.widthPixels / 4 - 50; // 屏幕宽度（像素）
		size[0] = size[1] * 4 / 3;
		return size;
	}

	public List<Bean_Search> getList()
	{
		return items;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView is not asked for any rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Bean_Search item = items.get(position);
		ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_book_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// imageLoader and animateFirstListener are inherited. The cover's layout size is forced on
		// every bind, whatever the image's own size.
		imageLoader.displayImage(item.image, viewHolder.ivCover, ApplicationProject.optionsPhoto, animateFirstListener);
		ViewGroup.LayoutParams params = viewHolder.ivCover.getLayoutParams();
		params.height = size[0];
		params.width = size[1];
		viewHolder.ivCover.setLayoutParams(params);
		viewHolder.tvName.setText(item.name);
		// String concatenation renders a null field as the text null.
		viewHolder.tvCount.setText(playcount + item.play_count);
		viewHolder.tvAuthor.setText(singler + item.author);
		// Only the exact string 1 picks the status_ing prefix; null or any other value picks
		// status_done. Both append number and the literal 集.
		if ("1".equals(item.is_next))
		{
			viewHolder.tvState.setText(status_ing + item.number + "集");
		}
		else
		{
			viewHolder.tvState.setText(status_done + item.number + "集");
		}

		return convertView;
	}

	private static class ViewHolder
	{
		private final ImageView ivCover;
		private final TextView tvName;
		private final TextView tvAuthor;
		private final TextView tvCount;
		private final TextView tvState;

		public ViewHolder(View view)
		{
			ivCover = (ImageView) view.findViewById(R.id.iv_cover);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvAuthor = (TextView) view.findViewById(R.id.tv_author);
			tvCount = (TextView) view.findViewById(R.id.tv_count);
			tvState = (TextView) view.findViewById(R.id.tv_state);
		}
	}

	/**
	 * Clears the list passed to the constructor in place, so the caller's list empties too.
	 */
	public void clear()
	{
		items.clear();
		notifyDataSetChanged();
	}
}

/*
 * Lists the chapters held in the book's list field and reuses rows through a ViewHolder kept in
 * the row tag. Each bind replaces the download icon's click listener with one that captures the
 * current book and position. A recycled row therefore posts the event for the chapter it now
 * shows, on the default EventBus.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseAbstractAdpter;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Detail_List;
import com.telmerio.player.event.DownloadEvent;

import de.greenrobot.event.EventBus;

/**
 * Chapter rows of a book. The download icon of a row posts a DownloadEvent for that chapter; row
 * taps are left to the ListView.
 */
public class DetailAdapter extends BaseAbstractAdpter {

	private Bean_Detail book;
	private LayoutInflater inflater;

	public DetailAdapter(Activity mActivity, Bean_Detail _book) {
		super(mActivity);
		book = _book;
		inflater = LayoutInflater.from(mReference.get());
	}

	@Override
	public int getCount() {
		// The book itself must not be null; a null chapter list counts as zero rows.
		return book.list != null ? book.list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Bean_Detail_List item = book.list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Hidden only when the row is inflated and never shown again in getView, so it stays
			// hidden when the row is recycled.
			holder.vTag.setVisibility(View.GONE);
			// A focusable child would take the row's clicks away from the ListView.
			holder.ivDownload.setFocusable(false);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(item.name);
		holder.tvDuration.setText(item.timelong);
		// Replaced on each bind because position is fixed per call. For example, a row first bound
		// at 3 and recycled at 7 posts DownloadEvent(book, 7) after the second bind.
		holder.ivDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new DownloadEvent(book, position));
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private final View vTag;
		private final TextView tvName;
		private final TextView tvDuration;
		private final ImageView ivDownload;

		public ViewHolder(View view) {
			vTag = view.findViewById(R.id.v_tag);
			tvName = (TextView) view.findViewById(R.id.tv_detail);
			tvDuration = (TextView) view.findViewById(R.id.tv_duration);
			ivDownload = (ImageView) view.findViewById(R.id.iv_download);
		}
	}
}

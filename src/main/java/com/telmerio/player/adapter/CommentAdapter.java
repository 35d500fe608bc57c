/*
 * Binds Bean_Comment entries to item_comment rows through a ViewHolder kept in each row's tag, so
 * the findViewById calls run once per inflated row. The avatar is requested from the imageLoader
 * of the base adapter with the app's avatar options and the fade-in-once listener. getList returns
 * the backing list itself, so entries added through it appear after the adapter is notified.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseAbstractAdpter;
import com.telmerio.player.bean.Bean_Comment;
import com.telmerio.player.widget.CircleImageView;

import java.util.List;

/**
 * Comment rows: avatar, nick, text and time.
 */
public class CommentAdapter extends BaseAbstractAdpter {

	private List<Bean_Comment> items = null;
	private LayoutInflater inflater;

	public CommentAdapter(Activity mActivity, List<Bean_Comment> _items) {
		super(mActivity);
		items = _items;
		inflater = LayoutInflater.from(mReference.get());
	}

	public List<Bean_Comment> getList() {
		return items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		// Read before the view branch, so a position past the end throws here.
		Bean_Comment item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
			holder = new ViewHolder(convertView);
			// The tag carries the holder to every later reuse of this row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, recycled rows included, so a reused row is given the current entry's
		// avatar URL.
		imageLoader.displayImage(item.avatar, holder.ivAvatar, ApplicationProject.optionsAvatar, animateFirstListener);
		holder.tvName.setText(item.nick);
		holder.tvDesc.setText(item.content);
		holder.tvTime.setText(item.created_at);
		return convertView;
	}

	private static class ViewHolder {
		private final CircleImageView ivAvatar;
		private final TextView tvName;
		private final TextView tvDesc;
		private final TextView tvTime;

		public ViewHolder(View view) {
			ivAvatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvDesc = (TextView) view.findViewById(R.id.tv_desc);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}

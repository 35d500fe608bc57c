/*
 * Pages a list of banners, each shown as one ImageView loaded through Universal Image Loader, and
 * opens a different screen when a banner is tapped. The constructor copies the given list, so
 * later changes to the caller's list do not change the pages. A null list yields a single blank
 * Bean_Banner, so the pager still has one page. instantiateItem stores each banner on its view as
 * the tag, and onClick reads it back to choose the target from the banner's type.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.activity.BookListActivity;
import com.telmerio.player.activity.BrowserForNativeAvtivity;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.bean.Bean_Banner;
import com.telmerio.player.interfaces.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener{
	
    private List<Bean_Banner> sections = new ArrayList<Bean_Banner>();
	private Activity mActivity;
    private LayoutInflater mInflater;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public ImageLoader imageLoader = ImageLoader.getInstance();
	
	public BannerAdapter(Activity mContext, List<Bean_Banner> _sections) {
		super();
		mActivity = mContext;
		if (_sections != null) {
			sections.addAll(_sections);
		} else {
			sections.add(new Bean_Banner());
		}
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		Bean_Banner info = sections.get(position);
        ImageView itemImageView = (ImageView) mInflater.inflate(R.layout.item_branner, null);
        imageLoader.displayImage(info.pic,
        		itemImageView, ApplicationProject.optionsBanner, animateFirstListener);
        itemImageView.setOnClickListener(this);
        // The tag carries the banner to onClick, which has only the tapped view to go on.
        itemImageView.setTag(info);
        container.addView(itemImageView, 0);
        return itemImageView;
    }

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView from instantiateItem; object is the ImageView returned there.
        container.removeView((ImageView)object);
    }
	
	@Override
	public void onClick(View v) {
		Bean_Banner info = (Bean_Banner) v.getTag();
		// Type "1" opens a book list with the url field as category id and an empty category name.
		// "2" opens url in the in-app browser. "3" opens a detail screen with url as the item id.
		// Any other type, including null, does nothing.
		if("1".equals(info.type)){
			Intent mIntent = new Intent(mActivity, BookListActivity.class);
			mIntent.putExtra("category", "");
			mIntent.putExtra("category_id", info.url);
			mActivity.startActivity(mIntent);
		}else if("2".equals(info.type)){
			Intent mIntent = new Intent();
	        mIntent.setClass(mActivity, BrowserForNativeAvtivity.class);
	        mIntent.putExtra("webview_url", info.url);
	        mActivity.startActivity(mIntent);
		}else if("3".equals(info.type)){
			Intent mIntent = new Intent(mActivity, DetailActivity.class);
			mIntent.putExtra("id", info.url);
			mActivity.startActivity(mIntent);
		}
	}
}

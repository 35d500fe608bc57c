/*
 * Drives a two-page pager for one book. Page 0 shows the first cover image, sized from the screen
 * width. Page 1 lists the book's tracks through a PlayerListAdapter and highlights one row. The
 * constructor registers with EventBus, and each SelectSongEvent moves the highlight on the list
 * built by the latest instantiateItem call. Call destory when the pager is torn down, because only
 * it unregisters.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.event.SelectSongEvent;
import com.telmerio.player.interfaces.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

public class PlayerAdapter extends PagerAdapter implements View.OnClickListener
{
	private LayoutInflater mInflater;
	private SoftReference<Activity> mReference;
	PlayerListAdapter detailAdapter;
	private Bean_Detail base = new Bean_Detail();
	private int[] size;
	/**
	 * Row to highlight; it is applied each time page 1 is built and is updated by SelectSongEvent.
	 */
	private int listPosition;

	public PlayerAdapter(Context mContext, Bean_Detail _base, int _listPosition)
	{
		// The cast needs an Activity; any other Context fails here with ClassCastException.
		mReference = new SoftReference<Activity>((Activity) mContext);
		base = _base;
		mInflater = LayoutInflater.from(mReference.get());
		size = getSize();
		listPosition = _listPosition;
		EventBus.getDefault().register(this);
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public ImageLoader imageLoader = ImageLoader.getInstance(); 
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LinearLayout linearLayout = null;
		switch (position)
		{
			case 0:
				linearLayout = (LinearLayout) mInflater.inflate(R.layout.item_player_1, null);
				ImageView ivCover = (ImageView) linearLayout.findViewById(R.id.iv_cover);
				// With no images the cover keeps its layout size; with images, only the first one
				// is shown.
				if (base.desc.image != null && base.desc.image.size() > 0)
				{
					imageLoader.displayImage(base.desc.image.get(0), ivCover, ApplicationProject.optionsPhoto, animateFirstListener);
					ViewGroup.LayoutParams params = ivCover.getLayoutParams();
					params.height = size[0];
					params.width = size[1];
					ivCover.setLayoutParams(params);
				}
				break;
			case 1:
				linearLayout = (LinearLayout) mInflater.inflate(R.layout.item_player_2, null);
				ListView lvDetail = (ListView) linearLayout.findViewById(R.id.list);
				// Each instantiation makes a new list adapter; the field keeps the latest, and
				// event handling targets that one.
				detailAdapter = new PlayerListAdapter(mReference.get(), base.list);
				detailAdapter.setSelection(listPosition);
				lvDetail.setAdapter(detailAdapter);
				break;
		}
		// The page was inflated with no root, so it is attached here before it is returned.
		container.addView(linearLayout, 0);
		return linearLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((LinearLayout) object);
	}
	
	public void destory()
	{
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v)
	{

	}
	
	
	public int[] getSize()
	{
		// Index 0 holds the height and index 1 the width, which is how instantiateItem reads them.
		int[] size = new int[2];
		size[1] = ApplicationProject.dm.widthPixels / 2; // 屏幕宽度（像素）
		// Height is 4/3 of the width, rounded down. A width of 1080 gives 540 wide by 720 high;
		// 1000 gives 500 by 666.
		size[0] = size[1] * 4 / 3;
		return size;
	}

    /**
     * EventBus calls this on the main thread for each posted SelectSongEvent. Events that arrive
     * before page 1 exists are dropped, so listPosition keeps the constructor's value.
     */
    public void onEventMainThread(SelectSongEvent event)
    {
        if (detailAdapter != null)
        {
            listPosition = event.position;
            detailAdapter.setSelection(listPosition);
        }
    }
}

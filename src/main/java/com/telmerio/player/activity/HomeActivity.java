/*
 * Main screen with four icon-only tabs, each hosting a fragment in a FragmentTabHost. It also
 * holds the static NotificationManager and the map of download notifications that DetailActivity's
 * batch downloads drive through showNotify and updateNotification. onCreate creates both, so those
 * static methods depend on this screen having been created. On its first start it schedules a
 * delayed app update check. On destroy it leaves the application's activity list and posts a
 * ShutdownEvent.
 */
package com.telmerio.player.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.event.ShowNotifyEvent;
import com.telmerio.player.event.ShutdownEvent;
import com.telmerio.player.event.UpdateNotificationEvent;
import com.telmerio.player.fragment.DownloadFragment;
import com.telmerio.player.fragment.HomeFragment;
import com.telmerio.player.fragment.LibraryFragment;
import com.telmerio.player.fragment.UserFragment;
import com.telmerio.player.util.NotificationUtils;
import com.telmerio.player.util.UpdateApkUtil;

import de.greenrobot.event.EventBus;

public class HomeActivity extends BaseActivity {

	public static final String TAB_1 = "推荐";
	public static final String TAB_2 = "在线书库";
	public static final String TAB_3 = "我的下载";
	public static final String TAB_4 = "个人中心";
	public FragmentTabHost mTabHost = null;
	private TabWidget mTabWidget;

	/**
	 * Static so download handlers on other screens can post and cancel notifications; assigned in
	 * onCreate.
	 */
	public static NotificationManager notificationManager;
	/**
	 * Notifications stored by download key, which is also the id each one is posted under.
	 */
	public static SparseArray<Notification> notifications;

	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationProject.getInstance().addActivity(this);
		// Starting the home screen resets the global playing flag.
		ApplicationProject.getInstance().setPlaying(false);

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = new SparseArray<Notification>();

		isRoot = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The lazy work runs once, 300 ms after a start. onPause removes it if the screen is left
		// sooner, and the next start posts it again.
		if (initial) {
			lazyHandler.postDelayed(lazyRunnable, 300);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent, since a reused instance receives it here
		// instead of through onCreate.
		setIntent(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_home);
		setTabs();
	}

	private void setTabs() {

		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab; tab contents are placed in the tabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);

		// Each tab's tag is its label constant, and the tab host creates its fragment with no
		// arguments.
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_1).setIndicator(getIndicatorView(TAB_1,
						R.layout.item_tab)), HomeFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_2).setIndicator(getIndicatorView(TAB_2,
						R.layout.item_tab)), LibraryFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_3).setIndicator(getIndicatorView(TAB_3,
						R.layout.item_tab)), DownloadFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_4).setIndicator(getIndicatorView(TAB_4,
						R.layout.item_tab)), UserFragment.class, null);
	}

	private View getIndicatorView(String name, int layoutId) {
		View v = getLayoutInflater().inflate(layoutId, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_tab);
		// The label text is hidden, so each tab shows only the icon matched from its name; an
		// unmatched name leaves the icon empty.
		tv.setVisibility(View.GONE);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_tab);
		if (TAB_1.equals(name)) {
			iv.setImageResource(R.drawable.tab_home);
		} else if (TAB_2.equals(name)) {
			iv.setImageResource(R.drawable.tab_library);
		} else if (TAB_3.equals(name)) {
			iv.setImageResource(R.drawable.tab_download);
		} else if (TAB_4.equals(name)) {
			iv.setImageResource(R.drawable.tab_user);
		}

		return v;
	}

	@Override
	protected void setDataToView() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending lazy run so it cannot fire after the screen is left.
		lazyHandler.removeCallbacks(lazyRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationProject.getInstance().removeActivity(this);
		// Tells subscribers that the home screen is being destroyed.
		EventBus.getDefault().post(new ShutdownEvent());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void lazyStuff() {
		super.lazyStuff();
		// Clearing initial stops onStart from scheduling this again.
		initial = false;
		new UpdateApkUtil(this, false).checkUpdate();
	}

	@Override
	protected void lazyPrepare() {
		super.lazyPrepare();
	}

	@Override
	public void handleData(String response, String taskName) {
	}

	@Override
	public void networkRetry() {
	}

	public static void showNotify(Context mContext, int key) {
		Notification notification = NotificationUtils
				.showNotificationWithProgress(mContext, key);
		// A second showNotify with the same key replaces the stored notification.
		notifications.put(key, notification);
	}

	public static void updateNotification(int key, String name, int percent) {
		Notification notification = notifications.get(key);
		// A key with no stored notification skips the progress update.
		if (notification != null) {
			notification.contentView.setTextViewText(R.id.tv_download_name,
					name);
			notification.contentView.setTextViewText(
					R.id.tv_download_proress, "下载中... " + percent
							+ "%");
			notification.contentView.setProgressBar(R.id.pb_download, 100,
					percent, false);
			notificationManager.notify(key, notification);
		}

		// At 100 percent the notification is removed, whether or not one was stored.
		if (percent == 100) {
			notificationManager.cancel(key);
		}
	}

	public void onEventMainThread(ShowNotifyEvent event) {
	}

	public void onEventMainThread(UpdateNotificationEvent event) {
	}
}

/*
 * Screen that sets the download-list layout in initView and keeps its ListView in lvDownload,
 * alongside fields for an item list and its DownloadAdapter.
 */
package com.telmerio.player.activity;

import android.view.View;
import android.widget.ListView;

import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.adapter.DownloadAdapter;
import com.telmerio.player.bean.Bean_Detail_List;

import java.util.List;

public class DownloadListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lvDownload;

	private List<Bean_Detail_List> list = null;
	private DownloadAdapter mAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_download_list);
		lvDownload = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void setDataToView() {
	}

	@Override
	public void onClick(View v) {
	}

}

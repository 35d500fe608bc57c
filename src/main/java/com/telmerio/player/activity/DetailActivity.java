/*
 * Shows one book's details and chapter list, and starts chapter downloads. The book comes either
 * as a serialized Bean_Detail in the intent or, when that is absent, from a detail request whose
 * reply arrives in handleData. In both cases setData fills the header, installs the chapter
 * adapter and wires the click handlers. The download button fetches every chapter through
 * MyHandler, with progress in HomeActivity's notifications. A single chapter requested through
 * DownloadEvent goes through downloadSong, with progress in a DownloadDialog. Downloads and
 * comments need a non-empty user token and otherwise open SignInActivity.
 */
package com.telmerio.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.adapter.DetailAdapter;
import com.telmerio.player.bean.Bean_Center_Share;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Detail_List;
import com.telmerio.player.dialog.DownloadDialog;
import com.telmerio.player.event.DownloadEvent;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.task.GetDetailTask;
import com.telmerio.player.util.MediaUtils;
import com.telmerio.player.util.Utils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

	private DetailAdapter detailAdapter;
	private ListView lvDetail;
	/**
	 * The loaded book; null until the intent supplies it or the detail reply parses, and replaced
	 * by each parsed reply.
	 */
	private Bean_Detail base;

	private View vBack;
	private TextView tvTitle;

	private ImageView ivCover;
	private TextView tvName, tvDesc, tvCount, tvAuthor, tvSingler,
			tvPlayNumber, tvComment, tvShare, tvDownload;
	protected View vListener;
	private String book_id;

	/**
	 * Cover size as {height, width} from getSize, computed in onCreate before setData reads it.
	 */
	private int[] size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// The "id" extra names the book to request; it is overwritten by desc.id when a whole
			// book is passed.
			book_id = getIntent().getExtras().getString("id");
			size = getSize();
			base = (Bean_Detail) getIntent().getExtras()
					.getSerializable("book");
			// Without a passed book the screen stays empty until the detail request answers.
			if (base == null) {
				getDetailTask();
			} else {
				book_id = base.desc.id;
				setData();
			}
			// Creates downloadDialog, which downloadSong shows, whichever way the book was
			// obtained.
			initProgress();
		} else {
			finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_detail);
		lvDetail = (ListView) findViewById(R.id.list);
		vBack = findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivCover = (ImageView) findViewById(R.id.iv_cover);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvSingler = (TextView) findViewById(R.id.tv_singler);
		tvPlayNumber = (TextView) findViewById(R.id.tv_play_number);
		tvComment = (TextView) findViewById(R.id.tv_comment);
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvDownload = (TextView) findViewById(R.id.tv_download);
		vListener = findViewById(R.id.iv_listener);
	}

	@Override
	protected void setDataToView() {
		tvComment.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
		vBack.setOnClickListener(this);
		vListener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the player with the position, book and playing flag held by the
				// application singleton, not this screen's book.
				Utils.play(DetailActivity.this, ApplicationProject.getInstance()
						.getPosition(), ApplicationProject.getInstance()
						.getBook(), ApplicationProject.getInstance().getPlaying());
			}
		});
	}

	private void getDetailTask() {
		GetDetailTask task = new GetDetailTask(this, this);
		// The request goes to the detail endpoint with the book id as its "id" parameter, and its
		// reply returns through handleData.
		task.mUrl.append("https://app.player.example/index.php/").append("app/book/detail");
		task.paramsRequest.put("id", book_id);
		task.excute();
	}

	@Override
	public void handleData(String response, String taskName) {
		super.handleData(response, taskName);

		// taskName carries the task class name, which tells which request answered. A body that
		// fails to parse is dropped, and setData runs only when result is true, so the screen
		// stays empty in both cases.
		if (GetDetailTask.class.getName().equals(taskName)) {
			try {
				base = JSON.parseObject(response, Bean_Detail.class);
				if (base.result) {
					setData();
				}
			} catch (JSONException e) {
			}
		}
	}

	private void setData() {
		detailAdapter = new DetailAdapter(this, base);
		lvDetail.setAdapter(detailAdapter);
		lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the global playing flag, then plays the tapped chapter of this book,
				// using its list position as the chapter index.
				ApplicationProject.getInstance().setPlaying(false);
				Utils.play(DetailActivity.this, position, base, false);
			}

		});

		// Only the first image is shown, and the cover is resized only when one exists; size[0] is
		// the height and size[1] the width.
		if (base.desc.image != null && base.desc.image.size() > 0) {
			imageLoader.displayImage(base.desc.image.get(0), ivCover,
					ApplicationProject.optionsPhoto, animateFirstListener);

			ViewGroup.LayoutParams params = ivCover.getLayoutParams();
			params.height = size[0];
			params.width = size[1];
			ivCover.setLayoutParams(params);
		}

		tvTitle.setText(base.desc.name);
		tvName.setText(base.desc.name);
		tvDesc.setText(base.desc.desc);
		tvCount.setText("集数： " + base.desc.number);
		tvPlayNumber.setText("点播量： " + base.desc.play_count);
		tvAuthor.setText("作者： " + base.desc.author);
		tvSingler.setText("播音： " + base.desc.singler);

		// Click handlers are attached here, once the views hold data.
		setDataToView();
	}

	/**
	 * Returns {height, width}: width is a fifth of the screen, height is 4/3 of that, rounded down.
	 * For 1080 px: width 216, height 288. For 1000 px: width 200, height 266.
	 */
	public int[] getSize() {
		int[] size = new int[2];
		size[1] = ApplicationProject.dm.widthPixels / 5;
		size[0] = size[1] * 4 / 3;

		return size;
	}

	private void downloadAll(List<Bean_Detail_List> items) {
		// The logged-in user's token gates the batch and is the key the download records are
		// stored under.
		String key = MyPreference.get(this).getUserInfo().user.token;
		if (!TextUtils.isEmpty(key)) {
			Toast.makeText(this,
					getString(R.string.text_start_downloading),
					Toast.LENGTH_SHORT).show();

			int count = items.size();

			for (int i = 0; i < count; i++) {
				Bean_Detail_List item = items.get(i);
				// Chapters with no url, or whose file already exists, are recorded at once without
				// fetching; the rest are recorded by MyHandler.onSuccess when their download
				// finishes.
				if (TextUtils.isEmpty(item.url)
						|| MediaUtils.checkExist(item.url)) {
					// The record refers to chapter i of base, which matches items because onClick
					// passes base.list.
					MyPreference.get(this).addDownload(key, base, i);

				} else {
					downloadOne(item, i);
				}
			}
			// With the listener removed, further taps on the download button do nothing until
			// setDataToView attaches it again.
			tvDownload.setOnClickListener(null);

		} else {
			// Without a token nothing is downloaded and the sign-in screen opens.
			Intent mIntent = new Intent();
			mIntent.setClass(this, SignInActivity.class);
			startActivity(mIntent);
		}
	}

	/**
	 * Response handler for one chapter of a batch download; it writes into the given file and
	 * mirrors progress in a status-bar notification whose id is key.
	 */
	private class MyHandler extends FileAsyncHttpResponseHandler {
		private Bean_Detail_List item;
		// notification id of this download, -1 if the item id is not numeric
		private int key;
		private int position;

		public MyHandler(File file, boolean append, int position) {
			super(file, append);
			key = -1;
			item = base.list.get(position);
			this.position = position;

			String id = item.id;
			try {
				if (!TextUtils.isEmpty(id)) {
					// The notification id adds the chapter id and the list position: id "120" at
					// position 3 gives 123.
					key = Integer.parseInt(id) + position;
				}
			} catch (NumberFormatException e) {
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, File file) {
			// the file holds the error body, which would later pass for the chapter
			deleteTargetFile();
			if (key != -1) {
				HomeActivity.notificationManager.cancel(key);
			}
			Toast.makeText(DetailActivity.this, getString(R.string.text_download_failed) + "\n" + item.name,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File response) {
			// The token is read again at completion, and the finished chapter is recorded under
			// it.
			String key = MyPreference.get(DetailActivity.this).getUserInfo().user.token;
			MyPreference.get(DetailActivity.this).addDownload(key, base,
					position);
			Log.e("path >>>", response.getAbsolutePath() + "");
		}

		@Override
		public void onStart() {
			super.onStart();
			if (key != -1) {
				HomeActivity.showNotify(DetailActivity.this, key);
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			if (key != -1) {
				// Percent is truncated to an int and the notification is updated only at 1 and at
				// each multiple of 10. For example, 512 of 1024 bytes gives 50 and an update,
				// while 300 of 1024 gives 29 and none. At 100, updateNotification also cancels the
				// notification.
				float progress = ((float) bytesWritten / (float) totalSize) * 100;
				int pro = (int) progress;
				if (pro == 1 || pro == 10 || pro == 20 || pro == 30 || pro == 40
						|| pro == 50 || pro == 60 || pro == 70 || pro == 80
						|| pro == 90 || pro == 100) {
					HomeActivity.updateNotification(key, item.name, pro);
				}
			}
		}
	}

	private void downloadOne(Bean_Detail_List item, int position) {
		String url = item.url;
		// MediaUtils.getPath gives the local target for the url; an empty path means nothing is
		// fetched and the url is shown in a toast.
		String filePath = MediaUtils.getPath(url);

		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(
					this,
					getString(R.string.text_no_file_exist) + "\n" + "url: "
							+ url, Toast.LENGTH_LONG).show();
		} else {
			// append false makes the handler write the file from the start.
			ApplicationProject.getInstance().client.get(url, new MyHandler(
					new File(filePath), false, position));
		}
	}

	/**
	 * Shown during a single-chapter download; created in initProgress.
	 */
	DownloadDialog downloadDialog;

	/**
	 * Fetches one chapter with progress in downloadDialog rather than in a notification; called by
	 * the DownloadEvent handler.
	 */
	private void downloadSong(final int position) {
		Bean_Detail_List item = base.list.get(position);

		String filePath = MediaUtils.getPath(item.url);

		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(
					this,
					getString(R.string.text_no_file_exist) + "\n" + "url: "
							+ item.url, Toast.LENGTH_LONG).show();
		} else {
			ApplicationProject
					.getInstance()
					.client
					.get(item.url,
							new FileAsyncHttpResponseHandler(new File(filePath),
									false) {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, File response) {
									String key = MyPreference.get(
											DetailActivity.this).getUserInfo().user.token;
									MyPreference.get(DetailActivity.this)
											.addDownload(key, base, position);
									Log.e("path >>>",
											response.getAbsolutePath() + "");
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										File file) {
									Log.e("onFailure >>>",
											file.getAbsolutePath()
													+ " statusCode: "
													+ statusCode);
									// Removes the target file, then closes the dialog opened in
									// onStart.
									deleteTargetFile();
									downloadDialog.dismiss();
									Toast.makeText(DetailActivity.this, getString(R.string.text_download_failed),
											Toast.LENGTH_LONG).show();
								}

								@Override
								public void onProgress(int bytesWritten,
										int totalSize) {
									super.onProgress(bytesWritten, totalSize);
									// Progress as a whole percent, e.g. 256 of 1024 bytes gives
									// 25, passed to the dialog through the listener.
									float progress = ((float) bytesWritten / (float) totalSize) * 100;
									onProgressChangedListener
											.onProgressChanged((int) progress);
								}

								@Override
								public void onStart() {
									super.onStart();
									downloadDialog.show();
								}
							});
		}
	}

	/**
	 * Receives download progress percentages; initProgress sets it to the DownloadDialog.
	 */
	private OnProgressChangedListener onProgressChangedListener;

	public static interface OnProgressChangedListener {
		public void onProgressChanged(int progress);
	}

	private void initProgress() {
		// The dialog is registered as the progress listener, so downloadSong's progress reaches
		// it.
		downloadDialog = new DownloadDialog(this, R.style.my_dialog);
		setOnProgressChangedListener(downloadDialog);
	}

	public void setOnProgressChangedListener(
			OnProgressChangedListener onProgressChangedListener) {
		this.onProgressChangedListener = onProgressChangedListener;
	}

	@Override
	public void onClick(View v) {
		if (v == tvDownload) {
			// Downloading needs both the book and its chapter list to be loaded.
			if (base != null && base.list != null) {
				downloadAll(base.list);
			}
		} else if (v == tvShare) {
			Bean_Center_Share share = new Bean_Center_Share();
			// Any exception, such as a missing book or an empty image list, makes the tap do
			// nothing.
			try {
				share.title = base.desc.name;
				share.desc = base.desc.desc;
				share.pic = base.desc.image.get(0);
				share.url = "http://app.player.example/index.php/app/book/share?id="
						+ base.desc.id;
				Utils.showShareDialog(this, share);
			} catch (Exception e) {
			}
		} else if (v == tvComment) {
			String key = MyPreference.get(this).getUserInfo().user.token;
			if (!TextUtils.isEmpty(key)) {
				Intent mIntent = new Intent(this, CommentActivity.class);
				// The comment screen is keyed by book_id: the "id" extra, or the stored book's desc.id.
				mIntent.putExtra("type_id", book_id);
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(this, SignInActivity.class);
				startActivity(mIntent);
			}
		} else if (v == vBack) {
			finish();
		}
	}

	/**
	 * Receives DownloadEvent on the main thread; every open detail screen gets it, so only the one
	 * whose chapter list posted it (the same book object) acts. It uses the same token gate as
	 * downloadAll. A chapter with no url, or already present, is recorded and reported as a success
	 * without fetching.
	 */
	public void onEventMainThread(DownloadEvent event) {
		if (event.book != base) {
			return;
		}
		String key = MyPreference.get(this).getUserInfo().user.token;
		if (!TextUtils.isEmpty(key)) {
			// The chapter index refers to event.book.list, which is base.list because of the
			// identity check above.
			String urlString = event.book.list.get(event.chapterPosition).url;

			if (TextUtils.isEmpty(urlString)
					|| MediaUtils.checkExist(urlString)) {
				MyPreference.get(this).addDownload(key, event.book,
						event.chapterPosition);
				Toast.makeText(this,
						getString(R.string.text_download_success),
						Toast.LENGTH_SHORT).show();
			} else {
				downloadSong(event.chapterPosition);
			}
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(this, SignInActivity.class);
			startActivity(mIntent);
		}
	}

}

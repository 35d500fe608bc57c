/*
 * Checks the server for a newer app version, offers it to the user, downloads the APK while
 * showing a progress notification, and starts the system installer. checkUpdate runs
 * UpdateVersionTask with this object as its callback. handleData parses the JSON reply, stores the
 * download URL and calls showPopup, which shows a dialog or posts an UpdateAppEvent. Confirming
 * the dialog starts downloadFile. On success the bytes are saved in a Runnable posted to handler,
 * and message 0 then makes handler call installApk, so the install always follows the save.
 * Notification id 1 is shared by progress updates and cancellation.
 */
package com.telmerio.player.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.activity.SplashActivity;
import com.telmerio.player.bean.Bean_Base_UpdateVersion;
import com.telmerio.player.bean.Bean_Data_UpdateVersion;
import com.telmerio.player.event.UpdateAppEvent;
import com.telmerio.player.interfaces.IHandleData;
import com.telmerio.player.task.UpdateVersionTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class UpdateApkUtil implements IHandleData {
	/**
	 * Written by the save Runnable in onSuccess before message 0 reaches installApk.
	 */
	private String mAPKFilePath = "";
	/**
	 * Set from the update reply, then read at click time by the download button and copied into
	 * UpdateAppEvent.
	 */
	private String mUpdateURL = "";
	private Context mContext;
	private NotificationManager notificationManager;
	private Notification notification;
	private String targetName;
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Highest whole percent already shown, so the notification is redrawn at most once per
	 * percent; nothing resets it between downloads.
	 */
	private int percentInt = 0;
	/**
	 * When true the dialog has no later button, and cancelling it ends the process.
	 */
	private boolean force = false;
	/**
	 * A single builder is reused, so each showPopup call sets its title, buttons and message on
	 * the same builder.
	 */
	AlertDialog.Builder builder;

	public UpdateApkUtil(Context context, boolean _force) {
		mContext = context;
		builder = new AlertDialog.Builder(mContext);
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// This notification object is reused by updateNotification, which posts it under id 1.
		notification = NotificationUtils.showNotificationWithProgress(mContext, 1);
		force = _force;
	}

	public void setUpdateURL(String url) {
		mUpdateURL = url;
	}

	public void checkUpdate() {
		UpdateVersionTask task = new UpdateVersionTask(mContext, this);
		task.mUrl.append("https://app.player-host.example/index.php/").append("app/setting/updateversion");
		// The reply comes back through handleData, which matches it by the task's class name.
		task.excute();
	}

	public void showPopup(List<String> content) {
		// A context that is not an Activity cannot host a dialog, so the update is handed to an
		// EventBus subscriber instead.
		if (mContext instanceof Activity) {
			// SplashActivity gets neither a dialog nor an event.
			if (mContext instanceof SplashActivity) {

			} else {
				builder.setTitle(mContext.getString(R.string.text_app_version_update_title));
				builder.setPositiveButton(mContext.getString(R.string.download_apk), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadFile(mUpdateURL);
					}
				});

				// A non-forced update lists the changes and can be put off; a forced one shows a
				// fixed message, and cancelling it with back or an outside touch calls
				// System.exit(0).
				if (!force) {
					String tmpString = makeText(content);
					builder.setMessage(mContext.getString(R.string.text_app_version_update_content) + '\n' + tmpString);
					builder.setNegativeButton(mContext.getString(R.string.download_later), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					builder.setMessage(mContext.getString(R.string.text_force_update_content));
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							System.exit(0);
						}
					});
				}

				builder.create().show();
			}
		} else {
			EventBus.getDefault().post(new UpdateAppEvent(force, content, mUpdateURL));
		}
	}

	/**
	 * Numbers the lines from 1 with no separator, e.g. ["Fix A", "Add B"] gives "1Fix A\n2Add
	 * B\n"; a null list gives an empty string.
	 */
	private String makeText(List<String> content) {
		StringBuilder sb = new StringBuilder();
		if (content != null) {
			for (int i = 0; i < content.size(); i++) {
				sb.append(i + 1).append(content.get(i)).append("\n");
			}
		}
		return sb.toString();
	}

	private void installApk() {
		File apkfile = new File(mAPKFilePath);
		// Starts the installer only if the saved file exists and isSignedAsInstalledApp accepts
		// it.
		if (apkfile.exists() && isSignedAsInstalledApp(apkfile)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because mContext may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	/**
	 * Returns true only if the archive parses, carries at least one signature, has this app's
	 * package name, and its signature array equals the installed app's, element by element in
	 * order.
	 */
	private boolean isSignedAsInstalledApp(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void downloadFile(String url) {
		// The timestamp gives each download a distinct file name.
		targetName = "Apk_" + System.currentTimeMillis() + ".apk";
		client.setTimeout(8000);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// For example 512 of 2048 bytes gives 25.0, so 25; if 25 is already shown, nothing
				// is redrawn.
				float percentFloat = ((float) bytesWritten / (float) totalSize) * 100F;
				if ((int) percentFloat > percentInt) {
					percentInt = (int) percentFloat;
					updateNotification(percentInt);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed download removes the progress notification and says so.
				notificationManager.cancel(1);
				Toast.makeText(mContext, R.string.text_download_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final byte[] response) {
				// A null body is ignored, so nothing is saved or installed.
				if (response != null) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							mAPKFilePath = FileUtil.saveFileInLocal(response, targetName, ApplicationProject.FOLDER_TELMERIO);
							handler.sendEmptyMessage(0);
						}
					};
					// The save runs on handler's looper, and the message it sends is queued after
					// it, so installApk sees the new mAPKFilePath.
					handler.post(runnable);
				}
			}
		});
	}

	private void updateNotification(int percent) {
		notification.contentView.setTextViewText(R.id.tv_download_proress, String.valueOf(percent) + "%");
		notification.contentView.setProgressBar(R.id.pb_download, 100, percent, false);
		notificationManager.notify(1, notification);
	}

	/**
	 * Made with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this object.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Install starts first; the bar is then set to 100 and the notification removed.
				installApk();
				updateNotification(100);
				notificationManager.cancel(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void handleData(String response, String taskName) {
		// The task name identifies which task produced the response. A result of false shows
		// nothing.
		if (UpdateVersionTask.class.getName().equals(taskName)) {
			try {
				Bean_Base_UpdateVersion baseData = JSON.parseObject(response, Bean_Base_UpdateVersion.class);
				if (baseData.result) {
					Bean_Data_UpdateVersion data = baseData.data;
					setUpdateURL(data.url);
					showPopup(data.content);
				}
			} catch (JSONException e) {
				// Only parse failures are caught here; the reply is logged and no popup appears.
				Log.e("JSONException response: ", response + "");
			}
		}
	}
}

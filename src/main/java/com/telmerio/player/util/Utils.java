/*
 * Static helpers for the player: a network type label, showing and hiding the soft keyboard, a
 * bottom share dialog, starting playback, and scaling sizes by screen density. play is the main
 * path. It reports a play count to the server and stores the book and position in
 * ApplicationProject. It then starts PlayerActivity and PlayerService with matching extras, and
 * the MSG extra depends on ApplicationProject's playing flag, which play itself sets to true.
 * showShareDialog and getValueByDensity read the display metrics held in ApplicationProject.dm.
 */
package com.telmerio.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.activity.PlayerActivity;
import com.telmerio.player.bean.Bean_Center_Share;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.dialog.ShareDialog;
import com.telmerio.player.service.PlayerService;
import com.telmerio.player.task.GetCounterAddTask;

public class Utils {
	/**
	 * Returns "none" without a connected active network, "WIFI" whenever the Wi-Fi network info
	 * reports CONNECTED, and otherwise the name of the telephony network type.
	 */
	public static String getCurrentNetType(Context mContext) {
		String type = "";
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			type = "none";
		} else if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			type = "WIFI";
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Any other network type maps to "UNKNOWN".
			switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				type = "UNKNOWN";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				type = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				type = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				type = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				type = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				type = "EVDO_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				type = "EVDO_A";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				type = "1xRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				type = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				type = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				type = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = "IDEN";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				type = "EVDO_B";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "LTE";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				type = "EHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				type = "HSPAP";
				break;
			default:
				type = "UNKNOWN";
				break;
			}
		}
		return type;
	}

	/**
	 * A null EditText does nothing; the keyboard is hidden through the field's window token.
	 */
	public static void hideSoftInput(Activity activity, EditText editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * A null EditText does nothing; flags 0 request the keyboard with no extra options.
	 */
	public static void showSoftInput(Activity activity, EditText editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	public static void showShareDialog(Activity mActivity, Bean_Center_Share share) {
		ShareDialog shareDialog = new ShareDialog(mActivity, R.style.my_dialog, share);
		// The dialog sits at the bottom of the screen, with its content view as wide as the screen
		// and as tall as its content.
		shareDialog.getWindow().setGravity(Gravity.BOTTOM);
		ViewGroup.LayoutParams params = shareDialog.findViewById(R.id.ll_dialog_content).getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ApplicationProject.dm.widthPixels;
		shareDialog.findViewById(R.id.ll_dialog_content).setLayoutParams(params);
		shareDialog.show();
	}

	/**
	 * 打开播放器
	 * @param mContext
	 * @param position
	 * @param bookDetail
	 * @param isPlaying 
	 */
    public static void play(Context mContext, int position, Bean_Detail bookDetail, boolean isPlaying) {
        // Apart from -1, position is used directly as an index into bookDetail.list, so it must
        // lie inside that list.
        if (position == -1||bookDetail==null) {
            Toast.makeText(mContext, "目前没有正在播放的內容 ", Toast.LENGTH_LONG).show();
        } else {
            // The play count is sent and the book and position are stored before the URL is
            // checked, so this happens even when the toast for an empty URL is shown.
            counterAddTask(mContext, bookDetail.desc.id);
            String url = bookDetail.list.get(position).url;
            ApplicationProject.getInstance().setBook(bookDetail);
            ApplicationProject.getInstance().setPostion(position);
            final Intent intentActivity = new Intent(mContext, PlayerActivity.class);
            final Intent intentService = new Intent(mContext, PlayerService.class);
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_play_url_empty), Toast.LENGTH_LONG).show();
            } else {
                // The two branches differ only in their extras: here the URL goes through
                // MediaUtils.getPath and duration is a long; in the other branch the raw URL is
                // sent and duration stays the timelong string.
                if (MediaUtils.checkExist(url)) {
                    // isPlaying is always the inverse of PlayerService.isPause; isPause is always
                    // false.
                    if (PlayerService.isPause) {
                        intentActivity.putExtra("isPlaying", false);
                    } else {
                        intentActivity.putExtra("isPlaying", true);
                    }
                    intentActivity.putExtra("isPause", false);
                    
                    try {
                    	// For example "245" becomes 245L; text that is not a number leaves the
                    	// duration extra out.
                    	long duration = Long.parseLong(bookDetail.list.get(position).timelong);
                    	intentActivity.putExtra("duration", duration);
                	} catch(NumberFormatException e) {
                		
                	}
                    // PLAYING_MSG is chosen when ApplicationProject already counts as playing,
                    // otherwise PLAY_MSG; the service gets the same choice below.
                    if (ApplicationProject.getInstance().getPlaying()) {
                        intentActivity.putExtra("MSG", Constants.PlayerMsg.PLAYING_MSG);
                    } else {
                        intentActivity.putExtra("MSG", Constants.PlayerMsg.PLAY_MSG);
                    }
                    intentActivity.putExtra("book_detail", bookDetail);
                    intentActivity.putExtra("url", MediaUtils.getPath(url)); // 文件url
                    intentActivity.putExtra("listPosition", position);

                    mContext.startActivity(intentActivity);

                    // The action is set on an explicit intent, and the service receives the same
                    // position and URL as the activity.
                    intentService.setAction("com.example.media.MUSIC_SERVICE");
                    intentService.putExtra("listPosition", position);
                    intentService.putExtra("url", MediaUtils.getPath(url));
                    if (ApplicationProject.getInstance().getPlaying()) {
                        intentService.putExtra("MSG", Constants.PlayerMsg.PLAYING_MSG);
                    } else {
                        intentService.putExtra("MSG", Constants.PlayerMsg.PLAY_MSG);
                    }
                    mContext.startService(intentService);
                } else {
                    if (PlayerService.isPause) {
                        intentActivity.putExtra("isPlaying", false);
                    } else {
                        intentActivity.putExtra("isPlaying", true);
                    }
                    intentActivity.putExtra("isPause", false);
                    // Here duration is put as a String extra, not a long.
                    intentActivity.putExtra("duration", bookDetail.list.get(position).timelong);
                    if (ApplicationProject.getInstance().getPlaying()) {
                        intentActivity.putExtra("MSG", Constants.PlayerMsg.PLAYING_MSG);
                    } else {
                        intentActivity.putExtra("MSG", Constants.PlayerMsg.PLAY_MSG);
                    }
                    intentActivity.putExtra("book_detail", bookDetail);
                    intentActivity.putExtra("url", url); // 文件url
                    intentActivity.putExtra("listPosition", position);

                    mContext.startActivity(intentActivity);

                    intentService.setAction("com.example.media.MUSIC_SERVICE");
                    intentService.putExtra("listPosition", position);
                    intentService.putExtra("url", url);

                    if (ApplicationProject.getInstance().getPlaying()) {
                        intentService.putExtra("MSG", Constants.PlayerMsg.PLAYING_MSG);
                    } else {
                        intentService.putExtra("MSG", Constants.PlayerMsg.PLAY_MSG);
                    }
                    mContext.startService(intentService);
                }
                // Set only after both intents are sent, so the next call chooses PLAYING_MSG.
                ApplicationProject.getInstance().setPlaying(true);
                
                // This toast appears only after both intents were sent.
                Toast.makeText(mContext, "缓冲中...请稍候", Toast.LENGTH_LONG).show();
            }
        }
    }

	/**
	 * No callback is passed, so the task's reply is not handled here; the book id goes in the "id"
	 * parameter.
	 */
	private static void counterAddTask(Context mContext, String book_id) {
		GetCounterAddTask task = new GetCounterAddTask(mContext, null);
		task.mUrl.append("https://app.player-host.example/index.php/").append("app/book/playCounter");
		task.paramsRequest.put("id", book_id);
		task.excute();
	}

	/**
	 * Scales a size by density bucket: twice at xxxhdpi or above, 1.5 times at xxhdpi, unchanged
	 * at xhdpi, divided by 1.5 below, truncating. For example 30 gives 60, 45, 30 and 20; 10 below
	 * xhdpi gives 6.
	 */
	public static int getValueByDensity(int value) {
		int newValue = 0;
		if (ApplicationProject.dm.densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
			newValue = value * 2;
		} else if (ApplicationProject.dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
			newValue = (int) (value * 1.5f);
		} else if (ApplicationProject.dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			newValue = value;
		} else {
			newValue = (int) (value / 1.5f);
		}
		return newValue;
	}

}

/*
 * Registers the device for push by sending a GET request with app, device and push-setting
 * parameters plus the client id that GetuiReceiver stored. GetuiReceiver calls launchGetui once it
 * has a client id, and launchGetui only forwards to sendPushInfoTask.
 */
package com.telmerio.player.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MyPushUtil {
	private static final String TAG = "Telmerio push";

	public static void sendPushInfoTask(Context context) {
		//进行发送
		String appversion = "1.0"; //TODO temp setting - 使用前需要获取应用版本号
		String devicename = Build.DEVICE;
		String deviceversion = Build.VERSION.RELEASE;
		String alert = "enabled";
		String badge = "enabled";
		String sound = "enabled";
		String task = "register";

		GetuiPushTask mTask = new GetuiPushTask(context);
		mTask.mUrl.append("https://app.player.example/index.php/").append("app/apns/add");
		mTask.paramsRequest.put("appname", "TelmeRioFM");
		mTask.paramsRequest.put("appversion", appversion);
		mTask.paramsRequest.put("devicename", devicename);
		mTask.paramsRequest.put("deviceversion", deviceversion);
		mTask.paramsRequest.put("pushalert", alert);
		mTask.paramsRequest.put("pushbadge", badge);
		mTask.paramsRequest.put("pushsound", sound);
		mTask.paramsRequest.put("task", task);
		// gt_id is left out only when clientId equals "-1"; a null clientId passes this check and
		// is handed to put unchanged.
		if (!"-1".equals(GetuiReceiver.clientId)) {
			mTask.paramsRequest.put("gt_id", GetuiReceiver.clientId);
		}
		Log.e(TAG, "sendPushInfoTask");
		
		mTask.excute();
	}
	
	public static void launchGetui(Context context) {
		sendPushInfoTask(context);
	}
	
}

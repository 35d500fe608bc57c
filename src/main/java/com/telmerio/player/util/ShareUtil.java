/*
 * Shares a link, text and image to Sina Weibo, QQ, QZone, WeChat or WeChat Moments through the
 * Umeng social SDK, and reports the result as a status bar notice. share drops calls made during a
 * three-second block, picks the image, then hands off to one platform helper. That helper fills a
 * platform-specific content object and calls doShare. The block flag and the Handler that resets
 * it are static, so every call shares them.
 */
package com.telmerio.player.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.telmerio.player.R;
import com.telmerio.player.sharepreference.MyPreference;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

public class ShareUtil {

	private static final String TAG = "ShareUtil";
	private static final int ONE_SECOND = 1000;
	/**
	 * True during the block window; only setBlock sets it, and only the Runnable that setBlock
	 * posts clears it.
	 */
	private static boolean mBlock = false;
	/**
	 * Created when the class loads, using the no-argument constructor, which binds it to that
	 * thread's Looper. The class must first be used on a thread that has a Looper, such as the
	 * main thread, or this constructor throws. The reset Runnable also runs on that thread.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * A second call within 3 * ONE_SECOND = 3000 ms sees mBlock true, and share returns at once.
	 */
	private static void setBlock() {
		mBlock = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mBlock = false;
			}
		}, 3 * ONE_SECOND);
	}

	/**
	 * 分享到指定平台
	 * 
	 * @param context
	 * @param downLoadURL
	 * @param imgURL
	 * @param shareTitle
	 * @param shareContent
	 * @param platform
	 */
	public static synchronized void share(final Context context, String downLoadURL, 
			String imgURL, String shareTitle, String shareContent, SHARE_MEDIA platform) {

		// share is synchronized on the class, so this check and the set in setBlock happen
		// together and two threads cannot both pass.
		if (mBlock) {
			return;
		}

		setBlock();

		UMSocialService controller = MyPreference.get(context).getUMSocialService();
		
		controller.getConfig().closeToast();
		/**
		 * 图片为空时使用app icon
		 */
		UMImage shareImage; 
		// TextUtils.isEmpty is true for both null and "", and either case uses the app icon. A
		// non-empty value naming an existing file is sent as that file; any other non-empty value
		// is passed as a URL string.
		if (!TextUtils.isEmpty(imgURL)) {
			File file = new File(imgURL);
			if (file.exists()) {
				shareImage = new UMImage(context, file);
			} else {
				shareImage = new UMImage(context, imgURL);
			}
		} else {
			shareImage = new UMImage(context, R.drawable.icon);
		}

		// For Sina the URL is appended to the text: text "hi" with URL U gives "hi U". shareSina
		// only stores text and image; the post happens at the second Sina check below, whereas the
		// other helpers post themselves.
		if(platform.equals(SHARE_MEDIA.SINA)){
			shareContent = shareContent + " " + downLoadURL;
			Log.e(TAG, "shareContent: "+ shareContent);
			Log.e(TAG, "downLoadURL: "+ downLoadURL);

			shareSina(context, controller,shareContent, shareImage);
		}

		if (platform == SHARE_MEDIA.QZONE) {
			shareQZone(context, controller, platform, shareTitle, shareContent, downLoadURL, shareImage);
		}

		if (platform == SHARE_MEDIA.QQ) {
			shareQQ(context, controller, platform, shareTitle, shareContent, downLoadURL, shareImage);
		}

		Log.e(TAG, "downLoadURL: "+ downLoadURL);
		
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN) {
			shareWeChat(context, platform, controller, shareTitle, shareContent, downLoadURL, shareImage);
		}

		// Sends what shareSina stored. A platform matching none of these checks shares nothing,
		// yet the block has still been set.
		if (SHARE_MEDIA.SINA.equals(platform)) {
			doShare(context, platform, controller, "telmerio");
		}

		shareCallback(context);
	}

	private static void shareSina(Context context, UMSocialService controller, String shareContent, UMImage shareImage){

		// 设置分享内容
		controller.setShareContent(shareContent);

		// 设置分享图片
		controller.setShareMedia(shareImage);
	}

	private static void shareQQ(Context context, 
			UMSocialService controller, SHARE_MEDIA platform, 
			String shareTitle, String shareContent, String downLoadURL, UMImage shareImage) {
		// Casts context to Activity, so any other Context throws ClassCastException here, after
		// the block is already set.
		Activity activity = (Activity) context;
		// 添加QQ支持, 参数分别为QQ ID, QQ Key
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
				context.getString(R.string.qq_zone_app_id),
				context.getString(R.string.qq_zone_app_key));
		QQShareContent qq = new QQShareContent();

		qqSsoHandler.addToSocialSDK();
		qq.setShareContent(shareContent);
		qq.setTargetUrl(downLoadURL);
		qq.setTitle(shareTitle);
		qq.setShareImage(shareImage);
		
		controller.setShareMedia(qq);
		doShare(context, platform, controller, "qq");
	}

	private static void shareQZone(Context context, UMSocialService controller, 
			SHARE_MEDIA platform, String shareTitle, String shareContent, 
			String downLoadURL, UMImage shareImage) {
		Activity activity = (Activity) context;
		// 添加QZone支持， 参数分别为QQ ID, QQ Key
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				context.getString(R.string.qq_zone_app_id),
				context.getString(R.string.qq_zone_app_key));
		// Unlike the QQ path, QZone also installs its handler on the config.
		controller.getConfig().setSsoHandler(qZoneSsoHandler);

		qZoneSsoHandler.addToSocialSDK();
		// The content falls back to a fixed greeting when shareContent is null or empty; the QQ
		// and WeChat paths pass it through unchanged.
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置QQ空间分享内容
		qzone.setShareContent(TextUtils.isEmpty(shareContent)?"你好":shareContent);
		qzone.setTargetUrl(downLoadURL);
		qzone.setTitle(shareTitle);

		qzone.setShareImage(shareImage);
		controller.setShareMedia(qzone);
		doShare(context, platform, controller, "qzone");
	}

	private static void shareWeChat(Context context, 
			SHARE_MEDIA platform, UMSocialService controller, 
			String shareTitle, String shareContent, String downLoadURL, UMImage shareImage) {
		// 添加微信；微信朋友圈支持
		if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
			UMWXHandler wxCircleHandler = new UMWXHandler(context,
					context.getString(R.string.wechat_app_id),
					context.getString(R.string.wechat_app_key));
			// Only the Moments branch calls setToCircle(true); the WEIXIN branch leaves it unset.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareContent);
			// The title is set only when non-empty, so null or "" leaves it unset.
			if (!TextUtils.isEmpty(shareTitle)) {
				circleMedia.setTitle(shareTitle);
			}
			circleMedia.setShareImage(shareImage);
			circleMedia.setTargetUrl(downLoadURL);
			controller.setShareMedia(circleMedia);
		}else if(platform == SHARE_MEDIA.WEIXIN){
			UMWXHandler wxHandler = new UMWXHandler(context,
					context.getString(R.string.wechat_app_id),
					context.getString(R.string.wechat_app_key));
			wxHandler.addToSocialSDK();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareContent);
			if (!TextUtils.isEmpty(shareTitle)) {
				weixinContent.setTitle(shareTitle);
			}
			weixinContent.setTargetUrl(downLoadURL);
			weixinContent.setShareImage(shareImage);
			controller.setShareMedia(weixinContent);
		}
		doShare(context, platform, controller, "weixin");
	}

	/**
	 * 分享完成调用
	 * @param mContext
	 */
	public static void shareCallback(Context mContext){
	}

	/**
	 * 显示开始分享提示
	 * 
	 * @param context
	 */
	private static void showStartToast(Context context) {
		Toast toast = Toast.makeText(context,
				context.getString(R.string.text_share_loading),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 分享
	 * 
	 * @param context
	 * @param platform
	 * @param controller
	 * @param type
	 */
	private static void doShare(final Context context, SHARE_MEDIA platform,
			UMSocialService controller, String type) {
		Log.e("doShare", "sharing...");
		try {
			// All result notices use id 0, so each new one replaces the last one shown.
			controller.directShare(context, platform,
					new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					showStartToast(context);
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					Log.e(TAG, "StatusCode: " + eCode);

					// 200 shows the success notice and 40000 shows nothing. Every other code, for
					// example 500, shows the failure notice.
					if (eCode == 200) {
						NotificationUtils.showNotification(context, context
								.getString(R.string.text_share_succeed), 0);
					} else if (eCode == 40000) {
						// 40000 时不提示
					} else {
						NotificationUtils.showNotification(context, context
								.getString(R.string.share_failed), 0);
					}
				}
			});
		} catch (Exception e1) {
			// Exceptions from directShare are only printed, so share never sees them and the 3000
			// ms block still runs.
			e1.printStackTrace();
		}
	}

}

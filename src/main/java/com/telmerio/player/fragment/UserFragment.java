/*
 * Implements the user-center screen: it shows either a sign-in prompt or the signed-in user's
 * profile, and handles the settings rows and changes to the avatar. The profile is loaded by
 * sending the token saved in preferences to a GetUserTask, and handleData sends each task reply to
 * the right code by the task's class name. To change the avatar, a tap on it opens a camera or
 * gallery menu. The picked image comes back through onActivityResult and is previewed and
 * uploaded, and the returned path is then posted as the new avatar. The static refresh flag
 * decides whether onResume fetches the profile again.
 */
package com.telmerio.player.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseTitleFragment;
import com.telmerio.player.activity.BrowserForNativeAvtivity;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.bean.Bean_Upload;
import com.telmerio.player.bean.Bean_User;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.task.GetUserTask;
import com.telmerio.player.task.PostEditUserTask;
import com.telmerio.player.task.PostUploadTask;
import com.telmerio.player.util.FileUtil;
import com.telmerio.player.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the single click listener for the sign-out label, the avatar and every section row, and
 * onClick tells them apart by view id.
 */
public class UserFragment extends BaseTitleFragment implements View.OnClickListener {

	private View vHistory, vQuitTiming, vClearCache, vGiveMeFive, vFeedback, vAboutUs;
	private CircleImageView ivAvatar;
	private TextView tvLogin, tvName, tvDesc, tvLoginOut;
	/**
	 * Public and static, so other screens can set it to true to force a reload on the next
	 * onResume. It starts true, so the first resume always loads data.
	 */
	public static boolean refresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after loading, so returning from another screen does not fetch the
		// profile again unless something sets the flag first.
		if (refresh) {
			setDataToView();
			refresh = false;
		}
	}

	@Override
	protected View infalteFragment(ViewGroup container) {
		return mInflater.inflate(R.layout.fragment_user, container, false);
	}

	@Override
	protected void initView() {
		super.initView();
		ivAvatar = (CircleImageView) parentView.findViewById(R.id.iv_avatar);
		tvName = (TextView) parentView.findViewById(R.id.tv_name);
		tvDesc = (TextView) parentView.findViewById(R.id.tv_desc);
		tvLogin = (TextView) parentView.findViewById(R.id.tv_login_button);
		tvLoginOut = (TextView) parentView.findViewById(R.id.tv_sign_out);
		vHistory = parentView.findViewById(R.id.section_history);
		vQuitTiming = parentView.findViewById(R.id.section_quit_timing);
		vClearCache = parentView.findViewById(R.id.section_clear_cache);
		vGiveMeFive = parentView.findViewById(R.id.section_give_me_five);
		vFeedback = parentView.findViewById(R.id.section_feedback);
		vAboutUs = parentView.findViewById(R.id.section_about_us);
		TextView tvHistory = (TextView) vHistory.findViewById(R.id.tv_section);
		TextView tvQuitTiming = (TextView) vQuitTiming.findViewById(R.id.tv_section);
		TextView tvClearCache = (TextView) vClearCache.findViewById(R.id.tv_section);
		TextView tvGiveMeFive = (TextView) vGiveMeFive.findViewById(R.id.tv_section);
		TextView tvFeedback = (TextView) vFeedback.findViewById(R.id.tv_section);
		TextView tvAboutUs = (TextView) vAboutUs.findViewById(R.id.tv_section);
		{
			// setCompoundDrawables draws a drawable at its own bounds, so without setBounds the
			// icon would take no space; the minimum size is used as its natural size.
			Drawable d = getResources().getDrawable(R.drawable.icon_history);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvHistory.setCompoundDrawables(d, null, null, null);
			tvHistory.setText(getString(R.string.section_user_center_history));
		}
		{
			Drawable d = getResources().getDrawable(R.drawable.icon_quit);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvQuitTiming.setCompoundDrawables(d, null, null, null);
			tvQuitTiming.setText(getString(R.string.section_user_center_quittimg));
		}
		{
			Drawable d = getResources().getDrawable(R.drawable.icon_clear);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvClearCache.setCompoundDrawables(d, null, null, null);
			tvClearCache.setText(getString(R.string.section_user_center_clear_cache));
		}
		{
			Drawable d = getResources().getDrawable(R.drawable.icon_give_me_five);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvGiveMeFive.setCompoundDrawables(d, null, null, null);
			tvGiveMeFive.setText(getString(R.string.section_user_center_give_me_five));
		}
		{
			Drawable d = getResources().getDrawable(R.drawable.icon_feedback);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvFeedback.setCompoundDrawables(d, null, null, null);
			tvFeedback.setText(getString(R.string.section_user_center_feedback));
		}
		{
			Drawable d = getResources().getDrawable(R.drawable.icon_about);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tvAboutUs.setCompoundDrawables(d, null, null, null);
			tvAboutUs.setText(getString(R.string.section_user_center_about_us));
		}
		tvLoginOut.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		// These three rows are hidden but still get the listener below; their cases in onClick do
		// nothing.
		vHistory.setVisibility(View.GONE);
		vQuitTiming.setVisibility(View.GONE);
		vGiveMeFive.setVisibility(View.GONE);
		
		vHistory.setOnClickListener(this);
		vQuitTiming.setOnClickListener(this);
		vClearCache.setOnClickListener(this);
		vGiveMeFive.setOnClickListener(this);
		vFeedback.setOnClickListener(this);
		vAboutUs.setOnClickListener(this);
	}

	/**
	 * With true it shows the sign-in button, hides the name, description and sign-out label, and
	 * resets the avatar to the placeholder. With false it only makes the profile views visible,
	 * and the caller fills in the name and avatar.
	 */
	private void notLogin(boolean not) {
		if (not) {
			tvLogin.setVisibility(View.VISIBLE);
			tvLoginOut.setVisibility(View.GONE);
			tvName.setVisibility(View.GONE);
			tvDesc.setVisibility(View.GONE);
			ivAvatar.setImageResource(R.drawable.placehoder_avatar);
			tvLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(mActivity, SignInActivity.class);
					startActivity(mIntent);
				}
			});
		} else {
			tvLogin.setVisibility(View.GONE);
			tvLoginOut.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.VISIBLE);
			tvDesc.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setDataToView() {
		super.setDataToView();
		// TextUtils.isEmpty treats both null and "" as signed out. The chain expects getUserInfo()
		// and its user to be non-null.
		String token = MyPreference.get(mActivity).getUserInfo().user.token;
		if (TextUtils.isEmpty(token)) {
			notLogin(true);
		} else {
			getUserTask(token);
		}
	}

	private void getUserTask(String token) {
		// The URL is built by appending to the task's mUrl buffer and the token goes in as a
		// request parameter. The reply comes back through handleData, keyed by the task's class
		// name.
		GetUserTask task = new GetUserTask(mActivity, this);
		task.mUrl.append("https://app.radio.example/index.php/").append("app/user/home");
		task.paramsRequest.put("token", token);
		task.excute();
	}

	@Override
	public void handleData(String response, String taskName) {
		super.handleData(response, taskName);
		// Task names are matched against class names, so each task type needs its own branch here.
		if (GetUserTask.class.getName().equals(taskName)) {
			try {
				Bean_User base = JSON.parseObject(response, Bean_User.class);
				// The view is updated only when result is true. The parsed bean is saved back to
				// preferences, so later token reads use the server's copy. A false result or a
				// JSONException leaves the screen as it was.
				if (base.result) {
					imageLoader.displayImage(base.user.avatar, ivAvatar, ApplicationProject.optionsAvatar, animateFirstListener);
					tvName.setText(base.user.username);
					MyPreference.get(mActivity).setUserInfo(base);
					notLogin(false);
				}
			} catch (JSONException e) {
			}
		} else if (PostUploadTask.class.getName().equals(taskName)) {
			try {
				// A successful upload returns the stored image path, which becomes the avatar
				// value in a second request.
				Bean_Upload base = JSON.parseObject(response, Bean_Upload.class);
				if (base.result) {
					postEditTask(base.path);
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign_out:
			// Clearing the stored user makes the next token read empty. DownloadFragment is
			// flagged so it reloads on its own next resume.
			MyPreference.get(mActivity).signout();
			DownloadFragment.refresh = true;
			notLogin(true);
			break;
		case R.id.section_history:
			break;
		case R.id.section_quit_timing:
			break;
		case R.id.section_clear_cache:
			// Clears both the memory and the disk cache of the shared image loader.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_SHORT).show();
			break;
		case R.id.section_give_me_five:
			break;
		case R.id.section_feedback:
			FeedbackAgent agent = new FeedbackAgent(mActivity);
			agent.startFeedbackActivity();
			break;
		case R.id.section_about_us:
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, BrowserForNativeAvtivity.class);
			mIntent.putExtra("webview_url", "https://app.radio.example/index.php/app/site/aboutus");
			startActivity(mIntent);
			break;
		case R.id.iv_avatar:
			// A tap on the avatar opens the sign-in screen when signed out and the photo menu when
			// signed in.
			String key = MyPreference.get(mActivity).getUserInfo().user.token;
			if (TextUtils.isEmpty(key)) {
				Intent mIntent2 = new Intent();
				mIntent2.setClass(mActivity, SignInActivity.class);
				mActivity.startActivity(mIntent2);
			} else {
				showPostMenu();
			}
			break;
		}
	}

	public String avartarPath;
	public static final String IMAGE_URI = "iamge_uri";
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	public static final int REQ_CODE_CAMERA = 203;// 从摄像头获取图片
	public static final int REQ_CODE_GALLERY = 201;// 从图库获取图片
	public static final int REQ_CODE_PHOTO_CROP = 102;// 图像裁剪
	/**
	 * Worked out once when the class loads: the public DCIM folder followed by "/Camera".
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
	/**
	 * Keeps the camera's target file between launching the camera and receiving its result,
	 * because the camera branch of onActivityResult does not read the returned intent.
	 */
	public Uri mCameraImageUri;

	private void showPostMenu() {
		new AlertDialog.Builder(mActivity).setItems(new String[] { "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera and any other item opens the gallery chooser.
				if (which == 0) {
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					// File names follow the yyyyMMdd-HHmmss pattern plus ".jpg", so they have
					// one-second resolution.
					mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
					// EXTRA_OUTPUT asks the camera app to write the full image to this file
					// instead of returning it in the intent.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
				} else {
					Intent galleryIntent = new Intent();
					// 设置文件类型
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(galleryIntent, "\u0461\ufffd\ufffd\ufffd\ufffd\u01ac"), REQ_CODE_GALLERY);
				}
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Gallery picks give their URI through
		// data.getData(), and a null URI is skipped.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CODE_GALLERY) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					readLocalImage(selectedImage);
				}
			} else if (requestCode == REQ_CODE_CAMERA) {
				readLocalImage(mCameraImageUri);
			}
		}
	}

	private void readLocalImage(Uri uri) {
		// A null URI does nothing. Otherwise the local image is shown at once as a preview before
		// the upload finishes. The upload is then started with this fragment passed in, so the
		// reply can reach handleData.
		if (uri != null) {
			imageLoader.displayImage(uri.toString(), ivAvatar, ApplicationProject.optionsAvatar);
			FileUtil.uploadHandleFromUri(mActivity, this, uri);
			Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd\u0377\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...", Toast.LENGTH_LONG).show();
		}
	}

	private void postEditTask(String url) {
		// Sends the path from the upload reply as the avatar parameter. handleData has no
		// PostEditUserTask branch, so this reply does not change the screen.
		PostEditUserTask task = new PostEditUserTask(mActivity, this);
		task.mUrl.append("https://app.radio.example/index.php/").append("app/user/edit");
		task.paramsRequest.put("avatar", url);
		task.excute();
	}

}

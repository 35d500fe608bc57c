/*
 * Keeps one shared instance that caches application, user and download state, loading each lazily
 * from the preferences file and writing it back as JSON after every change. The public getters
 * call the private loaders only while their cached field is null, and each loader falls back to a
 * new default bean when the stored value yields null. The setters and download edits change the
 * in-memory object first and then call the matching save method, which serializes the whole bean.
 * DownloadFragment.refresh is raised when addDownload adds an entry and after every
 * removeDownloadItem call with a non-empty key.
 */
package com.telmerio.player.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telmerio.player.bean.Bean_Application;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Download;
import com.telmerio.player.bean.Bean_Downloads;
import com.telmerio.player.bean.Bean_User;
import com.telmerio.player.fragment.DownloadFragment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.ref.WeakReference;

/**
 * Single process-wide cache of application, user and download state. Each is stored as a JSON
 * string under the keys "application", "user" and "download" in the "com.telmerio.player" preferences
 * file.
 */
public class MyPreference {

	/**
	 * Points at the application context rather than the caller's context, so the singleton does
	 * not keep an activity reachable; it stays null if the first get call passes null.
	 */
	private WeakReference<Context> mContext;
	/**
	 * Created by the first get call; every later call returns it and ignores its own context
	 * argument.
	 */
	private static MyPreference instance;
	private Bean_Application application;
	private Bean_User user;
	private Bean_Downloads download;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private MyPreference(Context context) {
		if (context != null) {
			mContext = new WeakReference<Context>(context.getApplicationContext());
		}
	}

	public static MyPreference get(Context context) {
		if (instance == null) {
			instance = new MyPreference(context);
		}

		return instance;
	}
	
	public UMSocialService getUMSocialService(){
		return mController;
	}

	/**
	 * Never returns null once loading has run, because the loader puts a default bean in place of
	 * a missing or null-parsing stored value.
	 */
	public Bean_Application getAppInfo() {
		if (application == null)
			getAppFromPreferences();
		return application;
	}
	
	public Bean_User getUserInfo() {
		if (user == null)
			getUserFromPreferences();
		return user;
	}
	
	public Bean_Downloads getDownloadInfo() {
		if (download == null)
			getDownloadFromPreferences();
		return download;
	}

	private void getAppFromPreferences() {
		SharedPreferences preferences = mContext.get().getSharedPreferences(
				"com.telmerio.player", Context.MODE_PRIVATE);

		// getString gives null when the key has never been saved, and the null check below then
		// turns that case into a fresh Bean_Application.
		String json_string = preferences.getString("application", null);
		Bean_Application application = JSON.parseObject(
				json_string, Bean_Application.class);

		if (application == null) {
			this.application = new Bean_Application();
		} else {
			this.application = application;
		}
	}

	private void getUserFromPreferences() {
		SharedPreferences preferences = mContext.get().getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE);

		String json_string = preferences.getString("user", null);

		Bean_User user = JSON.parseObject(json_string, Bean_User.class);

		if (user == null) {
			this.user = new Bean_User();
		} else {
			this.user = user;
		}
	}
	
	private void getDownloadFromPreferences() {
		SharedPreferences preferences = mContext.get().getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE);

		String json_string = preferences.getString("download", null);
		
		Bean_Downloads download = JSON.parseObject(json_string, Bean_Downloads.class);

		if (download == null) {
			this.download = new Bean_Downloads();
		} else {
			this.download = download;
		}
	}

	/**
	 * Skipped while nothing is cached, so saving before any load writes nothing; otherwise the
	 * whole bean replaces the stored JSON.
	 */
	public void saveAppInfo() {
		if (application != null) {
			// 存入数据
			SharedPreferences preferences = mContext.get().getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String json_string = JSON.toJSONString(application);
			editor.putString("application", json_string);
			// commit writes synchronously, so the value is on disk before this method returns.
			editor.commit();
			editor.clear();
		}
	}
	
	public void saveUserInfo() {
		if (user != null) {
			// 存入数据
			SharedPreferences preferences = mContext.get().getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String json_string = JSON.toJSONString(user);
			editor.putString("user", json_string);
			editor.commit();
			editor.clear();
		}
	}
	
	public void saveDownloadInfo() {
		if (download != null) {
			// 存入数据
			SharedPreferences preferences = mContext.get().getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String json_string = JSON.toJSONString(download);
			editor.putString("download", json_string);
			editor.commit();
			editor.clear();
		}
	}

	/**
	 * Resets application and user to defaults and persists both, while download state is left as
	 * it is.
	 */
	public void clearMyConstants() {
		application = new Bean_Application();
		user = new Bean_User();

		saveAppInfo();
		saveUserInfo();
	}

	public void setAppInfo(Bean_Application _application) {
		application = _application;
		saveAppInfo();
	}

	/**
	 * Blanks each field of the nested user record in place and then saves; the cached user must
	 * already be loaded.
	 */
	public void signout() {
		user.user.id = "";
		user.user.token = "";
		user.user.username = "";
		user.user.avatar = "";
		user.user.is_auth = "";
		user.user.mobile = "";
		user.user.email = "";
		user.user.password = "";
		saveUserInfo();
	}

	/**
	 * getUserInfo runs first so that a cached user exists to merge into. id, token and password
	 * are copied only when the incoming value is non-empty, so a reply without a token keeps the
	 * stored one. The other fields are always overwritten, even with empty values.
	 */
	public void setUserInfo(Bean_User _user) {
		getUserInfo();
		if (!TextUtils.isEmpty(_user.user.id))
			user.user.id = _user.user.id;
		if (!TextUtils.isEmpty(_user.user.token))
			user.user.token = _user.user.token;
		user.user.username = _user.user.username;
		user.user.avatar = _user.user.avatar;
		user.user.is_auth = _user.user.is_auth;
		user.user.mobile = _user.user.mobile;
		user.user.email = _user.user.email;
		if (!TextUtils.isEmpty(_user.user.password))
			user.user.password = _user.user.password;
		saveUserInfo();
	}
	
	public void setDownloadInfo(Bean_Downloads _download) {
		download = _download;
		saveDownloadInfo();
	}
	
	/**
	 * Groups downloaded items by key. If no group has this key, a new group holding only this item
	 * is appended. If a group has the key and no equal item, the item is appended to that group.
	 * If an equal item is already there, nothing is added, but the state is still saved.
	 */
	public void addDownload(String key, Bean_Detail _item, int chapterPosition){
		if(!TextUtils.isEmpty(key)){
			if(download == null){
				getDownloadFromPreferences();
			}
			// Sets the flag on the caller's object before the duplicate check, so it is set even
			// when the item turns out to be present already.
			_item.list.get(chapterPosition).downloaded = true;
			int hasKey = -1;
			boolean exist = false;
			int count = download.myDownloads.size();
			for(int i=0; i < count; i++){
				Bean_Download tmp = download.myDownloads.get(i);
				if(key.equals(tmp.key)){
					hasKey = i;
					int countSub = tmp.downloads.size();
					for(int j=0; j<countSub; j++){
						if(_item.equals(tmp.downloads.get(j))){
							exist = true;
						}
					}
					// Only the first group with a matching key is used; keys stay unique because a
					// group is created only when none matched.
					break;
				}
			}
			if(hasKey == -1){
				Bean_Download tmp = new Bean_Download();
				tmp.key = key;
				tmp.downloads.add(_item);
				DownloadFragment.refresh = true; 
				download.myDownloads.add(tmp);
			}else if(hasKey != -1 && !exist){
				download.myDownloads.get(hasKey).downloads.add(_item);
				DownloadFragment.refresh = true; 
			}
			saveDownloadInfo();
		}
	}
	
	/**
	 * Unlike addDownload, this does not load from preferences, so download must already be cached.
	 * position must be a valid index in that key's list, or List.remove throws.
	 */
	public void removeDownloadItem(String key, int position){
		if(!TextUtils.isEmpty(key)){
			int hasKey = -1;
			int count = download.myDownloads.size();
			for(int i=0; i < count; i++){
				Bean_Download tmp = download.myDownloads.get(i);
				if(key.equals(tmp.key)){
					hasKey = i;
					break;
				}
			}
			if(hasKey != -1){
				download.myDownloads.get(hasKey).downloads.remove(position);
			}
			// Saves and raises the refresh flag even when no group matched the key.
			saveDownloadInfo();
			DownloadFragment.refresh = true; 
		}
	}
}

package com.telmerio.player.util;

import android.app.Activity;
import android.net.Uri;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.interfaces.IHandleData;
import com.telmerio.player.task.PostUploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves bytes to local files and uploads a picked image.
 */
public class FileUtil {

	/**
	 * Writes data to folder/name, creating the folder. Returns the absolute path, or "" on failure.
	 */
	public static String saveFileInLocal(byte[] data, String name, String folder) {
		File dir = new File(folder);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Copies the image at uri into the app folder and posts it as "file" to the upload API. The
	 * answer reaches handler tagged with PostUploadTask's class name.
	 */
	public static void uploadHandleFromUri(Activity activity, IHandleData handler, Uri uri) {
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			String path = saveFileInLocal(bytes.toByteArray(), Constants.Constant.PREFIX_TMP
					+ System.currentTimeMillis() + Constants.Constant.SUFFIX_JPG, ApplicationProject.FOLDER_TELMERIO);
			PostUploadTask task = new PostUploadTask(activity, handler);
			task.mUrl.append(Constants.Link.HOST).append(Constants.Api.POST_UPLOAD);
			task.paramsRequest.put("file", new File(path));
			task.excute();
		} catch (IOException e) {
		}
	}
}

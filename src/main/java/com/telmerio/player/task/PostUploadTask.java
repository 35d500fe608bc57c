/*
 * Sends a POST request through BaseHttpTask and passes the decoded response body to IHandleData,
 * tagged with this class's name. Progress callbacks from the base task are received but ignored.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class PostUploadTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public PostUploadTask(Context _mContext, IHandleData _iHandleData) {
		super(_mContext, METHOD_POST);
		iHandleData = _iHandleData;
	}
	
	@Override
	public void excute() {
		super.excute();
	}
	
	@Override
	public void doSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		iHandleData.handleData(response, PostUploadTask.class.getName());
	}

	/**
	 * A failed request is reported as an empty string with the same tag; the status code and error
	 * are dropped.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", PostUploadTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

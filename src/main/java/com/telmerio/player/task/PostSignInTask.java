/*
 * Sends a POST request through BaseHttpTask and gives the decoded response body to IHandleData,
 * tagged with this class's name. The shared callback uses that tag to pick out the reply to this
 * request.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class PostSignInTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public PostSignInTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, PostSignInTask.class.getName());
	}

	/**
	 * On failure the callback receives an empty string instead of the body; the error itself is
	 * not forwarded.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", PostSignInTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

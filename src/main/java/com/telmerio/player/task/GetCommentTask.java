/*
 * Runs a GET request through BaseHttpTask and forwards the decoded response body to IHandleData,
 * tagged with this class's name so that a shared handler can route it. Upload progress is ignored.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetCommentTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetCommentTask(Context _mContext, IHandleData _iHandleData) {
		super(_mContext, METHOD_GET);
		iHandleData = _iHandleData;
	}
	
	@Override
	public void excute() {
		super.excute();
	}
	
	@Override
	public void doSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		iHandleData.handleData(response, GetCommentTask.class.getName());
	}

	/**
	 * Reports failure by passing an empty string with the same tag, instead of the error or status
	 * code.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", GetCommentTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

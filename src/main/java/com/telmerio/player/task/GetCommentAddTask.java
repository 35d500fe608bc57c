/*
 * Sends a POST request through BaseHttpTask and hands the response body, decoded as a String with
 * the default charset, to the IHandleData callback. The call is tagged with this class's name so
 * that one handler can serve several tasks.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetCommentAddTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetCommentAddTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, GetCommentAddTask.class.getName());
	}

	/**
	 * On failure the callback still runs, with an empty string, so the caller can treat empty text
	 * as an error.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", GetCommentAddTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

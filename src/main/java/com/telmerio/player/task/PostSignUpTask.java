/*
 * Issues a POST request through BaseHttpTask and forwards the response, decoded as a String with
 * the default charset, to IHandleData. The call is tagged with this class's name so that one
 * handler can serve several tasks.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class PostSignUpTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public PostSignUpTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, PostSignUpTask.class.getName());
	}

	/**
	 * Failure reaches the callback as an empty string, so empty text must be treated as an error.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", PostSignUpTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

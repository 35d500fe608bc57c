/*
 * Sends a GET request with BaseHttpTask and passes the response body, decoded with the default
 * charset, to IHandleData. The tag is this class's name, which lets one handler tell search
 * replies from other tasks' replies.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetSearchTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetSearchTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, GetSearchTask.class.getName());
	}

	/**
	 * On failure the handler gets an empty string, so the caller must treat empty text as an
	 * error.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", GetSearchTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

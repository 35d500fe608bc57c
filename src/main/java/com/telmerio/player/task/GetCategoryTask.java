/*
 * Sends a GET request through BaseHttpTask and passes the response body, decoded with the platform
 * default charset, to the IHandleData callback. The callback is tagged with this class's name so
 * that a shared handler can tell which request replied.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetCategoryTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetCategoryTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, GetCategoryTask.class.getName());
	}

	/**
	 * A failure reaches the same callback with an empty string instead of a body.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", GetCategoryTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

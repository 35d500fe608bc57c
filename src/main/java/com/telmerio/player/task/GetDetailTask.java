/*
 * Issues a GET request via BaseHttpTask and delivers the response body, decoded with the default
 * charset, to the IHandleData callback. The class name is used as the tag that the shared handler
 * checks to know which request answered.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetDetailTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetDetailTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, GetDetailTask.class.getName());
	}

	/**
	 * Failure is signalled only by an empty string; the status code and error are dropped.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", GetDetailTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

/*
 * Makes a GET request through BaseHttpTask and forwards the decoded response to the IHandleData
 * callback, tagged with this class's name so that a shared handler can tell which request
 * answered.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetUserTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetUserTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, GetUserTask.class.getName());
	}

	/**
	 * Failure is reported to the same callback as an empty string, without the status code or
	 * error.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		iHandleData.handleData("", GetUserTask.class.getName());
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

/*
 * Fires a GET request through BaseHttpTask and forwards the decoded body to IHandleData, tagged
 * with this class's name. Unlike the sibling tasks, it works without a callback, since every
 * callback use is guarded by a null check.
 */
package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

public class GetCounterAddTask  extends BaseHttpTask{

	private IHandleData iHandleData;
	
	public GetCounterAddTask(Context _mContext, IHandleData _iHandleData) {
		super(_mContext, METHOD_GET);
		iHandleData = _iHandleData;
	}
	
	@Override
	public void excute() {
		super.excute();
	}
	
	/**
	 * The body is decoded before the null check, so a null callback still costs the decode.
	 */
	@Override
	public void doSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		if(iHandleData != null){
			iHandleData.handleData(response, GetCounterAddTask.class.getName());
		}
	}

	/**
	 * Failure sends an empty string, and only when a callback was given.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if(iHandleData != null){
			iHandleData.handleData("", GetCounterAddTask.class.getName());
		}
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

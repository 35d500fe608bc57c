package com.telmerio.player.task;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;
import com.telmerio.player.interfaces.IHandleData;

import org.apache.http.Header;

/**
 * Issues a GET request through BaseHttpTask and, only on success, passes the decoded response body
 * to IHandleData, tagged with this class's name so that a shared handler can route it.
 */
public class UpdateVersionTask extends BaseHttpTask {
	private IHandleData iHandleData;

	public UpdateVersionTask(Context _mContext, IHandleData _iHandleData) {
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
		iHandleData.handleData(response, UpdateVersionTask.class.getName());
	}

	/**
	 * Does nothing, so on failure the callback is never called and the caller gets no reply at
	 * all.
	 */
	@Override
	public void doFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
	
	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

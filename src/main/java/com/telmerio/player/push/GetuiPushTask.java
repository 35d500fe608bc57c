/*
 * HTTP GET task built on BaseHttpTask with empty success, failure and progress callbacks, so
 * replies are not handled here. MyPushUtil fills in its URL and parameters before calling excute.
 */
package com.telmerio.player.push;

import android.content.Context;

import com.telmerio.player.abstracts.BaseHttpTask;

import org.apache.http.Header;

public class GetuiPushTask extends BaseHttpTask {
	
	public GetuiPushTask(Context context){
		super(context, METHOD_GET);
	}

	@Override
	public void excute() {
		super.excute();
	}
	
	@Override
	public void doSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
	}

	@Override
	public void doFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void doProgress(int bytesWritten, int totalSize) {
		
	}
}

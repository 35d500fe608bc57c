/*
 * The delay is a Runnable posted on a Handler created with this activity.
 */
package com.telmerio.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telmerio.player.R;

/**
 * The launcher: shows the icon for about a second, then opens HomeActivity and closes.
 */
public class SplashActivity extends Activity {

	private Handler handler = new Handler();

	private Runnable openHome = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, HomeActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.postDelayed(openHome, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending post stops a splash that was closed early from still opening the
		// home screen afterwards.
		handler.removeCallbacks(openHome);
	}
}

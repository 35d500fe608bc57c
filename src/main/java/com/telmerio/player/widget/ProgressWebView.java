/*
 * Adds a horizontal ProgressBar as a child of the WebView and updates it from the
 * WebChromeClient's progress callback. At 100 or more, the bar is hidden, the optional button
 * shows the refresh image and the browser activity's static isRefreshBtn is set to true. Below
 * 100, the bar is shown and the button shows stop.
 */
package com.telmerio.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telmerio.player.R;
import com.telmerio.player.activity.BrowserForNativeAvtivity;

/**
 * A WebView with a thin load progress bar at its top. The button given to setRefreshAndStopBtn
 * shows stop while a page loads and refresh once it is done.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;
	private ImageView refreshAndStopBtn;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Height is 3 density-independent pixels converted to pixels; for example, density 2.0
		// gives 6 px.
		addView(progressbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density)));
		// A WebView holds one chrome client, so setting another one later would stop these
		// progress updates.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				boolean done = newProgress >= 100;
				progressbar.setVisibility(done ? GONE : VISIBLE);
				progressbar.setProgress(newProgress);
				// The button is optional; without it, only the bar updates.
				if (refreshAndStopBtn != null) {
					refreshAndStopBtn.setBackgroundResource(done ? R.drawable.browser_refresh : R.drawable.browser_stop);
					BrowserForNativeAvtivity.isRefreshBtn = done;
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setRefreshAndStopBtn(ImageView btn) {
		refreshAndStopBtn = btn;
	}
}

/*
 * Hosts a web page inside the app with refresh-or-stop, back, forward and exit buttons. onCreate
 * only posts the delayed lazy runnable; the web view is configured in lazyStuff through
 * initMembers and then setListeners, and onDestroy drops the pending runnable. The page URL comes
 * from the Intent extras and gets network type, user token and source query parameters before
 * loading. After each finished page, JavaScript calls read hidden share and redirect fields from
 * the page and pass their values back through the JsOperation bridge, registered as "client", into
 * this activity's share fields.
 */
package com.telmerio.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.interfaces.IHandleData;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.util.Utils;
import com.telmerio.player.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BrowserForNativeAvtivity extends BaseActivity implements View.OnClickListener, IHandleData{

	private ProgressWebView mWebView;
	
	private ImageView mRefreshAndStopBtn;

	private ImageView mBackBtn;

	private ImageView mForwardBtn;

	private ImageView mExitBtn;

	private TextView mTitle;
	
	private String mCurURL;
	
	public String mString;
	
	private StringBuilder finalUrl;

    private String shareCallback;
	private String shareUrl;
	private String shareImageUrl;
	private String shareDesc;
	private String shareTitle;

    private String redirectUrl;


	/**
	 * Static, so its value is shared by every instance of this activity; true makes the
	 * refresh/stop button reload, false makes it stop loading.
	 */
	public static boolean isRefreshBtn = false;
	
	private final static String TAG = BrowserForNativeAvtivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Setup waits 300 ms; if the activity is destroyed first, onDestroy removes this pending
        // callback.
        lazyHandler.postDelayed(lazyRunnable,300);
	}

	@Override
	protected void lazyStuff() {
		super.lazyStuff();
		initMembers();
		setListeners();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_browser);
		mTitle = (TextView)findViewById(R.id.browser_title);
		mWebView = (ProgressWebView) findViewById(R.id.browser_webview);
		mRefreshAndStopBtn = (ImageView) findViewById(R.id.browser_refresh_stop);
		mBackBtn = (ImageView) findViewById(R.id.browser_back);
		mForwardBtn = (ImageView) findViewById(R.id.browser_forward);
		mExitBtn = (ImageView) findViewById(R.id.browser_exit);
	}
	
	private void initMembers(){
		String webviewTitle = getIntent().getExtras().getString("webview_title");
		if(!TextUtils.isEmpty(webviewTitle)){
			mTitle.setText(webviewTitle);
		}
		mCurURL = getIntent().getExtras().getString("webview_url");
		mString = getIntent().getExtras().getString("string");
		
		mWebView.setRefreshAndStopBtn(mRefreshAndStopBtn);
		
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setSupportZoom(true);

		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.setInitialScale( 100);
		
		mWebView.getSettings().setUseWideViewPort(true);
		
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			// Fields are cleared before each round of queries so a page lacking an element leaves
			// an empty string rather than the previous page's value.
			shareImageUrl = "";
			shareTitle = "";
			shareDesc = "";
			shareUrl = "";
			shareCallback = "";
			redirectUrl = "";

			// Read the share fields of the page back through the "client" interface
			mWebView.loadUrl("javascript:window.client.getImageUrl(document.getElementById('shareImgSrc').value)");
			mWebView.loadUrl("javascript:window.client.getDesc(document.getElementById('shareDesc').value)");
			mWebView.loadUrl("javascript:window.client.getUrl(document.getElementById('shareLink').value)");
			mWebView.loadUrl("javascript:window.client.getTitle(document.getElementById('shareTitle').value)");
			mWebView.loadUrl("javascript:window.client.getCallback(document.getElementById('shareCallback').value)");
			// If an element id is missing, getElementById returns null and reading .value throws
			// inside the page, so that bridge method is not called and its field stays empty.
			mWebView.loadUrl("javascript:window.client.getRedirect(document.getElementById('redirectUrl').value)");


			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default WebViewClient result is false, so links keep loading inside this web
				// view.
				return super.shouldOverrideUrlLoading(view, url);
			}
			 
		 });
		 // The bridge is registered before the first loadUrl below, because injected objects only
		 // become visible to pages loaded after registration.
		 mWebView.addJavascriptInterface(new JsOperation(this), "client");

		// Without a non-empty webview_url extra nothing is loaded, though the title and settings
		// above are still applied.
		if(!TextUtils.isEmpty(mCurURL)){
			finalUrl = new StringBuilder();
			finalUrl.append(mCurURL);
			basicParams(finalUrl);
            mWebView.loadUrl(finalUrl.toString());
		}
		
	}
	
	private void setListeners(){
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Only http and https download links are handed to an ACTION_VIEW intent; other
				// schemes are ignored.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
	                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));  
	                startActivity(viewIntent);  
	            }
			}
		});
		
		mRefreshAndStopBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mForwardBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		
	}
	
	@Override
	protected void setDataToView() {
	}

    @Override
    public void networkRetry() {

    }

    
	private void reloading(){
		isRefreshBtn = false;
		mWebView.reload();
	}
	
	private void stopLoading(){
		// After a stop the button shows the refresh image and its next press reloads.
		isRefreshBtn = true;
		mRefreshAndStopBtn.setBackgroundResource(R.drawable.browser_refresh);
		mWebView.stopLoading();
	}
	
	private void goBack(){
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
	
	private void goForward(){
		if (mWebView != null && mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}
	
	private void goExit(){
		finish();
	}

	@Override
	public void onClick(View v) {
        Log.e(TAG, "shareUrl: " + shareUrl);
		switch(v.getId()){
		case R.id.browser_exit:
			mWebView.removeAllViews();
			mWebView.onPause();
			goExit();
			break;
		case R.id.browser_refresh_stop:
			if(isRefreshBtn){
				reloading();
			}else{
				stopLoading();
			}
			
			break;
		case R.id.browser_back:
			goBack();
			break;
		case R.id.browser_forward:
			goForward();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		 // Back steps through the web view's history first and returns true to consume the key;
		 // with no history the default key handling runs.
		 if (event.getAction() == KeyEvent.ACTION_DOWN 
				 && keyCode == KeyEvent.KEYCODE_BACK 
				 && mWebView.canGoBack()) {
			 ret = true;
			 mWebView.goBack(); 
		 } else{
			 ret = super.onKeyDown(keyCode, event);
		 }
		
		return ret;
	}
	
	/**
	 * Appends param=value only when value is non-empty, URL-encoding it as UTF-8; isAddSepartor
	 * picks '?' for the first parameter and '&' otherwise. UTF-8 is always supported, so the catch
	 * is not expected to run.
	 */
	public void buildUrl(StringBuilder url,String param,String value,boolean isAddSepartor){
        try {
            if(!TextUtils.isEmpty(value)){
                value = URLEncoder.encode(value, "utf-8");
                if(isAddSepartor){
                    url.append("?").append(param).append("=").append(value);
                }else{
                    url.append("&").append(param).append("=").append(value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
	/**
	 * The '?' check chooses the separator for _net only; token and _source always use '&'. For a
	 * URL without '?', a network type n and token t give url?_net=n&token=t&_source=android, each
	 * value encoded.
	 */
	private void basicParams(StringBuilder url){
		
		if(url.toString().contains("?")){
			buildUrl(url,"_net", Utils.getCurrentNetType(this),false);
		}else{
			buildUrl(url, "_net", Utils.getCurrentNetType(this), true);
		}
		buildUrl(url,"token", MyPreference.get(this).getUserInfo().user.token, false);
		buildUrl(url,"_source", "android", false);
	}

	@Override
	public void handleData(String jsonString, String taskName) {

	}

    /**
     * Bridge exposed to pages as window.client; its methods store the values read in
     * onPageFinished into the outer activity's share and redirect fields. Bridge methods run on a
     * thread owned by the web view, not the main thread.
     */
    class JsOperation{

		Activity mActivity;

		public JsOperation(Activity activity){
			mActivity = activity;
		}


		@JavascriptInterface
		public void getprotocol(String prorocol){

		}

		@JavascriptInterface

		public void getImageUrl(String imageUrl){
			shareImageUrl = imageUrl;
		}

		@JavascriptInterface

		public void getDesc(String desc){

			shareDesc = desc;
		}

		@JavascriptInterface

		public void getUrl(String url){
			shareUrl = url;
		}
		@JavascriptInterface
		public void getTitle(String title){
			shareTitle = title;
		}

		@JavascriptInterface
		public void getCallback(String callback){
			shareCallback = callback;
		}


        @JavascriptInterface
        public void getRedirect(String redirectUrl) {
            // The qualified name is needed because the parameter hides the outer field of the same
            // name.
            BrowserForNativeAvtivity.this.redirectUrl = redirectUrl;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lazyHandler.removeCallbacks(lazyRunnable);
    }

}

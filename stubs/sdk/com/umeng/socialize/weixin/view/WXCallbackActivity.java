package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the share SDK's WeChat callback screen (not the real SDK): a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}

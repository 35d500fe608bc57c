/*
 * Collects a name and a password typed twice, posts them through PostSignUpTask, and on a
 * successful reply stores the returned account fields in MyPreference before closing with a
 * sign-in result code. Click listeners are attached only in lazyStuff. onStart posts lazyStuff to
 * lazyHandler 100 ms later while the inherited initial flag is still set, so the buttons do
 * nothing until that delayed run. A tap on sign up starts the request and swaps the button for a
 * progress bar. handleData then receives the reply, hides the bar again, and either saves the
 * account and finishes or shows the server message in a toast.
 */
package com.telmerio.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.bean.Bean_Account;
import com.telmerio.player.fragment.DownloadFragment;
import com.telmerio.player.fragment.UserFragment;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.task.PostSignUpTask;
import com.telmerio.player.util.Constants;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

	private View vBack;
	private View tvSignUp;
	private EditText etRealname;
	private EditText etPwd;
	private EditText etRepeat;
	private ProgressBar pbSignUp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Posts only while initial is true; lazyStuff clears it, so once the delayed run has
    	// completed, later starts post nothing.
    	if(initial){				
			lazyHandler.postDelayed(lazyRunnable, 100);	
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void initView() {
    	setContentView(R.layout.activity_sign_up);
    	
		//获取控件
    	vBack = findViewById(R.id.iv_back);
    	tvSignUp = findViewById(R.id.tv_sign_up);
    	etRealname = (EditText) findViewById(R.id.et_realname);
        etPwd = (EditText) findViewById(R.id.et_password);
        etRepeat = (EditText) findViewById(R.id.et_repeat);
        pbSignUp = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void setDataToView() {
    	
    }
    
    /**
     * true hides the sign-up button and shows the progress bar, false does the reverse, so the
     * button cannot be tapped again while a request is pending.
     */
    public void setWaiting(boolean waiting){
    	tvSignUp.setVisibility(waiting ? View.GONE : View.VISIBLE);
    	pbSignUp.setVisibility(waiting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Keeps the delayed listener setup from firing while the screen is not in front.
    	lazyHandler.removeCallbacks(lazyRunnable);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	lazyHandler.removeCallbacks(lazyRunnable);
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }

    @Override
    protected void lazyStuff() {
    	super.lazyStuff();
    	// Done only once it has run: a pause before then removes it, and the next start posts it again.
    	initial = false;
    	vBack.setOnClickListener(this); 
    	tvSignUp.setOnClickListener(this);
    }
    
    @Override
    protected void lazyPrepare(){
    	super.lazyPrepare();
    }

	@Override
	public void handleData(String jsonString, String cls) {
		// Only the reply whose class name matches PostSignUpTask is handled; callbacks carrying
		// any other class name are ignored.
		if (PostSignUpTask.class.getName().equals(cls)) {
			// The button is restored before parsing, so a reply that fails to parse still leaves
			// it tappable and the screen open.
			setWaiting(false);			
			try {
				Bean_Account base = JSON.parseObject(jsonString, Bean_Account.class);
				if(base.result){
					//保存用户登陆信息
	        		MyPreference.get(this).getUserInfo().user.token = base.token;
	        		MyPreference.get(this).getUserInfo().user.avatar = base.avatar;
	        		MyPreference.get(this).getUserInfo().user.username = base.username;
	        		MyPreference.get(this).getUserInfo().user.mobile = base.mobile;
	        		MyPreference.get(this).getUserInfo().user.email = base.email;
	            	// The password comes from the field rather than the reply, and is stored only
	            	// when non-empty, so an empty field keeps whatever password was held before.
	            	if(!TextUtils.isEmpty(etPwd.getText().toString())){
	            		MyPreference.get(this).getUserInfo().user.password = etPwd.getText().toString();
	            	}
	            	
	            	// Both flags are static, so they stay set for any later instance of those
	            	// fragments until something resets them.
	            	UserFragment.refresh = true;
	            	DownloadFragment.refresh = true;  
	            	
	            	// Written once, after every account field above has been set.
	            	MyPreference.get(this).saveUserInfo();
	            	
					// The caller gets CODE_RESULT_SIGN_IN with an empty intent; the account data
					// travels through MyPreference, not through the result.
					setResult(Constants.Constant.CODE_RESULT_SIGN_IN, new Intent());
					finish();
				}else {
					// Appending "" turns a null msg into the text "null" rather than passing null
					// to the toast.
					Toast.makeText(this, base.msg + "", Toast.LENGTH_LONG ).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void signUp() {
		// Sends the field texts exactly as typed; nothing here checks that they are non-empty or
		// that the two passwords match.
		PostSignUpTask mTask = new PostSignUpTask(this, this);
		mTask.mUrl.append("https://app.example/index.php/").append("app/site/reg");
		mTask.paramsRequest.put("username", etRealname.getText().toString());
		mTask.paramsRequest.put("password", etPwd.getText().toString());
		mTask.paramsRequest.put("password2", etRepeat.getText().toString());
		mTask.excute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_sign_up:
			// Starts the request, then shows the progress bar until handleData hides it again.
			signUp();			
			setWaiting(true);
			break;

		default:
			break;
		}
	}

}

/*
 * Signs the user in. The username and password are posted through PostSignInTask, and on success
 * the returned account fields go into MyPreference. UserFragment and DownloadFragment are flagged
 * to refresh, and the screen finishes with CODE_RESULT_SIGN_IN. While a request is pending,
 * setWaiting swaps the sign-in button for a progress bar, and handleData swaps it back. Sign-up
 * opens for a result, and a CODE_RESULT_SIGN_IN from it is passed on to this screen's caller.
 */
package com.telmerio.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.telmerio.player.task.PostSignInTask;
import com.telmerio.player.util.Constants;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private View vBack;
    private View tvSignIn, tvGotoSignUp;
    private EditText etRealname, etPwd;
    private ProgressBar pbSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one.
        setIntent(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sign_in);
        vBack = findViewById(R.id.iv_back);
        tvSignIn = findViewById(R.id.tv_sign_in);
        etRealname = (EditText) findViewById(R.id.et_realname);
        etPwd = (EditText) findViewById(R.id.et_password);
        pbSignIn = (ProgressBar) findViewById(R.id.progressBar);
        tvGotoSignUp = findViewById(R.id.tv_go_to_sign_up);
        setDataToView();
    }

    @Override
    protected void setDataToView() {
        vBack.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvGotoSignUp.setOnClickListener(this);
    }

    /**
     * true hides the sign-in button and shows the progress bar; false restores the button.
     */
    public void setWaiting(boolean show) {
        tvSignIn.setVisibility(show ? View.GONE : View.VISIBLE);
        pbSignIn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any pending posts of lazyRunnable from lazyHandler while paused.
        lazyHandler.removeCallbacks(lazyRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void handleData(String response, String taskName) {
        if (PostSignInTask.class.getName().equals(taskName)) {
            // The waiting state is cleared before parsing, so the button comes back even when the
            // response fails to parse.
            setWaiting(false);
            try {
                Bean_Account base = JSON.parseObject(response, Bean_Account.class);
                if (base.result) {
                    // Each field is written through getUserInfo().user, and saveUserInfo is called
                    // once after all of them are set.
                    MyPreference.get(this).getUserInfo().user.token = base.token;
                    MyPreference.get(this).getUserInfo().user.avatar = base.avatar;
                    MyPreference.get(this).getUserInfo().user.username = base.username;
                    MyPreference.get(this).getUserInfo().user.mobile = base.mobile;
                    MyPreference.get(this).getUserInfo().user.email = base.email;
                    // The password is stored only when the field is non-empty. It is read from the
                    // field at response time, not taken from the request.
                    if (!TextUtils.isEmpty(etPwd.getText().toString())) {
                        MyPreference.get(this).getUserInfo().user.password = etPwd.getText().toString();
                    }
                    MyPreference.get(this).saveUserInfo();
                    // Static flags on both fragments mark their data as out of date after the
                    // sign-in.
                    UserFragment.refresh = true;
                    DownloadFragment.refresh = true;
                    setResult(Constants.Constant.CODE_RESULT_SIGN_IN, new Intent());
                    finish();
                } else {
                    // Failure leaves the screen open and shows the server message; a null message
                    // appears as "null".
                    Toast.makeText(this, base.msg + "", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new task is created for each attempt, with the field text sent as-is and no emptiness
     * check. onClick calls setWaiting(true) right after this method.
     */
    private void signIn() {
        PostSignInTask mTask = new PostSignInTask(this, this);
        mTask.mUrl.append("https://app.example/index.php/").append("app/site/login");
        mTask.paramsRequest.put("username", etRealname.getText().toString());
        mTask.paramsRequest.put("password", etPwd.getText().toString());
        mTask.excute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sign_in:
                signIn();
                setWaiting(true);
                break;
            case R.id.tv_go_to_sign_up:
                Intent mIntent = new Intent(this, SignUpActivity.class);
                // Opens sign-up for a result; onActivityResult reacts only to the result code.
                startActivityForResult(mIntent, Constants.Constant.CODE_REQUEST_SIGN_IN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. A sign-in result is passed on with its data and this
        // screen closes, so the caller sees the same code.
        if (resultCode == Constants.Constant.CODE_RESULT_SIGN_IN) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key-down, CODE_RESULT_SIGN_IN is set with an empty intent before default
        // handling, so the caller receives the same code whether or not sign-in happened.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(Constants.Constant.CODE_RESULT_SIGN_IN, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

}

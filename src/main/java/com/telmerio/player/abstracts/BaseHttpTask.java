/*
 * Base for HTTP requests made with AsyncHttpClient. The constructor keeps the context softly,
 * creates a private client and an empty URL, and fills default params with the stored user token,
 * the network type and the source. Subclasses append the address to mUrl with buildUrl or
 * buildRESTUrl, may add params, and call excute. sendRequest sends a GET or a POST: a successful
 * body containing "missing_token" signs the user out and opens sign-in, any other success goes to
 * doSuccess, and every failure goes to doFailure. Each task owns its client, so cancelRequest
 * affects only this task.
 */
package com.telmerio.player.abstracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.fragment.DownloadFragment;
import com.telmerio.player.fragment.UserFragment;
import com.telmerio.player.interfaces.IGetTimeStamp;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;

import org.apache.http.Header;

public abstract class BaseHttpTask implements IGetTimeStamp {

    protected SoftReference<Context> mReference;
    /**
     * Starts empty; subclasses append the base address before any query or path pieces.
     */
    public StringBuilder mUrl;
    public AsyncHttpClient client;
    public RequestParams paramsRequest;

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    private int method = METHOD_GET;

    /**
     * prepareParams reads mReference, so the reference must be assigned before it is called; the
     * method is stored after params exist.
     */
    public BaseHttpTask(Context _mContext, int _post_or_get) {
        mReference = new SoftReference<Context>(_mContext);
        client = new AsyncHttpClient();
        mUrl = new StringBuilder();
        prepareParams();
        method = _post_or_get;
    }

    /**
     * A null or empty value is skipped entirely. Otherwise the value is URL-encoded as UTF-8:
     * buildUrl("q", "a b", true) appends "?q=a+b", and then buildUrl("page", "2", false) appends
     * "&page=2". The caller decides which piece is first, so a skipped first value leaves the next
     * "&" piece without a "?".
     */
    public void buildUrl(String param, String value, boolean isFirstParam) {
        try {
            if (TextUtils.isEmpty(value)) { return; }
            String valueUTF = URLEncoder.encode(value, "utf-8");
            if (isFirstParam) {
                mUrl.append("?").append(param).append("=").append(valueUTF);
            } else {
                mUrl.append("&").append(param).append("=").append(valueUTF);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * No encoding is applied: buildRESTUrl("id", "42") appends "/id/42", and a null value appends
     * the text "null".
     */
    public void buildRESTUrl(String param, String value) {
        mUrl.append("/").append(param).append("/").append(value);
    }

    /**
     * Replaces paramsRequest with a new object, so any params added earlier are dropped.
     */
    public void prepareParams() {
        paramsRequest = new RequestParams();
        paramsRequest.put("token", MyPreference.get(mReference.get()).getUserInfo().user.token);
        paramsRequest.put("_net", Utils.getCurrentNetType(mReference.get()));
        paramsRequest.put("_source", "android");
    }

    public void globalPostParams() {

    }

    /**
     * Sends with an empty timestamp; sendRequest does not read its argument.
     */
    public void excute() {
        sendRequest("");
    }

    @Override
    public void onGetTimeStamp(String timestamp) {

    }

    /**
     * A method other than METHOD_GET or METHOD_POST sends nothing.
     */
    public void sendRequest(String timestamp) {

        if(ApplicationProject.DEBUG) {
            // request params carry the user token, so only the URL is logged
            Log.e("API >>>", mUrl.toString());
        }
        switch (method) {
            case METHOD_GET:
                client.get(mUrl.toString(), paramsRequest, new AsyncHttpResponseHandler() {

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        doProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        String response = new String(responseBody);
                        // Any body containing "missing_token" clears the stored user and shows the
                        // sign-in toast, then opens sign-in. doSuccess is not called in that case.
                        if (!TextUtils.isEmpty(response) && response.contains("missing_token")) {
                            MyPreference.get(mReference.get()).signout();
                            Toast.makeText(mReference.get(),
                                    mReference.get().getString(R.string.text_sign_in_error),
                                    Toast.LENGTH_LONG).show();
                            startSignIn(new Intent());
                        } else {
                            doSuccess(statusCode, headers, responseBody);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        if (ApplicationProject.DEBUG) {
                            Log.e("onFailure error code: ", statusCode + "");
                        }
                        // Only the GET path shows the 500 toast; the POST failure path goes
                        // straight to doFailure.
                        if (statusCode == 500) {
                            Toast.makeText(mReference.get(), "service error code: " + statusCode, Toast.LENGTH_LONG).show();
                        }
                        doFailure(statusCode, headers, responseBody, error);
                    }
                });
                break;
            case METHOD_POST:
                client.post(mUrl.toString(), paramsRequest, new AsyncHttpResponseHandler() {

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        doProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Same "missing_token" sign-out check as the GET path.
                        String response = new String(responseBody);
                        if (!TextUtils.isEmpty(response) && response.contains("missing_token")) {
                            MyPreference.get(mReference.get()).signout();
                            Toast.makeText(mReference.get(), mReference.get().getString(R.string.text_sign_in_error), Toast.LENGTH_LONG).show();
                            startSignIn(new Intent());
                        } else {
                            doSuccess(statusCode, headers, responseBody);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {

                        doFailure(statusCode, headers, responseBody, error);
                    }
                });
                break;
        }
    }

    /**
     * Marks the user and downloads tabs for reload after the sign-out, then opens sign-in from the
     * task's context, in a new task where that context is no activity.
     */
    private void startSignIn(Intent intentSignin) {
        UserFragment.refresh = true;
        DownloadFragment.refresh = true;
        intentSignin.setClass(mReference.get(), SignInActivity.class);
        if (!(mReference.get() instanceof Activity)) {
            intentSignin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mReference.get().startActivity(intentSignin);
    }

    /**
     * Receives the client's progress callbacks for both methods unchanged.
     */
    public abstract void doProgress(int bytesWritten, int totalSize);

    public abstract void doSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void doFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable throwable);

    /**
     * Cancels every request on this task's own client and allows running ones to be interrupted.
     */
    public void cancelRequest() {
        this.client.cancelAllRequests(true);
    }

}

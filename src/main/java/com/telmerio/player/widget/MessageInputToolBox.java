/*
 * A comment entry bar that posts the typed text for the id given by setBookId. A send click first
 * checks the sign-in token, the text and the id. It then fills a local comment bean and starts a
 * GetCommentAddTask. The button stops taking clicks until handleData receives that task's reply.
 * On success the field is cleared, the listener gets the bean, and a new bean replaces it. The
 * EventBus registration made after inflation is undone when the view is detached from the window.
 */
package com.telmerio.player.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseBean;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.bean.Bean_Comment;
import com.telmerio.player.interfaces.IHandleData;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.task.GetCommentAddTask;
import com.telmerio.player.util.Utils;

import de.greenrobot.event.EventBus;

public class MessageInputToolBox extends RelativeLayout implements View.OnClickListener, IHandleData {

    public interface OnCommentCompleteListener {
        void onCommentComplete(Bean_Comment comment);
    }

    private View vSend;
    private EditText etComment;
    private String type_id;  // 评论所属ID
    private String type;     // 评论类型
    /**
     * Holds the display fields for the comment being sent. It is replaced after each success, so
     * the listener keeps the instance it was handed.
     */
    private Bean_Comment comment;
    private Context context;
    /**
     * This must be set before a send succeeds, because handleData calls it without a null check.
     */
    private OnCommentCompleteListener onCommentCompleteListener;

    public void setOnCommentCompleteListener(OnCommentCompleteListener onCommentCompleteListener) {
        this.onCommentCompleteListener = onCommentCompleteListener;
    }

    public MessageInputToolBox(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_comment, this);
    }

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_comment, this);
    }

    public MessageInputToolBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_comment, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so they are looked up here. This
        // registration is paired with the unregister in onDetachedFromWindow.
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        comment = new Bean_Comment();
        etComment = (EditText) findViewById(R.id.et_comment);
        vSend = findViewById(R.id.tv_send);
        vSend.setOnClickListener(this);
    }

    /**
     * This sets type_id. onClick refuses to send while it is empty.
     */
    public void setBookId(String book_id) {
        type_id = book_id;
    }

    /**
     * 网络请求
     */
    private void send(String type, String type_id, String content) {
        // 本地保存
        String avatar = MyPreference.get(context).getUserInfo().user.avatar;
        String nick = MyPreference.get(context).getUserInfo().user.username;
        // The user's avatar and name are copied into the bean, so the listener can show the new
        // comment without another request.
        comment.avatar = avatar;
        comment.nick = nick;
        comment.content = content;
        comment.created_at = "刚刚";
        // 发送到网络
        GetCommentAddTask mTask = new GetCommentAddTask(context, this);
        // The reply arrives through handleData, tagged with this task's class name.
        mTask.mUrl.append("https://app.player-service.example/index.php/").append("app/comment/add");
        mTask.paramsRequest.put("type", type);
        mTask.paramsRequest.put("type_id", type_id);
        mTask.paramsRequest.put("content", content);
        mTask.excute();
    }

    @Override
    public void handleData(String result, String cls) {
        if (GetCommentAddTask.class.getName().equals(cls)) {
            // This restores the listener that onClick removed. It runs for every reply from this
            // task, whether it succeeded, failed or could not be parsed.
            vSend.setOnClickListener(this);
            try {
                // If parsing throws JSONException, the reply is dropped with no message, but the
                // button already works again.
                BaseBean base = JSON.parseObject(result, BaseBean.class);
                if (base.result) {
                    Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                    etComment.setText("");
                    onCommentCompleteListener.onCommentComplete(comment);
                    comment = new Bean_Comment();
                    // The cast requires the view's context to be an Activity.
                    Utils.hideSoftInput((Activity) context, etComment);
                } else {
                    Toast.makeText(context, "" + base.msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_send:
                // An empty token means no one is signed in. The sign-in screen opens and nothing
                // is sent.
                String token = MyPreference.get(context).getUserInfo().user.token;
                if (TextUtils.isEmpty(token)) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, SignInActivity.class);
                    context.startActivity(mIntent);
                } else {
                    if (!TextUtils.isEmpty(etComment.getText().toString())) {
                        if (!TextUtils.isEmpty(type_id)) {
                            send(type, type_id, etComment.getText().toString());
                            // Removing the click listener blocks duplicate posts while a request
                            // is in flight.
                            v.setOnClickListener(null);
                        } else {
                            Toast.makeText(context, context.getString(R.string.toast_commment_book_id_empty), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_commment_content_empty), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }


    /**
     * EventBus registration needs at least one event method on the subscriber. This empty one
     * receives boolean events and ignores them.
     */
    public void onEventMainThread(boolean isRefresh) {
    }
}

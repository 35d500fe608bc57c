/*
 * Dialog offering four share targets and a cancel button. Each target click passes the share
 * bean's url, picture, description and title to ShareUtil together with the matching SHARE_MEDIA
 * platform, then dismisses the dialog. The context must be an Activity, because it is cast and
 * handed to ShareUtil. The user can close the dialog by pressing back, touching outside it or
 * tapping cancel.
 */
package com.telmerio.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telmerio.player.R;
import com.telmerio.player.bean.Bean_Center_Share;
import com.telmerio.player.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private View vCancel;
    private View ivSina;
    private View ivWechat;
    private View ivWechatCircle;
    private View ivQzone;

    private Activity mActivity;
    private Bean_Center_Share share;

    public ShareDialog(Context context, int theme, Bean_Center_Share share) {
        super(context, theme);
        // Casting fails with ClassCastException for a context that is not an Activity.
        mActivity = (Activity) context;
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // share is assigned after initViews, but it is only read in onClick, so it is in place
        // before any click arrives.
        this.share = share;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        setContentView(R.layout.dialog_share);
        vCancel = findViewById(R.id.tv_share_cancel);
        ivSina = findViewById(R.id.iv_share_sina);
        ivWechat = findViewById(R.id.iv_share_wechat);
        ivWechatCircle = findViewById(R.id.iv_share_wechat_timeline);
        ivQzone = findViewById(R.id.iv_share_qzone);
        vCancel.setOnClickListener(this);
        ivSina.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivWechatCircle.setOnClickListener(this);
        ivQzone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, and ids not listed do nothing. Each platform case reads four
        // fields of share, so share must be non-null for them.
        switch (v.getId()) {
            case R.id.iv_share_sina:
                ShareUtil.share(mActivity, share.url, share.pic, share.desc, share.title, SHARE_MEDIA.SINA);
                dismiss();
                break;
            case R.id.iv_share_wechat:
                ShareUtil.share(mActivity, share.url, share.pic, share.desc, share.title, SHARE_MEDIA.WEIXIN);
                dismiss();
                break;
            case R.id.iv_share_wechat_timeline:
                ShareUtil.share(mActivity, share.url, share.pic, share.desc, share.title, SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
                break;
            case R.id.iv_share_qzone:
                ShareUtil.share(mActivity, share.url, share.pic, share.desc, share.title, SHARE_MEDIA.QZONE);
                dismiss();
                break;
            // Cancel only dismisses and shares nothing.
            case R.id.tv_share_cancel:
                dismiss();
                break;
        }
    }
}

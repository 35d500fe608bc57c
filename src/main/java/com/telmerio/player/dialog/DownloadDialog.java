/*
 * Modal dialog that shows download progress on a round progress bar. It receives progress through
 * DetailActivity's listener interface and closes itself once progress reaches 100.
 */
package com.telmerio.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telmerio.player.R;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.widget.RoundProgressBar;

public class DownloadDialog extends Dialog implements View.OnClickListener, DetailActivity.OnProgressChangedListener {
    private RoundProgressBar rpbDownload;
    private DetailActivity mActivity;

    public DownloadDialog(Context context, int theme) {
        super(context, theme);
        // The context must be a DetailActivity, since any other context throws ClassCastException
        // here.
        mActivity = (DetailActivity) context;
        initViews();
        // Back presses and outside touches are ignored, so the dialog closes when progress reaches
        // 100.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        setContentView(R.layout.dialog_download_progress);

        rpbDownload = (RoundProgressBar) findViewById(R.id.rpb_download);
        rpbDownload.setTextColor(Color.BLACK);
        rpbDownload.setTextSize(30);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onProgressChanged(int progress) {
        // At 100 or above the bar is not updated and the dialog just dismisses.
        if (progress >= 100) {
            dismiss();
        } else {
            rpbDownload.setProgress(progress);
        }
    }
}

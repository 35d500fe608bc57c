/*
 * Confirmation dialog for deleting one saved download. The caller sets the list position and a
 * listener before showing it. Confirming removes that entry from preferences under the current
 * user's token, notifies the listener with the same position, and then closes the dialog.
 */
package com.telmerio.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telmerio.player.R;
import com.telmerio.player.sharepreference.MyPreference;

public class RemoveDialog extends Dialog implements View.OnClickListener {

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    private OnRemoveListener onRemoveListener;

    private View vCancel;
    private View vConfirm;
    private int position;

    public RemoveDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        setContentView(R.layout.dialog_remove);
        vCancel = findViewById(R.id.tv_button_cancel);
        vConfirm = findViewById(R.id.button_dialog_confirm);
        vCancel.setOnClickListener(this);
        vConfirm.setOnClickListener(this);
    }

    /**
     * This position goes to removeDownloadItem and to the listener on confirm, and it stays 0
     * until set.
     */
    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if (v == vCancel) {
            dismiss();
        } else if (v == vConfirm) {
            String key = MyPreference.get(getContext()).getUserInfo().user.token;
            MyPreference.get(getContext()).removeDownloadItem(key, position);
            // The listener is called without a null check, so setOnRemoveListener must run before
            // the user can confirm.
            onRemoveListener.onRemove(position);
            dismiss();
        }
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }
}

/*
 * Lists the saved downloads of the signed-in user, found in preferences by matching the user
 * token. With no token it opens sign-in instead. The list reloads on resume only while the static
 * refresh flag is true; the flag starts true and is reset to true on destroy. Tapping a row opens
 * DetailActivity for that book. Long-pressing opens a RemoveDialog, which deletes the entry and
 * calls back onRemove to redraw the list.
 */
package com.telmerio.player.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseTitleFragment;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.adapter.DownloadAdapter;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Download;
import com.telmerio.player.dialog.RemoveDialog;
import com.telmerio.player.sharepreference.MyPreference;

import java.util.List;

public class DownloadFragment extends BaseTitleFragment implements RemoveDialog.OnRemoveListener{
    /**
     * The flag is public and static, so it is shared across instances, and onResume clears it
     * after loading.
     */
    public static boolean refresh = true;
    private ListView lvDownload;
    private DownloadAdapter mAdapter;

    private View vNoResult;
    private RemoveDialog removeDialog;

    /**
     * The list is null until a download entry matches the user's token, and it is reset to null on
     * each load before the search.
     */
    private List<Bean_Detail> list = null;

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            setDataToView();
            refresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag makes the next instance load its data on its first resume.
        refresh  = true;

        if (list != null){
            list.clear();
        }

        if (mAdapter != null){
            mAdapter.destoryAdapter();
        }
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        vNoResult = parentView.findViewById(R.id.fl_no_result);
        lvDownload = (ListView) parentView.findViewById(R.id.list);
        initRemove();
        showNoResult(true);
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        String key = MyPreference.get(mActivity).getUserInfo().user.token;
        // An empty token means no signed-in user, which the sign-in branch below handles.
        if (!TextUtils.isEmpty(key)) {
            int count = MyPreference.get(mActivity).getDownloadInfo().myDownloads.size();
            List<Bean_Download> downloads = MyPreference.get(mActivity).getDownloadInfo().myDownloads;
            // Takes the first entry whose key matches the token; if none matches, list stays null.
            list = null;
            for (int i = 0; i < count; i ++) {
                if (key.equals(downloads.get(i).key)) {
                    list = downloads.get(i).downloads;
                    break;
                }
            }
            if (list != null && list.size() > 0) {
                mAdapter = new DownloadAdapter(mActivity, list);
                lvDownload.setAdapter(mAdapter);
                lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent mIntent = new Intent(mActivity, DetailActivity.class);
                        // The clicked row's book bean goes to DetailActivity under the extra key
                        // book. position indexes list directly because no header is added to this
                        // list view.
                        mIntent.putExtra("book", list.get(position));
                        startActivity(mIntent);
                    }
                });

                lvDownload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is stored in the shared dialog before it is shown, so
                        // confirm removes this row.
                        removeDialog.setPosition(position);
                        removeDialog.show();
                        // Returning true consumes the long press, so the item click does not fire
                        // as well.
                        return true;
                    }
                });
                showNoResult(false);
            } else {
                // With no downloads, the no-result view shows.
                showNoResult(true);
            }
        } else {
            // With no token, sign-in opens. refresh was already cleared in onResume, so returning
            // to this fragment does not reload it.
            Intent mIntent = new Intent();
            mIntent.setClass(mActivity, SignInActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * Toggles the list and the empty view so that exactly one is visible.
     */
    private void showNoResult(boolean show){
        lvDownload.setVisibility(show ? View.GONE : View.VISIBLE);
        vNoResult.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initRemove(){
        removeDialog = new RemoveDialog(mActivity, R.style.my_dialog);
        removeDialog.setOnRemoveListener(this);
    }


    /**
     * RemoveDialog calls this after removing the entry. The adapter is redrawn, and the empty view
     * returns once list is empty.
     */
    @Override
    public void onRemove(int position) {
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }

        if (list != null && list.size() == 0){
            showNoResult(true);
        }
    }
}

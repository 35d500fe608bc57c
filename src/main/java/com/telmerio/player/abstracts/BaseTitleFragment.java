/*
 * Base for fragments with a title bar: initView looks up the search and listener icons in
 * parentView, and setDataToView wires search to SearchActivity and the listener icon to Utils.play
 * with the playback state shared through ApplicationProject.
 */
package com.telmerio.player.abstracts;

import android.content.Intent;
import android.view.View;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.activity.SearchActivity;
import com.telmerio.player.util.Utils;

public abstract class BaseTitleFragment extends BaseFragment {
    protected View vSearch, vListener;

    @Override
    protected void initView() {
        vSearch = parentView.findViewById(R.id.iv_search);
        vListener = parentView.findViewById(R.id.iv_listener);
    }
    @Override
    protected void setDataToView(){
        // findViewById returns null when the layout has no such id, so layouts without these icons
        // are skipped.
        if(vSearch != null) {
            vSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mActivity, SearchActivity.class);
                    startActivity(mIntent);
                }
            });
        }
        if(vListener != null) {
            vListener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position, book and playing flag are read at click time, so the button always
                    // uses the latest shared state.
                    Utils.play(mActivity, ApplicationProject.getInstance().getPosition(), ApplicationProject.getInstance().getBook(), ApplicationProject.getInstance().getPlaying());
                }
            });
        }
    }
}

/*
 * Shows the now-playing screen for one item of a detail list and controls PlayerService by
 * starting it with action "com.adrian.media.MUSIC_SERVICE" and a MSG extra. The starting state
 * comes from the launching intent's extras: the playing flag, duration, detail bean, url and list
 * position. getBundle reads these before setDataToView wires the views. Progress comes back
 * through PlayerReceiver, which is registered in setDataToView for three broadcast actions and
 * unregistered in onDestroy; it updates the seek bar and the time labels. Previous and next step
 * listPosition through base.list, send the new url to the service, store the position in
 * ApplicationProject and post a SelectSongEvent on EventBus. When the user finishes a drag on the
 * seek bar, its progress goes to the service through audioTrackChange.
 */
package com.telmerio.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.adapter.PlayerAdapter;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Detail_List;
import com.telmerio.player.event.SelectSongEvent;
import com.telmerio.player.service.PlayerService;
import com.telmerio.player.util.Constants;
import com.telmerio.player.util.MediaUtils;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {
    private View vBack;
    private View vPlay;
    private View vPause;
    private View vPre;
    private View vNext;
    private TextView tvTitle;
    private TextView tvTitleSub;
    private SeekBar seekBar;
    private TextView startTime;
    private TextView endTime;
    /**
     * Last value taken from a MUSIC_CURRENT broadcast, or -1 when that broadcast has no
     * "currentTime" extra; it is still 0 when setDataToView applies it as the starting progress.
     */
    private int currentTime;
    /**
     * Read from the "duration" extra and used only at setup; PlayerReceiver declares its own int
     * duration that shadows this field, so broadcasts never change it.
     */
    private long duration;
    private PlayerReceiver playerReceiver;
    private ViewPager mPager;
    private Bean_Detail base;
    private PlayerAdapter mAdapter;
    private CirclePageIndicator mIndicator;
    private String url;// 歌曲uri
    /**
     * Every assignment in this class keeps isPause equal to !isPlaying, so onClick always takes
     * exactly one of its two play branches.
     */
    private boolean isPlaying;// 记录歌曲是否播放
    private boolean isPause;
    /**
     * Index into base.list of the current item; previousMusic and nextMusic move it first and undo
     * the move when it leaves the list.
     */
    private int listPosition;
    private SeekBarChangeListener seekBarChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter and unregisters the receiver that setDataToView registered, so
        // broadcasts stop reaching views that are going away.
        super.onDestroy();
        mAdapter.destory();
        unregisterReceiver(playerReceiver);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_player);

        vBack = findViewById(R.id.iv_back);
        vPlay = findViewById(R.id.iv_play);
        vPause = findViewById(R.id.iv_pause);
        vPre = findViewById(R.id.iv_pre);
        vNext = findViewById(R.id.iv_next);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleSub = (TextView) findViewById(R.id.tv_title_sub);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        startTime = (TextView) findViewById(R.id.time1);
        endTime = (TextView) findViewById(R.id.time2);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // Runs only after every view is bound, because getBundle sets vPlay's background and
        // setDataToView uses all the views.
        setDataToView();
    }

    @Override
    protected void setDataToView() {
        // Must run first: it fills base, duration and listPosition, which the lines below read for
        // the titles, the seek bar and the adapter.
        getBundle();
        playerReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        // These three actions are the only ones PlayerReceiver handles; UPDATE_ACTION is received
        // but causes no change.
        filter.addAction("com.music.action.UPDATE_ACTION");
        filter.addAction("com.music.action.MUSIC_CURRENT");
        filter.addAction("com.music.action.MUSIC_DURATION");
        // 注册广播接收器
        registerReceiver(playerReceiver, filter);
        vBack.setOnClickListener(this);
        vPlay.setOnClickListener(this);
        vPause.setOnClickListener(this);
        vPre.setOnClickListener(this);
        vNext.setOnClickListener(this);
        tvTitle.setText(base.desc.name);
        tvTitleSub.setText("作者: " + base.desc.author + " 播音： " + base.desc.singler);
        seekBar.setProgress(currentTime);
        // The long duration is cast to int for the bar's maximum, and the same value, in the same
        // units as the progress, is formatted for the end label.
        seekBar.setMax((int) duration);
        seekBarChangeListener = new SeekBarChangeListener();
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        endTime.setText(MediaUtils.formatTime(duration));
        // The adapter receives the whole detail bean and the starting index, so the pager opens on
        // the item being played.
        mAdapter = new PlayerAdapter(this, base, listPosition);
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
    }

    private void getBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
        } else {
            // A missing extra reads as false, so the screen starts paused. A playing item shows
            // the pause icon on vPlay and a paused one shows the play icon, which means the icon
            // shows the action a tap will perform.
            isPlaying = bundle.getBoolean("isPlaying");
            isPause = !isPlaying;
            if (isPlaying) {
                vPlay.setBackgroundResource(R.drawable.icon_pause);
            } else {
                vPlay.setBackgroundResource(R.drawable.icon_play);
            }
            // getLong returns 0 when the extra is absent, which gives a seek bar with a maximum of
            // 0 until PlayerReceiver supplies a duration.
            duration = bundle.getLong("duration");
            base = (Bean_Detail) bundle.getSerializable("book_detail");
            url = bundle.getString("url");
            listPosition = bundle.getInt("listPosition");
        }
    }

    /**
     * show == true hides the play view and shows the pause view; false does the reverse.
     */
    private void showPause(boolean show) {
        vPlay.setVisibility(show ? View.GONE : View.VISIBLE);
        vPause.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The play view toggles playback. While playing it sends PAUSE_MSG and switches to the
        // play icon. While paused it sends CONTINUE_MSG and switches to the pause icon. The two
        // flags are flipped together.
        if (id == R.id.iv_play) {
            Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
            // 播放动作
            if (isPlaying) {
                vPlay.setBackgroundResource(R.drawable.icon_play);
                // 表示歌曲正在播放 ，button给用户的提示是暂停功能
                intent.setAction("com.adrian.media.MUSIC_SERVICE");
                intent.putExtra("MSG", Constants.PlayerMsg.PAUSE_MSG);
                startService(intent);
                isPlaying = false;
                isPause = true;
            } else if (isPause) {
                vPlay.setBackgroundResource(R.drawable.icon_pause);
                // 表示歌曲暂停状态，button给用户的提示是播放
                intent.setAction("com.adrian.media.MUSIC_SERVICE");
                intent.putExtra("MSG", Constants.PlayerMsg.CONTINUE_MSG);
                startService(intent);
                isPause = false;
                isPlaying = true;
            }
        } else if (id == R.id.iv_pause) {
            // Tapping the separate pause view only brings back the play view; no intent goes to
            // the service.
            showPause(false);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_pre) {
            // 播放上一首
            previousMusic();
        } else if (id == R.id.iv_next) {
            // 播放下一首
            nextMusic();
        }
    }

    /**
     * Decrements before checking the bound. Example: at index 0 the value becomes -1, the "no
     * previous" toast appears, and the increment at the end restores 0.
     */
    private void previousMusic() {
        listPosition--;
        if (listPosition >= 0) {
            vPlay.setBackgroundResource(R.drawable.icon_pause);
            Bean_Detail_List mp3Info = base.list.get(listPosition);
            // 播放动作，
            Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
            intent.setAction("com.adrian.media.MUSIC_SERVICE");
            if (MediaUtils.checkExist(mp3Info.url)) {
                intent.putExtra("url", MediaUtils.getPath(mp3Info.url));
            } else {
                intent.putExtra("url", mp3Info.url);
            }
            intent.putExtra("listPosition", listPosition);
            // The previous-item request also uses NEXT_MSG; the direction is carried only by the
            // listPosition extra.
            intent.putExtra("MSG", Constants.PlayerMsg.NEXT_MSG);
            startService(intent);
            url = mp3Info.url;
            isPause = false;
            isPlaying = true;
            // The chosen index is stored on the application singleton and broadcast as a
            // SelectSongEvent, so other parts of the app can follow the change.
            ApplicationProject.getInstance().setPostion(listPosition);
            // 当播放上一首的时候，发出选中曲目已更改的通知
            EventBus.getDefault().post(new SelectSongEvent(listPosition));
        } else {
            Toast.makeText(this, "没有上一集了", Toast.LENGTH_SHORT).show();
            listPosition++;
        }
    }

    /**
     * Mirrors previousMusic with an upper bound of size - 1. Example: with 5 items at index 4, the
     * value becomes 5, which exceeds 4, so the toast appears and the index returns to 4. An empty
     * list also ends in the toast, because 1 > -1.
     */
    private void nextMusic() {
        listPosition++;
        if (listPosition <= base.list.size() - 1) {
            vPlay.setBackgroundResource(R.drawable.icon_pause);
            Bean_Detail_List mp3Info = base.list.get(listPosition);
            // 播放动作，
            Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
            intent.setAction("com.adrian.media.MUSIC_SERVICE");
            if (MediaUtils.checkExist(mp3Info.url)) {
                intent.putExtra("url", MediaUtils.getPath(mp3Info.url));
            } else {
                intent.putExtra("url", mp3Info.url);
            }
            intent.putExtra("listPosition", listPosition);
            intent.putExtra("MSG", Constants.PlayerMsg.NEXT_MSG);
            startService(intent);
            url = mp3Info.url;
            isPause = false;
            isPlaying = true;
            ApplicationProject.getInstance().setPostion(listPosition);
            // 当播放下一首的时候，发出选中曲目已更改的通知
            EventBus.getDefault().post(new SelectSongEvent(listPosition));
        } else {
            Toast.makeText(this, "没有下一集了", Toast.LENGTH_SHORT).show();
            listPosition--;
        }
    }

    /**
     * Sends a seek request carrying the stored url, the position and the progress. While paused,
     * MSG is PAUSE_MSG instead of PROGRESS_CHANGE, yet the progress extra is still included. The
     * buffering toast appears on every call.
     */
    public void audioTrackChange(int progress) {
        Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
        intent.setAction("com.adrian.media.MUSIC_SERVICE");
        intent.putExtra("url", url);
        intent.putExtra("listPosition", listPosition);
        if (isPause) {
            intent.putExtra("MSG", Constants.PlayerMsg.PAUSE_MSG);
        } else {
            intent.putExtra("MSG", Constants.PlayerMsg.PROGRESS_CHANGE);
        }
        intent.putExtra("progress", progress);
        startService(intent);
        Toast.makeText(this, "缓冲中，请稍候...", Toast.LENGTH_SHORT).show();
    }

    /**
     * 接收播放服务的进度和时长广播，更新进度条和时间
     */
    public class PlayerReceiver extends BroadcastReceiver {
        /**
         * Stays at -1 until the first MUSIC_CURRENT broadcast, so the bar's maximum and the end
         * label are taken from that first broadcast only; later MUSIC_CURRENT duration extras are
         * ignored.
         */
        private int duration = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.music.action.MUSIC_CURRENT")) {
                // currentTime代表当前播放的时间
                currentTime = intent.getIntExtra("currentTime", -1);
                if (duration == -1) {
                    duration = intent.getIntExtra("duration", -1);
                    seekBar.setMax(duration);
                    endTime.setText(MediaUtils.formatTime(duration));
                }
                // -1 means the broadcast had no current time, so the start label and the progress
                // stay as they were.
                if (currentTime != -1) {
                    startTime.setText(MediaUtils.formatTime(currentTime));
                    seekBar.setProgress(currentTime);
                }
            } else if (action.equals("com.music.action.MUSIC_DURATION")) {
                // Unlike the MUSIC_CURRENT branch, this one overwrites the maximum and the end
                // label on every broadcast, and it leaves the receiver's duration field unchanged.
                int dura = intent.getIntExtra("duration", -1);
                seekBar.setMax(dura);
                endTime.setText(MediaUtils.formatTime(dura));
            } else if (action.equals("com.music.action.UPDATE_ACTION")) {
            }
        }
    }

    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Updated on every change, including setProgress calls made by PlayerReceiver, so
            // whatever change came last before the finger lifts decides the value.
            fromUserTouch = fromUser;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            Log.e("onProgressChanged", "progress: " + progress + " fromUser: " + fromUserTouch);
            // A seek is sent only when the last change came from the user. The flag is then
            // cleared so a later release cannot reuse an old true value.
            if (fromUserTouch) {
                audioTrackChange(progress);
            }
            fromUserTouch = false;
        }
    }

    /**
     * Package-private activity field that SeekBarChangeListener reads and writes across its
     * callbacks.
     */
    boolean fromUserTouch = false;
}

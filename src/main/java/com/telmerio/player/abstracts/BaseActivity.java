/*
 * Base activity for screens: onCreate calls the subclass's initView and then registers with
 * EventBus, and onDestroy unregisters. On a root screen, a back press shows a quit toast, and a
 * second press within two seconds finishes every registered activity and ends the process.
 * Per-task page counters live in paginations, indexed by task ID, and subclasses must allocate
 * that array. lazyRunnable runs lazyPrepare where it is executed, then messages lazyHandler so
 * that lazyStuff runs on the handler's thread.
 */
package com.telmerio.player.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.event.EmptyEvent;
import com.telmerio.player.interfaces.AnimateFirstDisplayListener;
import com.telmerio.player.interfaces.IHandleData;
import com.telmerio.player.interfaces.IHandlePagination;
import com.telmerio.player.interfaces.INetworkRetry;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity implements INetworkRetry, IHandleData, IHandlePagination {

    protected abstract void initView();
    protected abstract void setDataToView();
    /**
     * Subclasses set this to true to get the double-press exit behaviour on back.
     */
    public boolean isRoot = false;
    /**
     * Time of the last quit toast; starting at 0 means the first back press always shows the
     * toast.
     */
    private long exitTime = 0;
    protected boolean initial = true;

    /**
     * Null until a subclass assigns it. Every pagination method indexes it directly by task ID, so
     * it needs one slot per task ID before the first call.
     */
    public int[] paginations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before EventBus registration, so events posted during view setup do not
        // reach this activity.
        initView();
        // EventBus refuses to register a class with no onEvent method; onEvent(EmptyEvent) below
        // guarantees that every subclass has one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void networkRetry() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on a root activity is back intercepted; other activities fall through to the
        // default back behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isRoot) {
                // Example: a press at t=10,000 ms shows the toast and stores 10,000; a press at
                // 11,500 gives 1,500 ≤ 2000 and exits, while a press at 12,100 gives 2,100 > 2000
                // and shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_press_to_quit),
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Order: finish this activity, then the registered ones through exit(), which
                    // also clears the playing flag, and finally kill the process.
                    finish();
                    ApplicationProject.getInstance().exit();
                    System.exit(0);
                }
                // The event is consumed in both branches so the default handling does not also
                // finish the root screen.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(EmptyEvent _event) {
    }

    protected void lazyStuff() {
    }

    protected void lazyPrepare() {
    }

    @Override
    public void handleData(String response, String taskName) {
    }

    @Override
    public void launchPaginationTask(int pagination, int taskID) {
    }

    @Override
    public int fetch(int taskID) {
        return paginations[taskID];
    }

    @Override
    public void reset(int taskID) {
        // Page numbering is 1-based, so a reset returns a task to its first page.
        paginations[taskID] = 1;
    }

    @Override
    public void increase(int taskID) {
        paginations[taskID]++;
    }

    @Override
    public int getPagination(int taskID) {
        return paginations[taskID];
    }

    @Override
    public void decreasePagination(int taskID) {
        paginations[taskID]--;
    }

    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * add() stacks the fragment over the container's current content rather than replacing it; the
     * back-stack entry lets back remove it again with a fade.
     */
    public void redirectFragment(Fragment _fragment, Bundle _arg, int layoutMain){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(_arg != null) { _fragment.setArguments(_arg); }
        ft.add(layoutMain, _fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread constructing
     * the activity.
     */
    protected Handler lazyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                lazyStuff();
                break;
            }
        }
    };
    /**
     * Whatever thread runs this, lazyPrepare runs there first and lazyStuff runs afterwards on
     * lazyHandler's thread through message 0.
     */
    protected Runnable lazyRunnable = new Runnable() {

        @Override
        public void run() {
            lazyPrepare();
            lazyHandler.sendEmptyMessage(0);
        }
    };
}

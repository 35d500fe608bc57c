package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the feedback SDK's FeedbackAgent (not the real SDK): there is no feedback
 * screen here, so the hand-over is only logged and counted.
 */
public class FeedbackAgent {

    public static int started;

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        started++;
        Log.i("FeedbackAgent(stub)", "startFeedbackActivity");
    }
}

package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK's PushManager (not the real SDK): no push service runs here.
 * It logs the calls and keeps the last feedback in public fields for tests.
 */
public class PushManager {

    private static final String TAG = "PushManager(stub)";
    private static final PushManager INSTANCE = new PushManager();

    public static boolean initialized;
    public static String lastTaskId, lastMessageId;
    public static int lastActionId;
    public static int feedbackCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        Log.i(TAG, "initialize");
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        lastTaskId = taskid;
        lastMessageId = messageid;
        lastActionId = actionid;
        feedbackCount++;
        Log.i(TAG, "feedback " + taskid + " " + messageid + " " + actionid);
        return true;
    }
}

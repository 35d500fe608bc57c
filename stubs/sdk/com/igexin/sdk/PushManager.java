package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushManager (not the real SDK): no push service runs here.
 * initialize hands the app's receiver a new client id, as the push service does once it runs;
 * it logs the calls and keeps the last feedback in public fields for tests.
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
        try {
            // the receiver's action is "com.igexin.sdk.action." + the app id the manifest gives
            String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            Intent cid = new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName());
            cid.putExtra("action", 10002);
            cid.putExtra("clientid", UUID.randomUUID().toString().replace("-", ""));
            context.sendBroadcast(cid);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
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

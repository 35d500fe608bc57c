/*
 * Process-wide Application object that other code reaches through getInstance() to share state
 * between screens. onCreate stores the instance and turns debug logging on, then runs the one-time
 * setup only when the current process name equals the package name: push init, the external
 * folder, the image loader, stored device info, screen metrics and the shared image display
 * options. Other processes of the app skip that setup, so the static fields it fills stay null or
 * zero there. Instance fields hold the activities that exit() finishes, plus the current book,
 * list position and playing flag read by the title bar's listener button.
 */
package com.telmerio.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.igexin.sdk.PushManager;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.util.Encrypt;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.OpenUDID.OpenUDID_manager;

public class ApplicationProject extends Application {

    /**
     * Activities registered through addActivity, in registration order; exit() walks this list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static ApplicationProject instance;
    private Bean_Detail bookDetail;
    /**
     * Starts at -1 until setPostion stores a list position.
     */
    private int positionOfList = -1;
    private boolean isPlaying = false;

    public static DisplayImageOptions optionsBanner, optionsNone, optionsAvatar,
            optionsPhoto, optionsGallery;
    public static boolean DEBUG = false;
    public static DisplayMetrics dm;

    public static String FOLDER_TELMERIO;

    public AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Holds densityDpi, which is a dots-per-inch count and not a scale factor: an xxhdpi screen
     * gives 480.0f here, not 3.0f.
     */
    public static float SCREEN_DENSITY;
    public static SparseArray<Integer> TAG_TYPES;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs in every process and before the process check, so DEBUG is true everywhere
        // regardless of its static default of false.
        setDebug(true);
        // Null when the pid is missing from the running-process list; the null check below then
        // skips all setup.
        String curProcessName = getProcessName(this, android.os.Process.myPid());
        if (null != curProcessName) {
            // Only an exact match runs setup, so a process named with a colon suffix after the
            // package name is excluded.
            if (curProcessName.equals("com.telmerio.player")) {
                initAppForMainProcess();
            }
        }
    }

    /**
     * initImageLoader must finish before any adapter or activity asks ImageLoader.getInstance() to
     * display images; the display options built below are only consumed at display time.
     */
    private void initAppForMainProcess() {
        initGeTui();
        initErrorHandler();
        initAppFolder();
        initImageLoader(getApplicationContext());
        initApInfo();
        SCREEN_DENSITY = getResources().getDisplayMetrics().densityDpi;
        dm = getResources().getDisplayMetrics();
        
        // If any one of the three is null, all three are rebuilt together; optionsBanner and
        // optionsGallery are not built here.
        if(optionsNone == null || optionsAvatar == null || optionsPhoto == null) {
            // ARGB_8888 keeps alpha at 4 bytes per pixel, while the avatar and photo options use
            // RGB_565 at 2 bytes per pixel, which halves their memory but drops transparency.
            optionsNone = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.non_point).showImageForEmptyUri(R.drawable.non_point)
                    .showImageOnFail(R.drawable.non_point).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
            optionsAvatar = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placehoder_avatar).showImageForEmptyUri(R.drawable.placehoder_avatar)
                    .showImageOnFail(R.drawable.placehoder_avatar).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            optionsPhoto = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_photo).showImageForEmptyUri(R.drawable.placeholder_photo)
                    .showImageOnFail(R.drawable.placeholder_photo).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }
    /**
     * Scans the running processes linearly for the pid and returns the first match's name, or null
     * when the list is null or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                break;
            }
        }

        return processName;
    }
    private void initGeTui() {
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    private void initErrorHandler() {
    }

    /**
     * Fills the stored app info and persists it once at the end; if the package lookup throws,
     * app_version keeps whatever value it already held, and the model and ids are still written
     * and saved.
     */
    private void initApInfo() {
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            MyPreference.get(getApplicationContext()).getAppInfo().app_version = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MyPreference.get(getApplicationContext()).getAppInfo().device_model = Build.MODEL;
        MyPreference.get(getApplicationContext()).getAppInfo().uuid = OpenUDID_manager.getOpenUDID();
        // uiid is the MD5 of the fixed prefix "IN" joined to the same OpenUDID stored as uuid, so
        // both ids change together.
        MyPreference.get(getApplicationContext()).getAppInfo().uiid = Encrypt.md5("IN"+OpenUDID_manager.getOpenUDID());

        // Saves once, after all four fields are set, so a single write carries the whole update.
        MyPreference.get(getApplicationContext()).saveAppInfo();
    }

    private void initAppFolder() {
        // The folder sits at the external storage root. FOLDER_TELMERIO is set even if mkdirs fails,
        // so users of the path cannot assume the directory exists.
        FOLDER_TELMERIO = Environment.getExternalStorageDirectory().getPath() + File.separator + "TelmeRioPlayer";
        File telmerioFile = new File(FOLDER_TELMERIO);
        if(!telmerioFile.exists()) {
            telmerioFile.mkdirs();
        }
    }

    /**
     * Builds and installs the global loader: LIFO ordering serves the most recently requested
     * images first, and up to 15 threads decode at once. The disk cache is capped at 800 * 1024 *
     * 1024 = 838,860,800 bytes with MD5 file names, and memory goes to a 5 MiB LRU cache.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(15)
                .diskCacheSize(800 * 1024 * 1024).memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSizePercentage(30).build();
        ImageLoader.getInstance().init(config);
    }
    /**
     * Returns null until main-process setup has run.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }

    public static String getUDID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * distanceBetween writes the distance in meters into results[0]; a one-element array is enough
     * because no bearings are requested. The value is widened from float to double.
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[] {
            0
        };
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("onLowMemory >>>>>>>>>>", "onLowMemory");
    }

    /**
     * Returns the instance stored in onCreate; only when onCreate has not run yet does it
     * construct a new object.
     */
    public static ApplicationProject getInstance() {
        if (null == instance) {
            instance = new ApplicationProject();
        }
        return instance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Removes the first entry equal to the argument and does nothing when it is absent.
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        // Null and already-finishing entries are skipped. The list is not cleared here, so entries
        // stay until removeActivity is called for them.
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Resets the shared playing flag so the listener button no longer treats playback as
        // active.
        isPlaying = false;
    }

    public Bean_Detail getBook() {
        return bookDetail;
    }

    public void setBook(Bean_Detail bookDetail) {
        this.bookDetail = bookDetail;
    }

    public int getPosition() {
        return positionOfList;
    }

    /**
     * Stores the position that BaseTitleFragment's listener button passes to Utils.play together
     * with getBook() and getPlaying().
     */
    public void setPostion(int positionOfList) {
        this.positionOfList = positionOfList;
    }

    public boolean getPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

}

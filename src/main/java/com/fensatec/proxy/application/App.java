/*
 * Application subclass that sets up libraries, process-wide static state, a notification channel
 * and ads when the process starts, then defers further startup work to a background task. onCreate
 * initialises Utils and MMKV, fills the static context, channel and device id, creates the
 * notification channel on Android O and later, and starts the ad manager. It then posts message 16
 * with a 500 ms delay and assigns initTask. When the handler gets that message it clears its queue
 * and hands initTask to TaskRunner, which applies PRNGFixes and starts a StatusListener.
 */
package com.fensatec.proxy.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.mmkv.MMKV;

import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.StatusListener;

import java.util.Locale;

import unnamed.AdCache.CachedAd;
import unnamed.AdConfig.AdCachePosition;
import unnamed.AdManager;
import unnamed.AdMap;
import unnamed.ChannelHelper;
import unnamed.TaskRunner;
import unnamed.UserState.VpnMode;
import unnamed.UserState.VpnState;

public class App extends Application {
    public static Context appContext;
    public static String appChannel;
    public static boolean isAppInForeground;
    public static boolean isSplashShown;
    public static boolean isFirstLaunch;
    /**
     * The VPN and ad fields below are static, so every object in the process shares one copy; the
     * initial state is disconnected, automatic mode, not started, ads off and not loading.
     */
    public static VpnState vpnState = VpnState.DISCONNECTED;
    public static VpnMode vpnMode = VpnMode.AUTO;
    public static boolean isVpnStarted = false;
    public static boolean isAdsEnabled = false;
    public static boolean isAdLoading = false;
    public static boolean openVpnMode;
    public static String deviceId;
    public static boolean ignoreVpnStatus;
    /**
     * Created in the static block, so the shared ad cache exists before any App instance or
     * onCreate runs.
     */
    public static AdMap<AdCachePosition, CachedAd> adCache;
    /**
     * Created during field initialisation, before onCreate, so getInstance receives an Application
     * that is not yet fully initialised.
     */
    public AdManager adManager = AdManager.getInstance(this);
    /**
     * The no-argument Handler binds to the looper of the thread that builds this App, the main
     * thread, so handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 16 triggers work, the one that onCreate posts with a 500 ms delay.
            if (message.what == 16) {
                // Passing null removes every pending callback and message on this handler, so a
                // repeated 16 already queued does not start the task again.
                App.this.handler.removeCallbacksAndMessages(null);
                // initTask is assigned after the message is posted; this holds because onCreate
                // runs on the same main thread, so the delayed message cannot be handled before
                // onCreate returns and the field is set.
                TaskRunner.getInstance(App.this).execute(App.this.initTask);
            }
        }
    };
    public Runnable initTask;

    static {
        Locale.getDefault().getCountry();
        openVpnMode = true;
        isAppInForeground = false;
        isSplashShown = false;
        adCache = new AdMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils and MMKV are initialised first, before the ChannelHelper and ad calls below run.
        Utils.init(this);
        MMKV.initialize(this);
        appContext = getApplicationContext();
        appChannel = ChannelHelper.getChannel(this);
        deviceId = ChannelHelper.getUniqueId(this);
        // The channel the connection and app notifications (AppUtils) are posted on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("COM.SOLO.TOOLS.TEC.INFO",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        ViewTarget.setTagId(R.id.glideIndexTag);
        this.adManager.initialize(this);
        this.adManager.initAds();
        // 500 ms after startup the handler hands initTask to TaskRunner.
        this.handler.sendEmptyMessageDelayed(16, 500);
        this.initTask = new Runnable() {
            @Override
            public void run() {
                // A background priority, so this work yields to the UI thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                PRNGFixes.apply();
                new StatusListener().init(App.this.getApplicationContext());
            }
        };
    }
}

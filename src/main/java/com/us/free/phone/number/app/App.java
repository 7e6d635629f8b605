/*
 * Sets up process-wide services when the application starts: after a launch check, it initialises
 * shared utilities, logging, the ad libraries and the server address, opens the ObjectBox
 * database, and re-registers two recurring background jobs. The main-thread handler and the
 * database are reached through static getters that cast the global application to this class.
 */
package com.us.free.phone.number.app;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.facebook.ads.AudienceNetworkAds;
import com.free.base.BaseApplication;
import com.free.base.helper.util.AdPlacementKeys;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.MobileAds;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.MyObjectBox;
import com.us.free.phone.number.service.CheckInAlertService;

import app.account.ServerApi;
import app.prefs.AppPrefs;

import logging.LogListener;
import logging.Logger;

import io.objectbox.BoxStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ads.AdManager;

import startup.LaunchGuard;

public class App extends BaseApplication {

    public Handler mainHandler = new Handler();

    /**
     * Casts whatever Utils.getApp returns to App, so it throws ClassCastException if that is any
     * other application object.
     */
    public static Handler getHandler() {
        return ((App) Utils.getApp()).mainHandler;
    }

    public static BoxStore getBoxStore() {
        return ((App) Utils.getApp()).boxStore;
    }

    /**
     * Stays null if the launch guard skips setup or the database build throws, so callers of
     * getBoxStore may receive null.
     */
    private BoxStore boxStore;

    @Override
    public void onCreate() {

        // skip initialization when the launch guard says so
        if (LaunchGuard.with(this).shouldSkip())
            return;

        super.onCreate();

        Utils.init(this);

        Logger.setListener(new LogListener() {
            @Override
            public boolean onLog(int priority, String msg) {
                return false;
            }
        });

        MobileAds.initialize(this); // setup AdMob config

        // Written on every start, replacing any other value saved under this key.
        PrefsHelper.getInstance().putInt("key_pjsip_sip_port", 6004);

        // server & ad setup
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);

        // Read once and handed to both AppPrefs and AdManager, so both use the same server.
        String serverUrl = ServerApi.getServerUrl();
        AppPrefs.setBaseUrl(serverUrl);

        AdManager.getInstance().init(false, AdPlacementKeys.getKey("audience"), serverUrl,
                1, ContextCompat.getColor(this, R.color.ad_accent_color));

        AudienceNetworkAds.initialize(this);// setup AudienceNetworkAds config

        // A failed build is only printed, and startup carries on without a database.
        try {
            boxStore = MyObjectBox.builder().androidContext(App.this).build();

            Logger.log("Using ObjectBox " + BoxStore.getVersion() + " (" + BoxStore.getVersionNative() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each job is cancelled before it is scheduled, so every start registers it again from a
        // cancelled state.
        CheckInAlertService.cancelCheckInAlert(this);
        CheckInAlertService.scheduleCheckInAlert(this);

        CheckInAlertService.cancelDauReport(this);
        CheckInAlertService.scheduleDauReport(this);

    }

}

/*
 * Holds the process-wide library state set by init: the application context, the app id, and the
 * server address that NetRequest puts before every path. Until init runs these are null, so
 * CampaignClickDao.getInstance also returns null.
 */
package com.mintegral.msdk.base.controller;

import android.content.Context;

import com.mintegral.msdk.base.utils.DeviceUtil;

/**
 * The started library: the app calls init once with its context, its app id and the ad server's
 * address (ending with "/"), which every NetRequest is sent to.
 */
public class SdkController {
    private static SdkController instance;
    private Context context;
    private String appId;
    private String serverUrl;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized SdkController getInstance() {
        if (instance == null) {
            instance = new SdkController();
        }
        return instance;
    }

    /**
     * Keeps the application context, the app id and the server address, and starts fetching the
     * advertising id in the background.
     */
    public void init(Context context, String appId, String serverUrl) {
        // The application context is kept instead of the caller's, so a passed Activity is not
        // held beyond its life.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
        // This is started last, so the background fetch gets the stored application context.
        DeviceUtil.fetchGaid(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}

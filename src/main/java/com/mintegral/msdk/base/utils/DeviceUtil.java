/*
 * Each fetchGaid call fetches the advertising id on a new background thread. The result is
 * published in a volatile field that any thread can read through getGaid.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;

/**
 * The device's advertising id, from the host app's Play services, reached by reflection so that
 * the library does not depend on them.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * Volatile, so a value written by the fetch thread is seen by readers on other threads. It
     * stays unchanged when a fetch fails.
     */
    private static volatile String gaid = "";

    /**
     * The advertising id, or "" while it is not known.
     */
    public static String getGaid() {
        return gaid;
    }

    /**
     * Asks Play services for the advertising id on a thread of its own.
     */
    public static void fetchGaid(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The class is looked up by name, so a host without Play services only throws
                    // ClassNotFoundException here, which the catch logs.
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    String id = (String) info.getClass().getMethod("getId").invoke(info);
                    // A null id leaves the earlier value in place.
                    if (id != null) {
                        gaid = id;
                    }
                } catch (Exception e) {
                    LogUtil.warn(TAG, "advertising id unavailable: " + e);
                }
            }
        }.start();
    }
}

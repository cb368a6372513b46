/*
 * Base for the Robolectric tests. Before each test it clears the library's singletons and its
 * per-unit callback map by reflection, starts a local ad server on a free port and inits the
 * library against it with APP_ID; after each test it stops that server. It also holds helpers the
 * tests share: waitFor pumps the main looper until a condition holds, initedController builds an
 * inited OfferWallController, offerList finds the wall's list view, and RecordingListener turns
 * each OfferWallListener callback into a string that the tests search for.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.CampaignClickDao;
import com.mintegral.msdk.base.db.CampaignDao;
import com.mintegral.msdk.base.db.DatabaseHelper;
import com.mintegral.msdk.base.utils.DeviceUtil;
import com.mintegral.msdk.offerwall.cache.OfferWallCampaignCache;
import com.mintegral.msdk.offerwall.controller.OfferWallController;
import com.mintegral.msdk.out.OfferWallListener;
import com.mintegral.msdk.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the ad server stand-in and the library for each test. Robolectric keeps static fields
 * between tests while each test gets a new Application, so the singletons are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTestBase {
    protected static final String APP_ID = "test_app";
    protected AdServer server;
    protected Application app;

    @Before
    public void startLibrary() throws Exception {
        // getDeclaredField throws if one of these classes has no field named instance, so such a
        // change fails every test during setup.
        for (Class<?> type : new Class<?>[] {SdkController.class, OfferWallCampaignCache.class, CampaignDao.class,
                CampaignClickDao.class, DatabaseHelper.class, SettingManager.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(DeviceUtil.class, "gaid", "");
        OfferWallController.callbacksByUnit.clear();
        // Port 0 lets the system choose a free port, which is why the address is read back from
        // the running server and never fixed.
        server = new AdServer(0, AdServer.DATA_FILE);
        app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().init(app, APP_ID, server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds, for 5 s at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition first, fails once 5 seconds have passed, and otherwise
        // idles the main looper so that posted callbacks run, then sleeps 10 ms; work on other
        // threads goes on during the sleep.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A controller inited for the unit with the extra init params given, listened to by listener.
     */
    protected OfferWallController initedController(String unitId, RecordingListener listener, Object... keyValues) {
        OfferWallController controller = new OfferWallController();
        controller.setOfferWallListener(listener);
        Map<String, Object> params = new HashMap<>();
        params.put("unit_id", unitId);
        // keyValues alternate a String key and its value, so ("open_warn", true) adds
        // open_warn=true; an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        assertTrue(controller.init(app, params));
        return controller;
    }

    public static ListView offerList(Activity wall) {
        ViewGroup content = wall.findViewById(android.R.id.content);
        // Relies on the wall's layout: the first child of the content view is a ViewGroup whose
        // second child is the ListView of offers.
        return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /**
     * Keeps, and prints, each callback that the app's listener hears.
     */
    public static class RecordingListener implements OfferWallListener {
        public final List<String> events = new ArrayList<>();

        /**
         * Tests match these exact strings with contains, so their wording is part of what the
         * tests check.
         */
        private void record(String event) {
            System.out.println("OfferWallListener: " + event);
            events.add(event);
        }

        public void onOfferWallLoadSuccess() {
            record("load success");
        }

        public void onOfferWallLoadFail(String errorMsg) {
            record("load fail: " + errorMsg);
        }

        public void onOfferWallOpen() {
            record("open");
        }

        public void onOfferWallShowFail(String errorMsg) {
            record("show fail: " + errorMsg);
        }

        public void onOfferWallAdClick() {
            record("click");
        }

        public void onOfferWallClose() {
            record("close");
        }

        public void onOfferWallCreditsEarned(String rewardName, int rewardAmount) {
            record("credits: " + rewardName + " " + rewardAmount);
        }
    }
}

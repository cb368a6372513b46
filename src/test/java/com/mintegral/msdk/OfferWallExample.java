/*
 * Plays one app session against a local ad server read from the data file. It inits the library as
 * example_app, inits and loads the wall_unit controller with a user id and colours, shows the
 * wall, taps two offers and goes back, then asks for reward info and prints each reward. It has no
 * assertions of its own, though waitFor fails the run after 5 seconds. The printed lines and the
 * listener events are its output.
 */
package com.mintegral.msdk;

import static com.mintegral.msdk.LibraryTestBase.offerList;
import static com.mintegral.msdk.LibraryTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.widget.ListView;

import com.mintegral.msdk.LibraryTestBase.RecordingListener;
import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.offerwall.controller.OfferWallController;
import com.mintegral.msdk.offerwall.view.MTGOfferWallActivity;
import com.mintegral.msdk.out.MTGOfferWallRewardListener;
import com.mintegral.msdk.out.OfferWallRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * The library as an app uses it, against the ad server stand-in: Robolectric plays the device,
 * this class the app and its user. Run it with mvn -B test -Dtest=OfferWallExample.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallExample {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(0, AdServer.DATA_FILE);
        Application app = RuntimeEnvironment.getApplication();
        // This class is not a LibraryTestBase subclass, so the library is inited here directly and
        // nothing clears its singletons beforehand.
        SdkController.getInstance().init(app, "example_app", server.getAddress());

        OfferWallController controller = new OfferWallController();
        RecordingListener listener = new RecordingListener();
        controller.setOfferWallListener(listener);
        Map<String, Object> params = new HashMap<>();
        params.put("unit_id", "wall_unit");
        params.put("offerwall_user_id", "player-42");
        params.put("offerwall_text", "Earn free gold");
        params.put("offerwall_title_font_color", Color.WHITE);
        params.put("offerwall_backgroud_color", Color.rgb(63, 81, 181));
        controller.init(app, params);
        controller.load();
        waitFor(() -> listener.events.contains("load success"));

        controller.show();
        ActivityController<MTGOfferWallActivity> wall = Robolectric
                .buildActivity(MTGOfferWallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ListView offers = offerList(wall.get());
        System.out.println("The user taps: " + offers.getItemAtPosition(0));
        offers.performItemClick(null, 0, 0);
        // Pausing and resuming the wall after the tap is what leads to the credits event that the
        // next line waits for.
        wall.pause().resume();
        waitFor(() -> listener.events.stream().anyMatch(event -> event.startsWith("credits")));
        System.out.println("The user taps: " + offers.getItemAtPosition(1));
        // This second tap gets no pause and resume before the wall is closed.
        offers.performItemClick(null, 1, 1);
        wall.get().onBackPressed();
        waitFor(() -> listener.events.contains("close"));

        CountDownLatch answered = new CountDownLatch(1);
        controller.requestRewardInfo(new MTGOfferWallRewardListener() {
            @Override
            public void responseRewardInfo(List<OfferWallRewardInfo> rewardInfos) {
                for (OfferWallRewardInfo info : rewardInfos) {
                    System.out.println("Reward: " + info.getRewardName() + " " + info.getRewardAmount());
                }
                answered.countDown();
            }
        });
        // The result of await is ignored, so the run goes on to stop the server even when no
        // reward answer came within 5 seconds.
        answered.await(5, TimeUnit.SECONDS);
        server.stop();
    }
}

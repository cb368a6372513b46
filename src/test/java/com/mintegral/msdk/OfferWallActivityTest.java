/*
 * Drives the offer wall activity under Robolectric. show on an inited controller starts an
 * activity, and its intent is read from the shadow Application and built into
 * MTGOfferWallActivity. The first test goes through load, open, a click on the first offer, two
 * pause-resume rounds, then back and a confirm dialog. The second test shows a wall for a unit
 * that was never loaded.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.mintegral.msdk.base.db.CampaignClickDao;
import com.mintegral.msdk.offerwall.controller.OfferWallController;
import com.mintegral.msdk.offerwall.view.MTGOfferWallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class OfferWallActivityTest extends LibraryTestBase {
    private final RecordingListener listener = new RecordingListener();

    private ActivityController<MTGOfferWallActivity> showWall(OfferWallController controller) {
        controller.show();
        return Robolectric.buildActivity(MTGOfferWallActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wallOpensAndReportsClicksCreditsAndClose() throws Exception {
        OfferWallController controller = initedController("wall_unit", listener,
                "offerwall_user_id", "player-1", "open_warn", true, "offerwall_reward_video_stop_text", "Leave");
        controller.load();
        waitFor(() -> listener.events.contains("load success"));
        ActivityController<MTGOfferWallActivity> wall = showWall(controller).setup();
        waitFor(() -> listener.events.contains("open"));
        ListView offers = offerList(wall.get());
        assertEquals("Install Puzzle Quest", offers.getItemAtPosition(0));

        offers.performItemClick(null, 0, 0);
        waitFor(() -> listener.events.contains("click"));
        assertEquals(1, CampaignClickDao.getInstance().getClicks("wall_unit").size());

        // Resuming the wall after the click is what the test expects to bring the credits for the
        // clicked offer: Gold 50, taken from the server's data.
        wall.pause().resume();
        waitFor(() -> listener.events.contains("credits: Gold 50"));
        // A second resume must not pay again. The click is gone once it has been paid, and the
        // server pays each click id only once, so the credits event appears exactly once.
        wall.pause().resume();
        waitFor(() -> CampaignClickDao.getInstance().getClicks("wall_unit").isEmpty());
        assertEquals(1, Collections.frequency(listener.events, "credits: Gold 50"));

        wall.get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog closes the wall: close must reach the listener and the activity
        // must be finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> listener.events.contains("close"));
        assertTrue(wall.get().isFinishing());
    }

    @Test
    public void unitWithNothingCachedFailsToShow() throws Exception {
        showWall(initedController("wall_unit", listener)).create();
        waitFor(() -> listener.events.contains("show fail: no offers cached for this unit"));
    }
}

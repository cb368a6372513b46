/*
 * Checks that a load caches the unit's offers, ids 101 and 102 from the data file, and that each
 * of three failing loads reaches onOfferWallLoadFail with its own message.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mintegral.msdk.offerwall.cache.OfferWallCampaignCache;
import com.mintegral.msdk.offerwall.controller.OfferWallController;

import org.junit.Test;

import java.util.Collections;
import java.util.TreeSet;

public class OfferWallLoadTest extends LibraryTestBase {
    private final RecordingListener listener = new RecordingListener();

    @Test
    public void loadCachesTheUnitsOffers() throws Exception {
        initedController("wall_unit", listener).load();
        waitFor(() -> listener.events.contains("load success"));
        // The ids go through a TreeSet so the check does not depend on the order in which the
        // cache returns them.
        assertEquals("[101, 102]", new TreeSet<>(OfferWallCampaignCache.getInstance().getCampaignIds("wall_unit")).toString());
    }

    @Test
    public void loadFailuresReachTheListener() throws Exception {
        initedController("nope", listener).load();
        waitFor(() -> listener.events.contains("load fail: unknown unit nope"));

        OfferWallController notInited = new OfferWallController();
        notInited.setOfferWallListener(listener);
        notInited.load();
        waitFor(() -> listener.events.contains("load fail: context is null"));

        OfferWallController reInited = initedController("wall_unit", listener);
        // A second init without unit_id returns false and, as the next load shows, leaves the
        // controller failing with init error despite the earlier successful init.
        assertFalse(reInited.init(app, Collections.<String, Object>emptyMap()));
        reInited.load();
        waitFor(() -> listener.events.contains("load fail: init error"));
    }
}

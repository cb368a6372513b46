/*
 * Tests requestRewardInfo. Clicks are written straight into CampaignClickDao for every cached
 * offer of wall_unit, and each reward answer is queued as a sorted set of name-amount strings, or
 * as "null" for a null list. The cases are a paid round followed by a second call inside the
 * interval, a unit whose settings close the reward query, and a round that failed on the network,
 * which must not hold back the next one.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.CampaignClickDao;
import com.mintegral.msdk.base.entity.CampaignClick;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.SharedPreferencesUtil;
import com.mintegral.msdk.offerwall.cache.OfferWallCampaignCache;
import com.mintegral.msdk.offerwall.controller.OfferWallController;
import com.mintegral.msdk.out.MTGOfferWallRewardListener;
import com.mintegral.msdk.out.OfferWallRewardInfo;
import com.mintegral.msdk.setting.SettingManager;

import org.junit.Test;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

public class RewardQueryTest extends LibraryTestBase {
    private final RecordingListener listener = new RecordingListener();
    private final BlockingQueue<String> rewards = new LinkedBlockingQueue<>();
    private final MTGOfferWallRewardListener rewardListener = new MTGOfferWallRewardListener() {
        @Override
        public void responseRewardInfo(List<OfferWallRewardInfo> rewardInfos) {
            TreeSet<String> names = new TreeSet<>();
            // A null list is walked as an empty one, so the null case still gets queued, as the
            // string null.
            for (OfferWallRewardInfo info : rewardInfos == null ? List.<OfferWallRewardInfo>of() : rewardInfos) {
                names.add(info.getRewardName() + " " + info.getRewardAmount());
            }
            rewards.add(rewardInfos == null ? "null" : names.toString());
        }
    };

    private OfferWallController loadedController() throws Exception {
        OfferWallController controller = initedController("wall_unit", listener, "offerwall_user_id", "player-1");
        // Events left from initedController are cleared, so the wait below only sees this load's
        // success.
        listener.events.clear();
        controller.load();
        waitFor(() -> listener.events.contains("load success"));
        return controller;
    }

    private void clickEveryOffer() {
        for (CampaignEx offer : OfferWallCampaignCache.getInstance().getCampaigns("wall_unit")) {
            // Each click carries the click id that the server handed out with the offer; the
            // server maps that id back to this unit and pays it only once.
            CampaignClickDao.getInstance().insert(new CampaignClick(offer.getId(), "wall_unit",
                    offer.getClickId(), System.currentTimeMillis()));
        }
    }

    @Test
    public void paidClicksAreDeliveredAndDroppedThenTheIntervalHoldsBackTheNextCall() throws Exception {
        OfferWallController controller = loadedController();
        clickEveryOffer();
        controller.requestRewardInfo(rewardListener);
        assertEquals("[Gems 5, Gold 50]", rewards.poll(5, TimeUnit.SECONDS));
        waitFor(() -> CampaignClickDao.getInstance().getClicks("wall_unit").isEmpty());

        // The second load gets new click ids from the server, so paid ids are not the reason for
        // silence; no callback within 500 ms is taken as the interval holding the call back.
        loadedController();
        clickEveryOffer();
        controller.requestRewardInfo(rewardListener);
        assertNull(rewards.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void closedUnitGetsNull() throws Exception {
        initedController("closed_unit", listener).load();
        // The test waits until the load has cached closed_unit's settings, whose
        // reward_query_closed is 1, before it queries.
        waitFor(() -> SettingManager.getInstance().getUnitSetting(APP_ID, "closed_unit") != null);
        initedController("closed_unit", listener).requestRewardInfo(rewardListener);
        assertEquals("null", rewards.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aRoundThatFailedDoesNotHoldBackTheNextOne() throws Exception {
        OfferWallController controller = loadedController();
        clickEveryOffer();
        AdServer stopped = new AdServer(0, AdServer.DATA_FILE);
        stopped.stop();
        SdkController.getInstance().init(app, APP_ID, stopped.getAddress());
        controller.requestRewardInfo(rewardListener);
        assertNull(rewards.poll(500, TimeUnit.MILLISECONDS));

        SdkController.getInstance().init(app, APP_ID, server.getAddress());
        // Writes 0 under clcq in shared preferences before asking again. The answer then carries
        // both rewards, so the clicks of the failed round were kept.
        SharedPreferencesUtil.put(app, "clcq", 0L);
        controller.requestRewardInfo(rewardListener);
        assertEquals("[Gems 5, Gold 50]", rewards.poll(5, TimeUnit.SECONDS));
    }
}

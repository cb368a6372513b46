/*
 * Exercises OfferWallCampaignCache and CampaignClickDao directly, without the server: saving,
 * listing, removing and expiring campaigns per unit, and dropping clicks by age and by campaign.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mintegral.msdk.base.db.CampaignClickDao;
import com.mintegral.msdk.base.entity.CampaignClick;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.offerwall.cache.OfferWallCampaignCache;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class StorageTest extends LibraryTestBase {

    @Test
    public void cacheSavesListsRemovesAndExpiresCampaigns() throws Exception {
        OfferWallCampaignCache cache = OfferWallCampaignCache.getInstance();
        CampaignEx first = new CampaignEx("1", "First", "https://example.com/1", "c1");
        CampaignEx second = new CampaignEx("2", "Second", "https://example.com/2", "c2");
        cache.saveCampaigns("unit", Arrays.asList(first, second));
        // Saving first again adds no second entry: the unit still lists two ids.
        cache.saveCampaign(first, "unit");
        assertEquals("[1, 2]", new TreeSet<>(cache.getCampaignIds("unit")).toString());
        assertEquals(2, cache.getCampaigns("unit").size());

        cache.removeCampaigns(Collections.singletonList(first), "unit");
        assertEquals(Collections.singletonList("2"), cache.getCampaignIds("unit"));

        // After 400 ms, first is saved anew while second is 400 ms old, so removeByTimeout with
        // 200 removes only second; the timeouts here are in milliseconds.
        Thread.sleep(400);
        cache.saveCampaign(first, "unit");
        cache.removeByTimeout(200, "unit");
        assertEquals("First", cache.getCampaigns("unit").get(0).getTitle());
        assertEquals(Collections.singletonList("1"), cache.getCampaignIds("unit"));
        // A unit with nothing saved gives null, not an empty list.
        assertNull(cache.getCampaigns(""));
        assertNull(cache.getCampaignIds(""));
    }

    @Test
    public void clicksTimeOutAndAreDroppedByCampaign() {
        CampaignClickDao clicks = CampaignClickDao.getInstance();
        long now = System.currentTimeMillis();
        clicks.insert(new CampaignClick("1", "unit", "old", now - 60_000));
        clicks.insert(new CampaignClick("1", "unit", "recent", now));
        clicks.insert(new CampaignClick("2", "unit", "other", now));
        // With a 30 000 ms timeout, the click that is 60 s old goes, and the two clicks made now
        // stay in the order they were inserted.
        clicks.deleteTimeoutClicks(30_000, "unit");
        assertEquals(Arrays.asList("recent", "other"), clickIds(clicks.getClicks("unit")));
        // deleteByCampaignId takes the campaign id as a number and removes the recent click of
        // campaign 1, leaving only the click of campaign 2.
        clicks.deleteByCampaignId(1);
        assertEquals(Collections.singletonList("other"), clickIds(clicks.getClicks("unit")));
    }

    private static List<String> clickIds(List<CampaignClick> clicks) {
        List<String> ids = new ArrayList<>();
        for (CampaignClick click : clicks) {
            ids.add(click.getClickId());
        }
        return ids;
    }
}

/*
 * Checks that a CampaignUnitHandler, given directly to NetRequest as the listener of a unit's load
 * request, turns an answer with offers into onSuccess, and turns a refused answer or an
 * unreachable server into onError. Each callback puts one string into a queue, and load polls that
 * queue for up to 5 seconds, so a callback that never comes shows up as a null result.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;

import com.mintegral.msdk.base.common.net.NetRequest;
import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.videofeeds.handler.CampaignUnitHandler;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CampaignUnitHandlerTest extends LibraryTestBase {
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final CampaignUnitHandler handler = new CampaignUnitHandler() {
        @Override
        public void onSuccess(CampaignUnit campaignUnit) {
            StringBuilder titles = new StringBuilder("success:");
            for (CampaignEx ad : campaignUnit.getAds()) {
                titles.append(' ').append(ad.getTitle());
            }
            results.add(titles.toString());
        }

        @Override
        public void onError(int code, String message) {
            results.add("error " + code + ": " + message);
        }
    };

    private String load(String unitId) throws InterruptedException {
        new NetRequest(app).request(unitId + "/load", new RequestParams(), handler);
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void offersReachOnSuccessAndFailuresReachOnError() throws Exception {
        assertEquals("success: Install Puzzle Quest Answer a short survey", load("wall_unit"));
        assertEquals("error 0: unknown unit nope", load("nope"));
        String address = server.getAddress();
        server.stop();
        // The library is inited again with the address of the server that has just stopped, so the
        // next load gets no answer at all. The handler is expected to report that as code -1,
        // together with its own message for that code.
        SdkController.getInstance().init(app, APP_ID, address);
        assertEquals("error -1: " + handler.getErrorMessage(-1), load("wall_unit"));
    }
}

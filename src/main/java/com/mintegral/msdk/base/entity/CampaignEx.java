/*
 * An immutable offer holding the id, title, click URL and click id that the load answer carries
 * and that CampaignDao caches.
 */
package com.mintegral.msdk.base.entity;

import org.json.JSONObject;

/**
 * One offer: an ad of the load answer.
 */
public class CampaignEx {
    private final String id;
    private final String title;
    private final String clickUrl;
    private final String clickId;

    public CampaignEx(String id, String title, String clickUrl, String clickId) {
        this.id = id;
        this.title = title;
        this.clickUrl = clickUrl;
        this.clickId = clickId;
    }

    /**
     * Reads one ad object of the load answer.
     */
    public static CampaignEx parseCampaign(JSONObject ad) {
        // optString yields "" for a missing key, so an ad missing a field still parses, with "" in
        // that field.
        return new CampaignEx(ad.optString("id"), ad.optString("title"), ad.optString("click_url"),
                ad.optString("click_id"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getClickId() {
        return clickId;
    }
}

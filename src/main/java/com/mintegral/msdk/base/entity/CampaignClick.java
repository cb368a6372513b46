/*
 * An immutable record of one offer tap: the campaign, the unit, the click id, and the epoch-millis
 * time of the tap. CampaignClickDao stores that time as click_time and compares against it to
 * expire the click.
 */
package com.mintegral.msdk.base.entity;

/**
 * A user's tap on an offer: the click id that the server handed out with it, kept until the click
 * is rewarded or times out.
 */
public class CampaignClick {
    private final String campaignId;
    private final String unitId;
    private final String clickId;
    private final long clickTime;

    public CampaignClick(String campaignId, String unitId, String clickId, long clickTime) {
        this.campaignId = campaignId;
        this.unitId = unitId;
        this.clickId = clickId;
        this.clickTime = clickTime;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getClickId() {
        return clickId;
    }

    public long getClickTime() {
        return clickTime;
    }
}

/*
 * Turns a load answer's data object into the list of its ads, each parsed by
 * CampaignEx.parseCampaign.
 */
package com.mintegral.msdk.base.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a load answer: the unit's ads.
 */
public class CampaignUnit {
    private final List<CampaignEx> ads = new ArrayList<>();
    private List<CampaignUnit> listFrames;

    /**
     * Null for null data.
     */
    public static CampaignUnit parseCampaignUnit(JSONObject data) {
        if (data == null) {
            return null;
        }
        CampaignUnit unit = new CampaignUnit();
        JSONArray ads = data.optJSONArray("ads");
        // A missing or non-array "ads" gives an empty list. Entries that are not objects are
        // skipped, so [{...},5,{...}] yields two ads.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null) {
                unit.ads.add(CampaignEx.parseCampaign(ad));
            }
        }
        return unit;
    }

    public List<CampaignEx> getAds() {
        // The live list is returned, so a caller that changes it changes the unit.
        return ads;
    }

    /**
     * The frames of a frames answer; the load answer has none.
     */
    public List<CampaignUnit> getListFrames() {
        return listFrames;
    }
}

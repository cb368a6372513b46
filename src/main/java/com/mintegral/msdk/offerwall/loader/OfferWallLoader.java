/*
 * Sends a unit's load request through NetRequest with a CampaignUnitHandler. On success it stores
 * the returned ads in OfferWallCampaignCache before telling the listener. The listener is read
 * only when the answer arrives, on the request's thread, so it can be set or cleared after load is
 * called.
 */
package com.mintegral.msdk.offerwall.loader;

import android.content.Context;

import com.mintegral.msdk.base.common.net.NetRequest;
import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.utils.EncodeUtil;
import com.mintegral.msdk.offerwall.cache.OfferWallCampaignCache;
import com.mintegral.msdk.offerwall.listener.OfferWallLoadListener;
import com.mintegral.msdk.videofeeds.handler.CampaignUnitHandler;

/**
 * Loads a unit's offers from the server into OfferWallCampaignCache.
 */
public class OfferWallLoader {
    private final Context context;
    private final String unitId;
    private final String userId;
    private final String category;
    private final boolean replaceCache;
    /**
     * Volatile, because the caller writes it and the request thread reads it.
     */
    private volatile OfferWallLoadListener loadListener;

    /**
     * With replaceCache, the loaded offers replace the unit's cached ones.
     */
    public OfferWallLoader(Context context, String unitId, String userId, String category, boolean replaceCache) {
        this.context = context;
        this.unitId = unitId;
        this.userId = userId;
        this.category = category;
        this.replaceCache = replaceCache;
    }

    /**
     * A null listener detaches the one set, so the load's result is no longer reported.
     */
    public void setLoadListener(OfferWallLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Asks the server for the unit's offers. The controller passes null for both values: no
     * request id and no extra params, which is all that is supported.
     */
    public void load(String requestId, RequestParams extraParams) {
        RequestParams params = new RequestParams();
        // The user id is sent Base64-encoded. A null category is left out of the query by
        // RequestParams.add.
        params.add("user_id", EncodeUtil.encode(userId));
        params.add("category", category);
        // NetRequest appends this path to the server address, so unit "u1" is requested at
        // "u1/load".
        new NetRequest(context).request(unitId + "/load", params, new CampaignUnitHandler() {
            @Override
            public void onSuccess(CampaignUnit campaignUnit) {
                OfferWallCampaignCache cache = OfferWallCampaignCache.getInstance();
                if (replaceCache) {
                    // The unit's current offers are removed before saving, so with replaceCache
                    // only the new answer remains cached.
                    cache.removeCampaigns(cache.getCampaigns(unitId), unitId);
                }
                cache.saveCampaigns(unitId, campaignUnit.getAds());
                // The field is copied to a local, so a concurrent setLoadListener(null) cannot
                // clear it between the null check and the call.
                OfferWallLoadListener listener = loadListener;
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                OfferWallLoadListener listener = loadListener;
                if (listener != null) {
                    listener.onLoadFail(message);
                }
            }
        });
    }
}

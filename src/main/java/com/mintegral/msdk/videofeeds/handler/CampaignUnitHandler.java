/*
 * Turns a network response into one of two callbacks. A transport failure becomes onError with a
 * message derived from its code. A JSON response must have status 1 and a non-empty list: ads when
 * mode is 0, frames when mode is 1. A valid ads unit goes to onSuccess, and any failed check goes
 * to onError with the response status and its "msg" text. The overridden hooks are final, so
 * subclasses supply only onError and onSuccess.
 */
package com.mintegral.msdk.videofeeds.handler;

import com.mintegral.msdk.base.common.net.handler.ResponseHandler;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.utils.LogUtil;

import org.json.JSONObject;

/**
 * Parses campaign unit responses and reports the result through onSuccess or onError.
 */
public abstract class CampaignUnitHandler extends ResponseHandler {

    /**
     * Chooses the branch in onResponse; a value other than 0 or 1 matches no case, so no callback
     * runs.
     */
    private int mode; // 0: ads response, 1: frames response
    private long requestStartTime;

    @Override
    public final void onStart() {
        super.onStart();
        requestStartTime = System.currentTimeMillis();
    }

    @Override
    public final void onFailed(int errorCode) {
        LogUtil.d("", "errorCode = " + errorCode);
        // getErrorMessage is inherited, and its text is passed on unchanged with the original
        // code.
        String errorMessage = getErrorMessage(errorCode);
        onError(errorCode, errorMessage);
    }

    @Override
    public final void onResponse(Object response) {
        // A non-JSONObject response throws ClassCastException here, before any callback.
        JSONObject jsonObject = (JSONObject) response;
        switch (mode) {
            case 0:
                LogUtil.d("", "content = " + jsonObject);
                // optInt yields 0 when "status" is absent, so such a response ends in onError with
                // code 0.
                int status = jsonObject.optInt("status");
                if (1 == status) {
                    CampaignUnit campaignUnit = CampaignUnit.parseCampaignUnit(jsonObject.optJSONObject("data"));
                    // Status 1 with a missing or empty ads list still falls through to onError,
                    // reported with code 1.
                    if (campaignUnit != null && campaignUnit.getAds() != null && campaignUnit.getAds().size() > 0) {
                        onSuccess(campaignUnit);
                        return;
                    }

                }
                onError(status, jsonObject.optString("msg"));
                break;
            case 1:
                LogUtil.d("", "content frames = " + jsonObject);
                int code = jsonObject.optInt("status");
                if (1 == code) {
                    CampaignUnit framesCampaignUnit = CampaignUnit.parseCampaignUnit(jsonObject.optJSONObject("data"));
                    if (framesCampaignUnit != null && framesCampaignUnit.getListFrames() != null && framesCampaignUnit.getListFrames().size() > 0) {
                        return;
                    }

                }
                onError(code, jsonObject.optString("msg"));
                break;

        }

    }


    /**
     * Called when errors occur
     *
     * @param errorCode error code
     * @param message   error message
     */
    public abstract void onError(int errorCode, String message);

    /**
     * Called when a campaign unit containing ads was obtained.
     *
     * @param campaignUnit the parsed campaign unit
     */
    public abstract void onSuccess(CampaignUnit campaignUnit);


}

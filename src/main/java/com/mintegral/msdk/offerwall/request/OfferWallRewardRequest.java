/*
 * Specializes NetRequest for the reward query by checking the answer's status field before
 * reporting success.
 */
package com.mintegral.msdk.offerwall.request;

import android.content.Context;

import com.mintegral.msdk.base.common.net.NetRequest;
import com.mintegral.msdk.base.common.net.listener.ResponseListener;

import org.json.JSONObject;

/**
 * A getReward request: its result is the answer's data array; an answer whose status is not 1
 * reaches onFailed with that status.
 */
public class OfferWallRewardRequest extends NetRequest {

    public OfferWallRewardRequest(Context context) {
        super(context);
    }

    @Override
    protected void onAnswer(JSONObject answer, ResponseListener listener) {
        // A missing status reads as 0, so onFailed receives 0. With status 1, the data array is
        // passed on, and it is null when absent.
        int status = answer.optInt("status");
        if (status == 1) {
            listener.onSuccess(answer.optJSONArray("data"));
        } else {
            listener.onFailed(status);
        }
    }
}

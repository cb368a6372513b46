/*
 * Sends a unit's getSetting request through NetRequest. On an answer whose status is 1 and that
 * carries a data object, it parses that data into a UnitSetting and stores it in the
 * SettingManager singleton under the resolved app id and unit id. Any other answer, and any failed
 * request, is only logged.
 */
package com.mintegral.msdk.setting;

import android.content.Context;

import com.mintegral.msdk.base.common.net.NetRequest;
import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.common.net.listener.ResponseListener;
import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.utils.LogUtil;

import org.json.JSONObject;

/**
 * Fetches a unit's settings into SettingManager. A refused or failed request leaves the cache as
 * it was.
 */
public class SettingRequester {
    private static final String TAG = "SettingRequester";

    /**
     * A null app id means the started library's; a null app key is not sent.
     */
    public void requestSetting(Context context, String appId, String appKey, final String unitId) {
        // The listener captures this resolved id, so the cache key uses the same app id that was
        // sent, even when the caller passed null.
        final String settingAppId = appId != null ? appId : SdkController.getInstance().getAppId();
        RequestParams params = new RequestParams();
        params.add("app_id", settingAppId);
        params.add("app_key", appKey);
        new NetRequest(context).request(unitId + "/getSetting", params, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject answer = (JSONObject) result;
                JSONObject data = answer.optJSONObject("data");
                if (answer.optInt("status") == 1 && data != null) {
                    SettingManager.getInstance().putUnitSetting(settingAppId, unitId, UnitSetting.parse(data));
                } else {
                    LogUtil.warn(TAG, "setting refused: " + answer.optString("msg"));
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil.warn(TAG, "setting request failed: " + code);
            }
        });
    }
}

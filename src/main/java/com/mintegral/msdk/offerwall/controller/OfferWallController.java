/*
 * Drives one offer-wall unit. init reads the options map and must succeed before load, show or
 * requestRewardInfo do their work. load starts an OfferWallLoader guarded by a 30-second timeout.
 * show opens MTGOfferWallActivity and registers an ActivityCallback in a static map keyed by unit
 * ID. Both paths report only by posting numbered messages to a main-looper Handler that calls the
 * OfferWallListener. requestRewardInfo prunes old clicks, throttles itself with a stored timestamp
 * and sends one reward request per unit, and notifyRewardComplete counts the answers before
 * passing the gathered rewards to the MTGOfferWallRewardListener.
 */
package com.mintegral.msdk.offerwall.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mintegral.msdk.base.common.net.NetRequest;
import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.common.net.listener.ResponseListener;
import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.CampaignClickDao;
import com.mintegral.msdk.base.entity.CampaignClick;
import com.mintegral.msdk.base.utils.DeviceUtil;
import com.mintegral.msdk.base.utils.EncodeUtil;
import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.base.utils.SharedPreferencesUtil;
import com.mintegral.msdk.offerwall.listener.OfferWallLoadListener;
import com.mintegral.msdk.offerwall.loader.OfferWallLoader;
import com.mintegral.msdk.offerwall.request.OfferWallRewardRequest;
import com.mintegral.msdk.offerwall.view.MTGOfferWallActivity;
import com.mintegral.msdk.out.MTGOfferWallRewardListener;
import com.mintegral.msdk.out.OfferWallListener;
import com.mintegral.msdk.out.OfferWallRewardInfo;
import com.mintegral.msdk.setting.SettingManager;
import com.mintegral.msdk.setting.SettingRequester;
import com.mintegral.msdk.setting.UnitSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OfferWallController {
    public static Map<String, List<String>> pendingClickIds = new HashMap<>();
    public static Map<String, List<String>> clickIdCache = new HashMap<>();
    /**
     * Shared by every controller in the process. show adds a callback for a unit ID only when none
     * is stored yet, so the callback stored first for a unit stays in place.
     */
    public static Map<String, ActivityCallback> callbacksByUnit = new HashMap<>();

    public static String tag;
    private String logTag = "OfferWallController";
    /**
     * Set true only at the end of a successful init; load, show and requestRewardInfo stop early
     * while it is false.
     */
    private boolean initialized = false;

    String unitId;
    public String titleText;
    public int titleFontSize;
    private Context context;
    private String userId;
    public int titleFontColor;
    public int titleFontTypeface;
    public int titleBgColor;
    private UnitSetting unitSetting;

    private Handler handler;
    private OfferWallListener offerWallListener;
    private MTGOfferWallRewardListener rewardListener;

    /**
     * Filled from network callback threads, which is why requestRewardInfo makes it a synchronized
     * list.
     */
    private List<OfferWallRewardInfo> rewardInfos;
    /**
     * Answers received and reward requests sent in the current round; notifyRewardComplete
     * delivers when the two become equal.
     */
    private int completedRewardRequests;
    private int expectedRewardRequests;

    public OfferWallController() {
        try {
            // Bound to the main looper, so every listener call runs on the UI thread whatever
            // thread posted the message. Codes: 1 load success, 2 load fail, 3 open, 4 show fail,
            // 5 click, 6 close, 7 credits with the amount in arg1 and the name in obj.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    switch (msg.what) {
                        case 1:
                            if (offerWallListener != null) {
                                offerWallListener.onOfferWallLoadSuccess();
                                LogUtil.info(logTag, "handler 数据load成功");
                            }
                            break;
                        case 2:
                            if (offerWallListener != null) {
                                String errorMsg = "";
                                // A missing obj, a non-String obj or an empty string falls back to
                                // the generic text, so the listener never receives an empty
                                // message.
                                if (msg.obj != null && msg.obj instanceof String) {
                                    errorMsg = (String)msg.obj;
                                }
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "can't show because unknow error";
                                }
                                offerWallListener.onOfferWallLoadFail(errorMsg);
                                LogUtil.info(logTag, "handler 数据load失败:" + errorMsg);
                            }
                            break;
                        case 3:
                            if (offerWallListener != null) {
                                offerWallListener.onOfferWallOpen();
                                LogUtil.info(logTag, "handler 数据show成功");
                            }
                            break;
                        case 4:
                            if (offerWallListener != null) {
                                String errorMsg = "";
                                if (msg.obj != null && msg.obj instanceof String) {
                                    errorMsg = (String)msg.obj;
                                }
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "can't show because unknow error";
                                }
                                offerWallListener.onOfferWallShowFail(errorMsg);
                                LogUtil.info(logTag, "handler 数据show失败:" + errorMsg);
                            }
                            break;
                        case 5:
                            if (offerWallListener != null) {
                                offerWallListener.onOfferWallAdClick();
                                LogUtil.info(logTag, "handler offerwall click");
                            }
                            break;
                        case 6:
                            if (offerWallListener != null) {
                                offerWallListener.onOfferWallClose();
                                LogUtil.info(logTag, "handler offerwall close");
                            }
                            break;
                        case 7:
                            if (offerWallListener != null) {
                                // A message whose arg1 was never set reports 0, and a missing or
                                // non-String obj reports an empty name.
                                int rewardAmount = msg.arg1;
                                String rewardName = "";
                                if (msg.obj != null && msg.obj instanceof String) {
                                    rewardName = (String)msg.obj;
                                }
                                offerWallListener.onOfferWallCreditsEarned(rewardName, rewardAmount);
                                LogUtil.info(logTag, "handler rewardName:"
                                        + rewardName
                                        + " rewardAmount:"
                                        + rewardAmount);
                            }
                            break;
                    }
                }
            };
        } catch (Exception e) {
            // If the Handler cannot be built, handler stays null and every later notification is
            // dropped by the null checks.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Only queues the failure; the listener is called later, on the main thread, by code 2.
     */
    private void sendLoadFailMessage(String errorMsg) {
        try {
            if (null != handler) {
                Message loadFailMsg = Message.obtain();
                loadFailMsg.obj = errorMsg;
                loadFailMsg.what = 2;
                handler.sendMessage(loadFailMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one getReward request for a single unit and its clicks. Through the listener below,
     * each answer then adds to the count in notifyRewardComplete.
     */
    private void requestReward(String unitId, List<String> clickIds) {
        NetRequest rewardRequest = new OfferWallRewardRequest(context);
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(userId)) {
            params.add("user_id", EncodeUtil.encode(userId));
        }
        // IDs are joined with commas and no trailing comma, so ["a", "b", "c"] becomes "a,b,c".
        // With no IDs the click_ids parameter is left out.
        if (null != clickIds && clickIds.size() > 0) {
            StringBuffer idBuffer = new StringBuffer();
            for (int i = 0; i < clickIds.size(); i++) {
                String id = i == clickIds.size() - 1 ? clickIds.get(i)
                        : clickIds.get(i) + ",";
                idBuffer.append(id);
            }
            params.add("click_ids", idBuffer.toString());
        }
        // The path is the unit ID followed by /getReward, so each unit gets its own request.
        rewardRequest.request(unitId + "/getReward", params,
                new ResponseListener() {

                    @Override
                    public void onSuccess(Object resultObj) {
                        // Every answer counts this request toward notifyRewardComplete, a null or
                        // empty result and an exception while parsing included.
                        JSONArray rewardArray = (JSONArray)resultObj;
                        if (null != rewardArray) {
                            try {
                                if (rewardArray.length() > 0) {
                                    for (int i = 0; i < rewardArray.length(); i++) {
                                        JSONObject jsonObject = rewardArray
                                                .getJSONObject(i);
                                        // optInt and optString give 0 and an empty string for
                                        // missing keys, so an entry without campaign_id triggers a
                                        // delete for campaign ID 0.
                                        int amount = jsonObject
                                                .optInt("reward_amount");
                                        String name = jsonObject
                                                .optString("reward_name");
                                        int campaignId = jsonObject
                                                .optInt("campaign_id");
                                        // 删除激活成功的点击
                                        final String cancelCampaignId = String.valueOf(campaignId);
                                        // The delete runs on its own thread, off the network
                                        // callback thread. Nothing waits for it, so rewards can
                                        // reach the listener before the delete finishes.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (CampaignClickDao.getInstance() != null
                                                        && !TextUtils
                                                                .isEmpty(cancelCampaignId)) {
                                                    LogUtil.error(logTag,
                                                            "删除clickid : "
                                                                    + cancelCampaignId);
                                                    CampaignClickDao.getInstance()
                                                            .deleteByCampaignId(Integer
                                                                    .parseInt(
                                                                            cancelCampaignId));
                                                }
                                            }
                                        }.start();
                                        // Only collected here; the listener is called from
                                        // notifyRewardComplete once every unit has answered.
                                        OfferWallRewardInfo rewardInfo = new OfferWallRewardInfo(
                                                name, amount);
                                        OfferWallController.this.rewardInfos
                                                .add(rewardInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        notifyRewardComplete();
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyRewardComplete();
                    }
                });
    }

    /**
     * Queues the failure the same way as sendLoadFailMessage, but with code 4, which calls
     * onOfferWallShowFail.
     */
    private void sendShowFailMessage(String errorMsg) {
        try {
            if (null != handler) {
                Message showFailMsg = Message.obtain();
                showFailMsg.obj = errorMsg;
                showFailMsg.what = 4;
                handler.sendMessage(showFailMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires a settings request for this unit, then reads whatever SettingManager holds for the app
     * and unit right away, falling back to UnitSetting.createDefault when it holds nothing. An
     * exception from the request does not stop the read.
     */
    private void initUnitSetting() {
        try {
            LogUtil.info(logTag, "initUnitSetting");
            try {
                new SettingRequester().requestSetting(this.context, null, null, unitId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            unitSetting = SettingManager.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), unitId);
            if (null == unitSetting) {
                unitSetting = UnitSetting.createDefault(unitId);
                LogUtil.info(logTag, "获取默认的unitsetting");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throttles reward queries with the last query time kept in SharedPreferences under clcq. That
     * key has no unit ID in it, so all units share one window. The interval is in seconds and the
     * stored time in milliseconds: with a stored 1,000,000 and an interval of 60, calls up to
     * 1,059,999 return false, and a call at 1,060,000 stores the new time and returns true.
     */
    private boolean canRequestReward() {
        try {
            if (!TextUtils.isEmpty(unitId) && null != context) {
                UnitSetting unitSetting = SettingManager.getInstance().getUnitSetting(
                        SdkController.getInstance().getAppId(), unitId);
                if (null == unitSetting) {
                    unitSetting = UnitSetting.createDefault(unitId);
                }

                Long lastRequestTime = (Long) SharedPreferencesUtil.get(context, "clcq", 0L);
                long maxInterval = unitSetting.getRewardRequestInterval();
                long currentTime = System.currentTimeMillis();
                if ((lastRequestTime + maxInterval * 1000L) > currentTime) {
                    return false;
                } else {
                    // The time is stored as soon as the check passes, before any request is sent,
                    // so the window starts even if the caller goes no further.
                    SharedPreferencesUtil.put(context, "clcq", currentTime);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty unit ID, a null context or an exception also counts as not allowed.
        return false;
    }

    /**
     * Every failure here is queued as code 2 rather than thrown; the three checks match those in
     * show.
     */
    public final void load() {
        try {
            if (null == context) {
                sendLoadFailMessage("context is null");
                LogUtil.info(logTag, "load context is null");
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                sendLoadFailMessage("unitid is null");
                LogUtil.info(logTag, "load unitid is null");
                return;
            }
            // init sets unitId and context before initialized, so this check still catches an init
            // that threw partway through.
            if (!this.initialized) {
                sendLoadFailMessage("init error");
                LogUtil.info(logTag, "load init error");
                return;
            }
            initUnitSetting();
            try {
                LogUtil.info(logTag, "loadMtgAPI " + "mCategory:"
                        + category);

                OfferWallLoader loader = new OfferWallLoader(context, unitId,
                        userId, category, true);
                LoadTimeoutTask timeoutTask = new LoadTimeoutTask(loader);
                LoadListener loadListener = new LoadListener(loader, timeoutTask);
                loader.setLoadListener(loadListener);
                if (null != handler) {
                    // The timeout is posted before loader.load, so a result that arrives during
                    // load can already remove it. If handler is null no timeout is scheduled at
                    // all.
                    handler.postDelayed(timeoutTask, 30 * 1000);
                }
                loader.load(null, null);
            } catch (Exception e) {
                e.printStackTrace();
                sendLoadFailMessage("can't show because unknow error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendLoadFailMessage("can't show because unknow error");
        }
    }

    private String category;

    /**
     * Runs on the main thread 30 seconds after load unless a listener result removes it first.
     */
    public class LoadTimeoutTask implements Runnable {
        private OfferWallLoader loader;

        public LoadTimeoutTask(OfferWallLoader loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            try {
                LogUtil.error(logTag, "CommonCancelTimeTask");
                if (null != loader) {
                    sendLoadFailMessage("load timeout");
                    // Detaching the listener leaves the loader with no LoadListener to call after
                    // the timeout. Clearing loader makes a second run send nothing.
                    loader.setLoadListener(null);
                    loader = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class LoadListener implements OfferWallLoadListener {
        private OfferWallLoader loader;
        private LoadTimeoutTask timeoutTask;

        public LoadListener(OfferWallLoader loader, LoadTimeoutTask timeoutTask) {
            this.loader = loader;
            this.timeoutTask = timeoutTask;
        }

        @Override
        public void onLoadSuccess() {
            try {
                if (timeoutTask != null) {
                    if (handler != null) {
                        handler.removeCallbacks(timeoutTask);
                    }
                    if (null != offerWallListener) {
                        if (null != handler) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    LogUtil.error(logTag, "LoadOfferWallInnerListener onOfferWallLoadSuccess remove task ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadFail(String errorMsg) {
            try {
                // Detaches itself first so the loader has nothing to call back again. It then
                // cancels the timeout and forwards the loader's message; load always supplies a
                // timeout task, so the failure is forwarded.
                if (loader != null) {
                    loader.setLoadListener(null);
                    loader = null;
                }
                if (timeoutTask != null) {
                    LogUtil.error(logTag, "LoadOfferWallInnerListener onOfferWallLoadFail remove task");
                    if (handler != null) {
                        handler.removeCallbacks(timeoutTask);
                    }
                    sendLoadFailMessage(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 半开放功能请求激励接口
     *
     * @param rewardListener
     */
    public final void requestRewardInfo(
            final MTGOfferWallRewardListener rewardListener) {
        try {
            if (!this.initialized) {
                LogUtil.info(logTag, "init error");
                return;
            }
            // Without a listener the results have nowhere to go, so nothing else runs, not even
            // the click pruning.
            if (null == rewardListener) {
                LogUtil.error(logTag,
                        "please import  MTGOfferWallRewardListener");
                return;
            }
            this.rewardListener = rewardListener;
            // Reads the stored setting directly, without sending the settings request that
            // initUnitSetting sends.
            this.unitSetting = SettingManager.getInstance()
                    .getUnitSetting(SdkController.getInstance().getAppId(), this.unitId);
            if (null == this.unitSetting) {
                this.unitSetting = UnitSetting.createDefault(unitId);
            }
            if (CampaignClickDao.getInstance() != null
                    && this.unitSetting != null) {
                // The click timeout is in seconds and is converted to milliseconds for the DAO.
                // Pruning runs before the closed check, so it happens even when reward queries are
                // switched off.
                long timeoutTime = this.unitSetting.getClickTimeout();
                LogUtil.info(logTag, "开始删除 超时的campaign click ");
                CampaignClickDao.getInstance()
                        .deleteTimeoutClicks(timeoutTime * 1000, unitId);
            }
            if (unitSetting.getRewardQueryClosed() == 1) { // 不开放领取接口
                // When closed, the listener receives null at once instead of a list, and no
                // throttle time is recorded.
                if (this.rewardListener != null) {
                    this.rewardListener.responseRewardInfo(null);
                }
                return;
            } else {
                // When throttled, the call returns without telling the listener.
                if (!canRequestReward()) {
                    return;
                }
            }

            // This check follows canRequestReward, so a call with a null context or an empty user
            // ID still uses up the throttle window.
            if (null == context || TextUtils.isEmpty(userId)) {
                return;
            }
            List<CampaignClick> clicks = CampaignClickDao.getInstance()
                    .getClicks(this.unitId);
            Map<String, List<String>> clickIdsByUnit = new HashMap<>();
            // With no stored clicks nothing is sent and the listener is not called.
            if (clicks != null && clicks.size() > 0) {
                for (int j = 0; j < clicks.size(); j++) {
                    CampaignClick clickEntity = clicks.get(j);
                    // Clicks are grouped by each click's own unit ID; this local unitId hides the
                    // field. Clicks (u1,c1), (u1,c2), (u2,c3) give {u1:[c1,c2], u2:[c3]}, so two
                    // requests go out and two answers are expected.
                    String unitId = clickEntity.getUnitId();
                    String clickId = clickEntity.getClickId();
                    if (clickIdsByUnit.containsKey(unitId)) {
                        clickIdsByUnit.get(unitId).add(clickId);
                    } else {
                        List<String> idList = new ArrayList<>();
                        idList.add(clickId);
                        clickIdsByUnit.put(unitId, idList);
                    }
                }
                if (clickIdsByUnit.size() > 0) {
                    // The result list and both counts are reset before any request is sent, so a
                    // round that delivered nothing leaves no count behind. notifyRewardComplete
                    // compares against the expected count.
                    this.rewardInfos = Collections.synchronizedList(new ArrayList<>());
                    this.completedRewardRequests = 0;
                    this.expectedRewardRequests = clickIdsByUnit.size();
                    for (Map.Entry<String, List<String>> entry : clickIdsByUnit
                            .entrySet()) {
                        String unitId = entry.getKey();
                        List<String> groupClickIds = entry.getValue();
                        requestReward(unitId, groupClickIds);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setOfferWallListener(OfferWallListener offerWallListener) {
        this.offerWallListener = offerWallListener;
    }

    public final boolean init(Context context, Map<String, Object> params) {
        try {
            // Cleared first so a failed re-init also turns off load, show and requestRewardInfo.
            // params must hold a String under unit_id. Every other key is optional and overwrites
            // its field only when present with the expected type, so otherwise values from an
            // earlier init remain.
            this.initialized = false;
            if (null == params) {
                LogUtil.warn(logTag, "init error params==null");
                return false;
            } else if (null == context) {
                LogUtil.warn(logTag, "init context ==null");
                return false;
            } else if (!params.containsKey("unit_id")
                    || !(params.get("unit_id") instanceof String)) {
                LogUtil.warn(logTag,
                        "init error,make sure you have unitid");
                return false;
            }
            if (params.containsKey("catetory") && params.get("catetory") instanceof String) {
                category = (String)params.get("catetory");
            }
            if (params.containsKey("offerwall_user_id")
                    && params.get("offerwall_user_id") instanceof String) {
                userId = (String)params.get("offerwall_user_id");
            } else {
                // Without offerwall_user_id the user ID falls back to DeviceUtil.getGaid();
                // requestRewardInfo sends nothing while the user ID is empty.
                LogUtil.info(logTag, "=====userid get gaid");
                userId = DeviceUtil.getGaid();
            }
            this.unitId = (String)params.get("unit_id");
            this.context = context;

            if (params.containsKey("offerwall_text")
                    && params.get("offerwall_text") instanceof String) {
                this.titleText = (String)params.get("offerwall_text");
            }

            if (params.containsKey("offerwall_title_font_color")
                    && params.get("offerwall_title_font_color") instanceof Integer) {
                this.titleFontColor = (Integer)params.get("offerwall_title_font_color");
            }
            if (params.containsKey("offerwall_font_size")
                    && params.get("offerwall_font_size") instanceof Integer) {
                this.titleFontSize = (Integer)params.get("offerwall_font_size");
            }
            if (params.containsKey("offerwall_foint_typeface")
                    && params.get("offerwall_foint_typeface") instanceof Integer) {
                this.titleFontTypeface = (Integer)params.get("offerwall_foint_typeface");
            }
            if (params.containsKey("offerwall_backgroud_color")
                    && params.get("offerwall_backgroud_color") instanceof Integer) {
                this.titleBgColor = (Integer)params.get("offerwall_backgroud_color");
            }

            if (params.containsKey("offerwall_reward_video_stop_text")
                    && params.get("offerwall_reward_video_stop_text") instanceof String) {
                this.rewardVideoStopText = (String)params
                        .get("offerwall_reward_video_stop_text");
            }
            if (params.containsKey("offerwall_reward_video_resume_text")
                    && params.get("offerwall_reward_video_resume_text") instanceof String) {
                this.rewardVideoResumeText = (String)params
                        .get("offerwall_reward_video_resume_text");
            }
            if (params.containsKey("offerwall_reward_video_wanr_text")
                    && params.get("offerwall_reward_video_wanr_text") instanceof String) {
                this.rewardVideoWarnText = (String)params
                        .get("offerwall_reward_video_wanr_text");
            }

            if (params.containsKey("open_warn")
                    && params.get("open_warn") instanceof Boolean) {
                this.openWarnDialog = (Boolean)params
                        .get("open_warn");
            }
            this.initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.initialized = false;
        }
        return this.initialized;
    }

    /**
     * Like load, every failure is queued rather than thrown, here as code 4. show does not require
     * an earlier load.
     */
    public final void show() {
        try {
            if (null == context) {
                sendShowFailMessage("context is null");
                LogUtil.info(logTag, "show context is null");
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                sendShowFailMessage("unitid is null");
                LogUtil.info(logTag, "show unitid is null");
                return;
            }
            if (!this.initialized) {
                sendShowFailMessage("init error");
                LogUtil.info(logTag, "show init error");
                return;
            }
            initUnitSetting();
            try {
                LogUtil.info(logTag, "showOfferWall 打开offerwallActivity");
                try {
                    ActivityCallback callback = new ActivityCallback();
                    // Only the first callback stored for a unit ID is kept in the shared map.
                    // Later shows, from this or any other controller, leave it in place.
                    if (callbacksByUnit != null && !TextUtils.isEmpty(unitId) &&  callbacksByUnit.get(unitId) == null) {
                        callbacksByUnit.put(unitId, callback);
                    }
                    Intent it = new Intent(this.context, MTGOfferWallActivity.class);
                    it.putExtra("unitId", unitId);
                    it.putExtra("title_font_color", titleFontColor);
                    it.putExtra("title_font_size", titleFontSize);
                    it.putExtra("title_font_typeface", titleFontTypeface);
                    it.putExtra("title_text", titleText);
                    it.putExtra("userId", userId);
                    it.putExtra("category", category);
                    it.putExtra("title_bg_color", titleBgColor);
                    it.putExtra("isOpenDialog", openWarnDialog);
                    it.putExtra("close_text", rewardVideoStopText);
                    it.putExtra("cancel_text", rewardVideoResumeText);
                    it.putExtra("warn_msg", rewardVideoWarnText);
                    // FLAG_ACTIVITY_NEW_TASK is required when the context given to init is not an
                    // Activity, such as an application context.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (context != null) {
                        context.startActivity(it);
                    }
                } catch (Exception e) {
                    // An exception while building or starting the intent is only printed; no
                    // show-fail message reaches the listener.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendShowFailMessage("can't show because unknow error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendShowFailMessage("can't show because unknow error");
        }

    }

    /**
     * Stored in callbacksByUnit. Each method only queues a handler code, so the OfferWallListener
     * always runs on the main thread.
     */
    public class ActivityCallback {

        /**
         * offerwall 显示成功回调
         */
        public void onOpen() {
            try {
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * offerwall 显示失败回调
         */
        public void onShowFail(String msg) {
            try {
                sendShowFailMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * offerwall 奖励回调
         */
        public void onCredits(String name, int credit) {
            try {
                LogUtil.error(logTag, "rewardName:" + name + " rewardAmount:" + credit);
                // The amount goes in arg1 and the name in obj, which is how code 7 unpacks them.
                Message msg = Message.obtain();
                msg.what = 7;
                msg.arg1 = credit;
                msg.obj = name;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * offerwall 关闭的回调
         */
        public void onClose() {
            try {
                if (handler != null) {
                    handler.sendEmptyMessage(6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * offerwall 点击的回调
         */
        public void onClick() {
            
            try {
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Locked because network callbacks for several units can arrive on different threads. For
     * example, with 2 expected requests, the first completion makes the count 1 and the second
     * makes it 2, and then the results are delivered. The counters reset on delivery and when
     * requestRewardInfo starts a new round. If every request finishes with no rewards collected,
     * nothing is delivered and the counters stay as they are until that next round.
     */
    public final void notifyRewardComplete() {
        // 接入激励的接口累计
        synchronized (this) {
            this.completedRewardRequests = this.completedRewardRequests + 1;
            // rewardInfos is not cleared on delivery; requestRewardInfo replaces it when the next
            // round starts.
            if (completedRewardRequests == expectedRewardRequests
                    && null != rewardListener && null != rewardInfos
                    && rewardInfos.size() > 0) {
                rewardListener.responseRewardInfo(rewardInfos);
                completedRewardRequests = 0;
                expectedRewardRequests = 0;
            }
        }
    }
    /**
     * Set from init and passed to the activity as close_text, cancel_text, warn_msg and
     * isOpenDialog.
     */
    public String rewardVideoStopText;
    public String rewardVideoResumeText;
    public String rewardVideoWarnText;
    public boolean openWarnDialog;


}

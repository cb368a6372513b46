package com.mintegral.msdk.setting;

import org.json.JSONObject;

/**
 * A unit's settings from the server, or the defaults below when none is cached.
 */
public class UnitSetting {
    public static final long DEFAULT_REWARD_REQUEST_INTERVAL = 60;
    public static final long DEFAULT_CLICK_TIMEOUT = 24 * 60 * 60;
    public static final int DEFAULT_REWARD_QUERY_CLOSED = 0;

    private long rewardRequestInterval = DEFAULT_REWARD_REQUEST_INTERVAL;
    private long clickTimeout = DEFAULT_CLICK_TIMEOUT;
    private int rewardQueryClosed = DEFAULT_REWARD_QUERY_CLOSED;

    /**
     * The defaults, the same for every unit.
     */
    public static UnitSetting createDefault(String unitId) {
        return new UnitSetting();
    }

    /**
     * Reads the data of a getSetting answer; a missing value keeps its default.
     */
    public static UnitSetting parse(JSONObject data) {
        UnitSetting setting = new UnitSetting();
        setting.rewardRequestInterval = data.optLong("reward_request_interval", DEFAULT_REWARD_REQUEST_INTERVAL);
        setting.clickTimeout = data.optLong("click_timeout", DEFAULT_CLICK_TIMEOUT);
        setting.rewardQueryClosed = data.optInt("reward_query_closed", DEFAULT_REWARD_QUERY_CLOSED);
        return setting;
    }

    /**
     * Seconds between two reward queries.
     */
    public long getRewardRequestInterval() {
        return rewardRequestInterval;
    }

    /**
     * Seconds after which a click no longer counts.
     */
    public long getClickTimeout() {
        return clickTimeout;
    }

    /**
     * 1 when the reward query is closed.
     */
    public int getRewardQueryClosed() {
        return rewardQueryClosed;
    }
}

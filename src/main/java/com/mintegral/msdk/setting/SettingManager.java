package com.mintegral.msdk.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The unit settings fetched in this process, per app and unit.
 */
public class SettingManager {
    private static SettingManager instance;
    private final Map<String, UnitSetting> unitSettings = new ConcurrentHashMap<>();

    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * The setting cached for the app and unit, or null.
     */
    public UnitSetting getUnitSetting(String appId, String unitId) {
        return unitSettings.get(appId + "_" + unitId);
    }

    public void putUnitSetting(String appId, String unitId, UnitSetting setting) {
        unitSettings.put(appId + "_" + unitId, setting);
    }
}

/*
 * Checks that starting the library stores the device's advertising id, which then becomes the
 * userId extra of a wall shown without offerwall_user_id. Also checks that SettingRequester caches
 * the settings of a known unit, while a refused unit leaves no entry.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mintegral.msdk.base.utils.DeviceUtil;
import com.mintegral.msdk.offerwall.controller.OfferWallController;
import com.mintegral.msdk.setting.SettingManager;
import com.mintegral.msdk.setting.SettingRequester;
import com.mintegral.msdk.setting.UnitSetting;

import org.junit.Test;

public class StartAndSettingsTest extends LibraryTestBase {

    @Test
    public void startGivesTheAdvertisingIdToAControllerWithoutUserId() throws Exception {
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        waitFor(() -> advertisingId.equals(DeviceUtil.getGaid()));
        OfferWallController controller = initedController("wall_unit", new RecordingListener());
        controller.show();
        assertEquals(advertisingId, shadowOf(app).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void settingsOfAKnownUnitAreCachedAndAnUnknownUnitGetsNone() throws Exception {
        // Both requests pass null ids, so the app id falls back to APP_ID from setup, which is the
        // key the checks below read.
        new SettingRequester().requestSetting(app, null, null, "nope");
        new SettingRequester().requestSetting(app, null, null, "closed_unit");
        waitFor(() -> SettingManager.getInstance().getUnitSetting(APP_ID, "closed_unit") != null);
        UnitSetting setting = SettingManager.getInstance().getUnitSetting(APP_ID, "closed_unit");
        assertEquals(1, setting.getRewardQueryClosed());
        assertEquals(86400, setting.getClickTimeout());
        // The sleep gives the refused request time to be answered, so the null check cannot pass
        // merely because that answer is late.
        Thread.sleep(300);
        assertNull(SettingManager.getInstance().getUnitSetting(APP_ID, "nope"));
    }
}

/*
 * Stores offer taps in DatabaseHelper's campaign_click table. The activity inserts one row per
 * tap, reads a unit's rows to ask for rewards, and deletes a campaign's rows once they are
 * rewarded. The singleton can only be built after SdkController.init has supplied a context.
 */
package com.mintegral.msdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.entity.CampaignClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The users' clicks on offers, kept until they are rewarded or time out.
 */
public class CampaignClickDao {
    /**
     * This is built once; later calls return it unchanged.
     */
    private static CampaignClickDao instance;
    private final DatabaseHelper helper;

    private CampaignClickDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Null until the library is started.
     */
    public static synchronized CampaignClickDao getInstance() {
        Context context = SdkController.getInstance().getContext();
        // Before init the context is null, nothing is built and null is returned. The first call
        // after init builds the instance.
        if (instance == null && context != null) {
            instance = new CampaignClickDao(DatabaseHelper.getInstance(context));
        }
        return instance;
    }

    public void insert(CampaignClick click) {
        ContentValues values = new ContentValues();
        values.put("campaign_id", click.getCampaignId());
        values.put("unit_id", click.getUnitId());
        values.put("click_id", click.getClickId());
        values.put("click_time", click.getClickTime());
        // The table has no key, so tapping the same offer twice stores two rows.
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_CAMPAIGN_CLICK, null, values);
    }

    public List<CampaignClick> getClicks(String unitId) {
        List<CampaignClick> clicks = new ArrayList<>();
        // Columns are read by index in projection order. Try-with-resources closes the cursor even
        // if building a click throws.
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CAMPAIGN_CLICK,
                new String[] {"campaign_id", "unit_id", "click_id", "click_time"}, "unit_id = ?",
                new String[] {unitId}, null, null, null)) {
            while (cursor.moveToNext()) {
                clicks.add(new CampaignClick(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3)));
            }
        }
        return clicks;
    }

    public void deleteByCampaignId(int campaignId) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CAMPAIGN_CLICK, "campaign_id = ?",
                new String[] {String.valueOf(campaignId)});
    }

    /**
     * Drops the unit's clicks made more than timeoutMillis ago.
     */
    public void deleteTimeoutClicks(long timeoutMillis, String unitId) {
        // The cutoff is computed at call time. With timeoutMillis 3600000 at now 10000000, rows
        // whose click_time is below 6400000 are removed. Rows exactly at the cutoff stay.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CAMPAIGN_CLICK,
                "unit_id = ? AND click_time < ?",
                new String[] {unitId, String.valueOf(System.currentTimeMillis() - timeoutMillis)});
    }
}

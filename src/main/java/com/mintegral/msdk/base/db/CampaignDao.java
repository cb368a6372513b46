/*
 * Caches campaigns per unit in DatabaseHelper's campaign table, keyed by (id, unit_id). The same
 * campaign can therefore be cached for several units independently. Each insert stamps save_time
 * with the current epoch millis, and deleteByTimeout compares against it to expire old rows.
 */
package com.mintegral.msdk.base.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaigns cached per unit: a row per campaign and unit, with the time it was saved.
 */
public class CampaignDao {
    private static CampaignDao instance;
    private final DatabaseHelper helper;

    private CampaignDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * The helper given on the first call is kept, and helpers passed on later calls are ignored.
     */
    public static synchronized CampaignDao getInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new CampaignDao(helper);
        }
        return instance;
    }

    public List<CampaignEx> getCampaigns(String unitId) {
        List<CampaignEx> campaigns = new ArrayList<>();
        // Rows come back in database order, unsorted. Only id, title, click_url and click_id are
        // restored into each CampaignEx.
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CAMPAIGN,
                new String[] {"id", "title", "click_url", "click_id"}, "unit_id = ?",
                new String[] {unitId}, null, null, null)) {
            while (cursor.moveToNext()) {
                campaigns.add(new CampaignEx(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3)));
            }
        }
        return campaigns;
    }

    /**
     * Saves the campaign for the unit, replacing the row it had there, with the type given.
     */
    public void insert(CampaignEx campaign, String unitId, int type) {
        ContentValues values = new ContentValues();
        values.put("id", campaign.getId());
        values.put("unit_id", unitId);
        values.put("title", campaign.getTitle());
        values.put("click_url", campaign.getClickUrl());
        values.put("click_id", campaign.getClickId());
        values.put("type", type);
        values.put("save_time", System.currentTimeMillis());
        // replace deletes any row with the same (id, unit_id) and inserts this one. Saving again
        // therefore refreshes save_time and restarts that row's timeout.
        helper.getWritableDatabase().replace(DatabaseHelper.TABLE_CAMPAIGN, null, values);
    }

    public void delete(String id, String unitId) {
        // This removes only this unit's copy; the same campaign cached for other units stays.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CAMPAIGN, "id = ? AND unit_id = ?",
                new String[] {id, unitId});
    }

    /**
     * Drops the unit's campaigns saved more than timeoutMillis ago.
     */
    public void deleteByTimeout(long timeoutMillis, String unitId) {
        // With timeoutMillis 600000 at now 5000000, rows saved before 4400000 are dropped. A row
        // saved exactly at the cutoff stays.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CAMPAIGN, "unit_id = ? AND save_time < ?",
                new String[] {unitId, String.valueOf(System.currentTimeMillis() - timeoutMillis)});
    }

    public List<String> getCampaignIds(String unitId) {
        List<String> ids = new ArrayList<>();
        // Only the id column is read. The (id, unit_id) primary key makes the ids distinct within
        // a unit.
        try (Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CAMPAIGN,
                new String[] {"id"}, "unit_id = ?", new String[] {unitId}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}

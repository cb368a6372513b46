/*
 * Opens the single SQLite database that CampaignDao and CampaignClickDao share, and creates both
 * tables the first time it is opened.
 */
package com.mintegral.msdk.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's one database: the campaigns cached per unit and the users' campaign clicks.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "offerwall.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_CAMPAIGN = "campaign";
    static final String TABLE_CAMPAIGN_CLICK = "campaign_click";
    /**
     * There is one helper per process, so every DAO shares the same SQLiteOpenHelper and its
     * cached database.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so this process-wide singleton never holds an
            // Activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // (id, unit_id) is the primary key. CampaignDao.insert's replace relies on it to overwrite
        // a unit's earlier copy of a campaign.
        db.execSQL("CREATE TABLE " + TABLE_CAMPAIGN + " (id TEXT NOT NULL, unit_id TEXT NOT NULL,"
                + " title TEXT, click_url TEXT, click_id TEXT, type INTEGER, save_time INTEGER,"
                + " PRIMARY KEY (id, unit_id))");
        // There is no key or unique constraint, so repeated clicks are kept as separate rows.
        db.execSQL("CREATE TABLE " + TABLE_CAMPAIGN_CLICK + " (campaign_id TEXT, unit_id TEXT,"
                + " click_id TEXT, click_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

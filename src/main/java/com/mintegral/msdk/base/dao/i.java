/*
 * Creates the process-wide database file and its two tables on first open, at schema version 1.
 * The static a keeps the single instance, which is built from the application context so that no
 * Activity is held.
 */
package com.mintegral.msdk.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database, one per process. Table offer_wall_click holds the offer-wall clicks
 * (OfferWallClickDao); table report holds the report records that wait to be sent together (u_2).
 */
public class i extends SQLiteOpenHelper implements h {

  private static i a = null;

  private i(Context context) {
    super(context, "mintegral.db", null, 1);
  }

  /**
   * Synchronized so that two threads calling at the same time cannot each build an instance.
   */
  public static synchronized i a(Context context) {
    if (a == null) {
      a = new i(context.getApplicationContext());
    }

    return a;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE offer_wall_click (id INTEGER PRIMARY KEY AUTOINCREMENT, clickId TEXT, time INTEGER, noticeUrl TEXT, unitId TEXT, host TEXT, campaignId TEXT, install_status INTEGER)");
    // report has no primary key and no unique column, so the same record can be stored more than
    // once.
    db.execSQL("CREATE TABLE report (key TEXT, networkType INTEGER, videoLength INTEGER, url TEXT, result INTEGER, bty INTEGER, networkName TEXT)");
  }

  /**
   * The schema has one version so far: nothing to upgrade.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}

/*
 * Stores offer-wall click records in the offer_wall_click table and tracks their install_status
 * per campaign and unit. c() lazily creates one shared instance once a Context is available. The
 * synchronized instance methods insert or update clicks keyed by the campaign's request id, cap
 * the rows kept per host, purge old uninstalled rows per unit, set install_status per campaign and
 * unit, and list pending clicks or installed campaign ids for a unit. Errors are mostly caught and
 * printed, so callers get null or no effect instead of an exception.
 */
package com.mintegral.msdk.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

public class OfferWallClickDao extends a<com.mintegral.msdk.base.entity.h> {

  private static final String TAG = OfferWallClickDao.class.getName();
  private static OfferWallClickDao instance = null;

  private OfferWallClickDao(h dbHelper) {
    super(dbHelper);
  }

  /**
   * Double-checked lazy creation: returns null while no Context is available and tries again on
   * each later call.
   */
  public static OfferWallClickDao c() {
    try {
      if (instance == null) {
        synchronized (u_2.class) {
          if (instance == null) {
            Context context = com.mintegral.msdk.base.controller.a.d().i();
            if (context != null) {
              instance = new OfferWallClickDao(i.a(context));
            } else {
              com.mintegral.msdk.base.utils.h.d(TAG, "OfferWallClickDao get Context is null");
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return instance;
  }

  /**
   * Upserts a click. When the request id is empty or not yet stored, a new row is inserted with
   * install_status 0 and the current time. Otherwise the row with that clickId is overwritten with
   * the same values, which also resets install_status to 0 and refreshes time. A null campaign or
   * an empty unitID does nothing.
   */
  public final synchronized void a(CampaignEx campaign, String unitID) {
    try {
      if (this.b() != null) {
        if (campaign != null && !TextUtils.isEmpty(unitID)) {
          ContentValues values = new ContentValues();
          values.put("clickId", campaign.getRequestId());
          values.put("time", System.currentTimeMillis());
          values.put("noticeUrl", campaign.getNoticeUrl());
          values.put("unitId", unitID);
          values.put("host", campaign.getHost());
          values.put("campaignId", campaign.getId());
          values.put("install_status", 0);
          if (TextUtils.isEmpty(campaign.getRequestId()) || !this.hasClickId(campaign.getRequestId())) {
            // With 100 rows already stored for a host, count 100 exceeds 99, so the oldest row by
            // time is deleted and the insert brings the host back to 100.
            int count = this.countByHost(campaign.getHost());
            // too many clicks for this host: drop its oldest row before inserting
            if (count > 99) {
              this.b().execSQL("delete from offer_wall_click WHERE id in(select id from offer_wall_click where host=? order by time asc limit 1)", new Object[]{String.valueOf(campaign.getHost())});
            }

            this.b().insert("offer_wall_click", null, values);
          } else {
            String[] selectionArgs = new String[]{String.valueOf(campaign.getRequestId())};
            this.b().update("offer_wall_click", values, "clickId=?", selectionArgs);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * True only when a row's clickId equals the argument exactly; a query error gives false, which
   * makes the caller insert.
   */
  private synchronized boolean hasClickId(String clickId) {
    boolean found = false;
    Cursor cursor = null;

    try {
      String sql = "select * from offer_wall_click where clickId = ?";
      cursor = this.a().rawQuery(sql, new String[]{String.valueOf(clickId)});
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          String rowClickId = cursor.getString(cursor.getColumnIndex("clickId"));
          if (rowClickId.equals(clickId)) {
            found = true;
            break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return found;
  }

  /**
   * Deletes this unit's rows with install_status 0 that are older than expiredTime milliseconds.
   * For example, with now = 1,000,000 and expiredTime = 600,000, rows with time below 400,000 are
   * removed, and rows with install_status 1 stay regardless of age.
   */
  public final synchronized void a(long expiredTime, String unitID) {
    try {
      if (!TextUtils.isEmpty(unitID)) {
        String whereClause = "time<" + (System.currentTimeMillis() - expiredTime) + " and unitId=? and install_status=0";
        String[] whereArgs = new String[]{unitID};
        if (this.b() != null) {
          this.b().delete("offer_wall_click", whereClause, whereArgs);
        }
      } else {
        com.mintegral.msdk.base.utils.h.d(TAG, "unitId not for null");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Runs only when both ids are non-empty and a() returns a handle; only SQLException is caught,
   * so other runtime exceptions reach the caller.
   */
  public final synchronized void a(String campaignId, String unitId) {
    if (!TextUtils.isEmpty(campaignId) && !TextUtils.isEmpty(unitId)) {
      try {
        String sql = "UPDATE offer_wall_click Set install_status==1 WHERE campaignId=? AND unitId=?";
        if (this.a() != null) {
          this.a().execSQL(sql, new Object[]{campaignId, unitId});
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Returns the unit's install_status 0 clicks as entities, or null rather than an empty list when
   * unitId is empty or no row matches.
   */
  public final synchronized List<com.mintegral.msdk.base.entity.h> b(String unitId) {
    ArrayList<com.mintegral.msdk.base.entity.h> clickEntities = null;
    if (!TextUtils.isEmpty(unitId)) {
      Cursor cursor = null;

      try {
        String sql = "SELECT * FROM offer_wall_click where unitId=? and install_status=0";
        cursor = this.a().rawQuery(sql, new String[]{unitId});
        if (cursor != null && cursor.getCount() > 0) {
          clickEntities = new ArrayList<>();

          while (cursor.moveToNext()) {
            String unitIdCur = cursor.getString(cursor.getColumnIndex("unitId"));
            String clickId = cursor.getString(cursor.getColumnIndex("clickId"));
            String noticeUrl = cursor.getString(cursor.getColumnIndex("noticeUrl"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String host = cursor.getString(cursor.getColumnIndex("host"));
            String campaignId = cursor.getString(cursor.getColumnIndex("campaignId"));
            int installStatus = cursor.getInt(cursor.getColumnIndex("install_status"));
            clickEntities.add(new com.mintegral.msdk.base.entity.h(campaignId, noticeUrl, clickId, time, unitIdCur, host, installStatus));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }

      }
    }

    return clickEntities;
  }

  /**
   * Same pattern for install_status 1 rows, returning only their campaign ids; duplicates are kept
   * when a campaign has several rows.
   */
  public final synchronized List<String> a(String unitId) {
    ArrayList<String> campaignIds = null;
    if (!TextUtils.isEmpty(unitId)) {
      Cursor cursor = null;

      try {
        String sql = "SELECT * FROM offer_wall_click where unitId=? and install_status=1";
        cursor = this.a().rawQuery(sql, new String[]{unitId});
        if (cursor != null && cursor.getCount() > 0) {
          campaignIds = new ArrayList<>();

          while (cursor.moveToNext()) {
            String campaignId = cursor.getString(cursor.getColumnIndex("campaignId"));
            campaignIds.add(campaignId);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }

      }
    }

    return campaignIds;
  }


  /**
   * Reads count(*) from the first result row; any error gives 0, so the caller skips trimming.
   */
  private synchronized int countByHost(String host) {
    int count = 0;
    Cursor cursor = null;

    try {
      String sql = "select count(*) from offer_wall_click where host=?";
      cursor = this.a().rawQuery(sql, new String[]{String.valueOf(host)});
      if (cursor != null && cursor.moveToFirst()) {
        count = cursor.getInt(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return count;
  }

}

/*
 * Counts and reads the rows of table report through the readable database that a supplies. The
 * static factory a(i) builds a new u_2 on every call; no instance is cached.
 */
package com.mintegral.msdk.base.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.mintegral.msdk.base.entity.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the report records stored in table report, each under the key of its kind of event.
 */
public class u_2 extends a<n> {

  private u_2(h dbHelper) {
    super(dbHelper);
  }

  public static u_2 a(i db) {
    return new u_2(db);
  }

  /**
   * Number of stored records, of all keys.
   */
  public final int c() {
    // queryNumEntries runs a COUNT query, so no rows are loaded; its long result is cast to int.
    return (int) DatabaseUtils.queryNumEntries(this.a(), "report");
  }

  /**
   * The stored records of one key; empty when there are none.
   */
  public final List<n> a(String key) {
    List<n> records = new ArrayList<>();
    // The key is bound as a parameter rather than written into the SQL, and try-with-resources
    // closes the cursor even when a column read throws.
    try (Cursor cursor = this.a().rawQuery("select * from report where key=?", new String[]{key})) {
      while (cursor.moveToNext()) {
        // Columns are looked up by name, so the order of the table's columns does not matter.
        records.add(new n(cursor.getString(cursor.getColumnIndex("key")),
            cursor.getInt(cursor.getColumnIndex("networkType")),
            cursor.getInt(cursor.getColumnIndex("videoLength")),
            cursor.getString(cursor.getColumnIndex("url")),
            cursor.getInt(cursor.getColumnIndex("result")),
            cursor.getInt(cursor.getColumnIndex("bty")),
            cursor.getString(cursor.getColumnIndex("networkName"))));
      }
    }

    return records;
  }
}

/*
 * Gives DAO subclasses the readable and writable databases of the h passed in, asking the helper
 * on each call instead of caching a database.
 */
package com.mintegral.msdk.base.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: works on the database of an h. T is the entity the DAO stores.
 */
public class a<T> {

  private final h dbHelper;

  public a(h dbHelper) {
    this.dbHelper = dbHelper;
  }

  /**
   * The readable database.
   */
  protected final SQLiteDatabase a() {
    return this.dbHelper.getReadableDatabase();
  }

  /**
   * The writable database.
   */
  protected final SQLiteDatabase b() {
    return this.dbHelper.getWritableDatabase();
  }
}

/*
 * Abstracts the two database getters so that a can work with any helper, i among them.
 */
package com.mintegral.msdk.base.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database helper type the DAOs work on. An SQLiteOpenHelper has both methods, so the
 * database i is an h.
 */
public interface h {

  SQLiteDatabase getReadableDatabase();

  SQLiteDatabase getWritableDatabase();
}

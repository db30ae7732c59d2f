package pl.melteren.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Migrates the database when DatabaseManager opens it with a newer version.
 */
public abstract class DataUpdater {

	protected abstract void callOnUpdate(SQLiteDatabase db, int previous_version, int current_version);
}

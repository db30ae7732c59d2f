package pl.melteren.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's database. Besides the app's tables it keeps the library's own EtagTable.
 */
public class DatabaseManager {

	private static final String DATABASE_NAME = "hqs_database";

	private static SQLiteDatabase database;

	/**
	 * Opens the context's database on every call; a new database gets every table, an older
	 * version is handed to the updater.
	 */
	public static void init(Context context, final DatabaseTable[] tables, int version, final DataUpdater updater) {
		database = new SQLiteOpenHelper(context, DATABASE_NAME, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (DatabaseTable table : tables) {
					db.execSQL(table.getDefinitionQuery());
				}
				db.execSQL(EtagTable.getInstance().getDefinitionQuery());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (updater != null) {
					updater.callOnUpdate(db, oldVersion, newVersion);
				}
			}
		}.getWritableDatabase();
		database.execSQL(EtagTable.getInstance().getDefinitionQuery());
	}

	/**
	 * Opens the database only when it is not open yet.
	 */
	public static void init(Context context, int version) {
		if (database == null || !database.isOpen()) {
			init(context, new DatabaseTable[0], version, null);
		}
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}
}

/*
 * Describes one table column by name, SQL type text and key flag, and reads that column's value
 * from a cursor row. A new column defaults to text and is not a key.
 */
package pl.melteren.android.model;

import android.database.Cursor;

public class DatabaseColumn {

	public static final String COLUMN_TYPE_TEXT = "text";
	public static final String COLUMN_TYPE_BLOB = "blob";
	public static final String COLUMN_TYPE_INTEGER = "integer";

	private String name;
	private String type = COLUMN_TYPE_TEXT;
	private boolean key = false;

	public DatabaseColumn(String name) {
		this.name = name;
	}

	public DatabaseColumn(String name, String type) {
		this(name);
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	/**
	 * The value of this column in the cursor's current row: byte[] for blob, else String.
	 */
	public Object readValue(Cursor cursor) {
		int index = cursor.getColumnIndex(name);
		// getColumnIndex gives -1 when the cursor has no such column. Integer columns are read as
		// strings too.
		return type.equals(COLUMN_TYPE_BLOB) ? cursor.getBlob(index) : cursor.getString(index);
	}
}

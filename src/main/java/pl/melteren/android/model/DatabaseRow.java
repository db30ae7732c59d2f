/*
 * Base class for one table row, held as a map from column name to value; subclasses name their
 * table through getTable and copy the map into their own fields in readMap. insert, replace,
 * update and delete turn the map into ContentValues column by column, passing blob columns as byte
 * arrays and every other value as its toString text. update and delete match on the table's key
 * columns, or on all columns if it has none, leaving blob columns out. The stored flag is set by
 * insert and replace, cleared by delete and also set by DatabaseTable when it loads rows.
 */
package pl.melteren.android.model;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import pl.melteren.android.json.JSONObjectRetriever;
import pl.melteren.android.util.Utils;

public abstract class DatabaseRow {
	
	/**
	 * Column name to value; a blob column's value must be a byte array, and every non-blob column
	 * needs a non-null value or toString throws NullPointerException.
	 */
	public HashMap<String,Object> map;
	
    /**
     * Package-private so DatabaseTable can mark rows it loads or saves as stored.
     */
    boolean stored;
	
    public HashMap<String, Object> createHashMap() {
		return new HashMap<String, Object>();
	}


    public abstract void readMap(HashMap<String, Object> map);

    public abstract DatabaseTable getTable();

    public void insert() {
        DatabaseTable table = getTable();
        String columns = "";
        ContentValues values = new ContentValues();

        for (DatabaseColumn column : table.getColumns()) {
            columns += column.getName() + " = ?, ";
            if (column.getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)) {
                values.put(column.getName(), (byte[]) map.get(column.getName()));
			} else {
				values.put(column.getName(), map.get(column.getName()).toString());
            }
        }
        // Drops the trailing comma and space left by the loop.
        columns = columns.substring(0, columns.length() - 2);
        DatabaseManager.getDatabase().insert(table.getName(), columns, values);
        stored = true;
    }

    public void replace() {
        DatabaseTable table = getTable();
        String columns = "";
        ContentValues values = new ContentValues();

        for (DatabaseColumn column : table.getColumns()) {
            columns += column.getName() + " = ?, ";
            if (column.getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)) {
                values.put(column.getName(), (byte[]) map.get(column.getName()));
			} else {
				values.put(column.getName(), map.get(column.getName()).toString());
            }
        }
        columns = columns.substring(0, columns.length() - 2);
        // replaceOrThrow performs an insert-or-replace, so a row whose primary key already exists
        // is overwritten instead of failing.
        DatabaseManager.getDatabase().replaceOrThrow(table.getName(), columns, values);
        stored = true;
    }

    public void insertRow() {
        // The current map is discarded; the row written is whatever createHashMap returns, so
        // every non-blob column needs a non-null entry there.
        map = createHashMap();
        insert();
    }

    public void update() {
		DatabaseTable table = getTable();
		ContentValues values = new ContentValues();
		for (DatabaseColumn column : table.getColumns()) {
			if (column.getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)) {
				values.put(column.getName(), (byte[]) map.get(column.getName()));
			} else {
				values.put(column.getName(), map.get(column.getName()).toString());
			}
		}
		String where = "";
		ArrayList<String> whereArgs = new ArrayList<String>();
		// The values of the matched columns come from the current map, so changing a key value in
		// the map before update targets the row that has the new key.
		ArrayList<DatabaseColumn> columns = this.getTable().getKeyColumns();
		if (columns == null || columns.size() <= 0) {
			columns = this.getTable().getColumns();
		}
		// blob columns cannot be matched, so they are left out of the where clause
		for (int i = 0; i < columns.size(); i++) {
			if (!columns.get(i).getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)) {
				where += columns.get(i).getName() + " = ?";
				whereArgs.add(map.get(columns.get(i).getName()).toString());
				where += " and ";
			}
		}
		// Removes "and " from the last " and ", leaving a trailing space; for keys id and name the
		// clause becomes "id = ? and name = ? ". The length check keeps an empty clause empty when
		// every matched column is a blob.
		if (where.length() > 4) {
			where = where.substring(0, where.length() - 4);
		}
		DatabaseManager.getDatabase().update(table.getName(), values, where,
				whereArgs.toArray(new String[whereArgs.size()]));
	}

    public void setValue(String name, Object value) {
        // The map is created lazily, so a row built without one can be filled value by value.
        if (map == null) {
			map = new HashMap<String, Object>();
		}
        map.put(name, value);
        // The whole map is read again on each call, so the subclass fields follow every single
        // change.
        readMap(map);
    }


    public void delete() {
        ArrayList<DatabaseColumn> columns = this.getTable().getKeyColumns();
		if (columns == null || columns.size() <= 0) {
			columns = this.getTable().getColumns();
		}
        String where = "";
        ArrayList<String> values = new ArrayList<String>();
		// blob columns cannot be matched, so they are left out of the where clause
		for (int i = 0; i < columns.size(); i++) {
			if (!columns.get(i).getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)) {
				where += columns.get(i).getName() + "= ? and ";
				values.add(map.get(columns.get(i).getName()).toString());
			}
		}
		where = where.substring(0, where.length() - 4);
        DatabaseManager.getDatabase().delete(this.getTable().getName(), where, values.toArray(new String[values.size()]));
        stored = false;
	}

    public void save() {
		// Saving therefore inserts a new row or overwrites the row with the same primary key.
		replace();
	}
	
	/**
	 * Does nothing without a network connection. Only the first retrieved record is used, and
	 * after a JSON error the row is left as it is.
	 */
	public void uploadRow(Context context, String source_url, String keyValue) {
		if(Utils.noNetworkConnection(context)) return;
		HashMap<String, Object> list = new HashMap<String, Object>();
		try {
			list = new JSONObjectRetriever(this.getTable(), source_url).retrieveData().get(0);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		upload(context, list, keyValue);
	}
		
	private void upload(Context context, HashMap<String, Object> map, String keyValue) {
		// The retrieved record replaces the whole map, and update then matches on that record's
		// key values, so the record must contain every column.
		this.map = map;
		this.readMap(map);
		
		this.update();
	}

}

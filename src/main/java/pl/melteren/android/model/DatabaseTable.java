/*
 * Describes one SQLite table and reads and writes its rows. A subclass sets the name and columns
 * in setup, which the constructor runs, and builds empty rows in doMakeRow. find queries all
 * columns, turns each cursor row into a map through the columns' readValue and wraps it in a row
 * marked as stored. upload fetches JSON records and rebuilds the table from them, and batchInsert
 * saves rows in one transaction while reporting progress to listeners.
 */
package pl.melteren.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.json.JSONObjectRetriever;
import pl.melteren.android.util.Utils;

public abstract class DatabaseTable {

	protected String name;
	protected ArrayList<DatabaseColumn> keyColumns = new ArrayList<DatabaseColumn>();
	protected ArrayList<DatabaseColumn> dataColumns = new ArrayList<DatabaseColumn>();
	/**
	 * Key and data columns in the order they were added; this order sets the column order of the
	 * create statement and of every query.
	 */
	protected ArrayList<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();
    private List<PropertyChangeListener> listener = new ArrayList<PropertyChangeListener>();
	/**
	 * Batch size and rows saved so far, reset at the start of each batchInsert.
	 */
	private int to_insert;
	private int inserted;

    public static DatabaseTable[] getAllTables() {
        return null;
	}

	protected abstract void setup();

    public DatabaseTable() {
		// setup runs inside this superclass constructor, before a subclass's own field
		// initializers, so setup may use only the column lists declared here.
		setup();
	}

	public String getName() {
		return this.name;
	}

	public ArrayList<DatabaseColumn> getKeyColumns() {
		return this.keyColumns;
	}

	public ArrayList<DatabaseColumn> getDataColumns() {
		return this.dataColumns;
	}

	public ArrayList<DatabaseColumn> getColumns() {
		return this.columns;
	}

    public String[] getColumnNames(ArrayList<DatabaseColumn> list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i).getName();
		}
		return result;
	}

    protected void addDataColumn(DatabaseColumn column) {
		this.dataColumns.add(column);
		this.columns.add(column);
	}

    protected void addKeyColumn(DatabaseColumn column) {
		column.setKey(true);
		this.keyColumns.add(column);
		this.columns.add(column);
	}

    protected void setName(String name) {
		this.name = name;
	}

    public DatabaseRow[] findAll() {
		return find(false, null, null, null, null);
	}

    public DatabaseRow[] findAll(String orderBy) {
		return find(false, null, null, orderBy, null);
	}

    public DatabaseRow[] find(String where, String[] args, String orderBy) {
		return find(false, where, args, orderBy, null);
	}

    public DatabaseRow[] find(boolean distinct, String where, String[] args,
			String orderBy, String limit) {
		Cursor cursor = DatabaseManager.getDatabase().query(distinct, getName(),
				getColumnNames(columns), where, args, null, null, orderBy,
				limit);
		// The array is sized from the cursor count, so moveToFirst fails only when there are no
		// rows and an empty array is returned.
		DatabaseRow[] result = new DatabaseRow[cursor.getCount()];
		if (cursor.moveToFirst()) {
			for (int i = 0; i < result.length; i++) {
				HashMap<String, Object> map = cursorToHashMap(cursor);
				result[i] = makeRow(map);
				// makeRow only sets the map, so readMap is called here to fill the subclass
				// fields.
				result[i].readMap(map);
				result[i].stored = true;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

    protected HashMap<String, Object> cursorToHashMap(Cursor cursor) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for(DatabaseColumn c : getColumns()) {
			result.put(c.getName(), c.readValue(cursor));
		}
		return result;
	}

    public DatabaseRow findOne(String where, String[] args, String orderBy) {
		DatabaseRow[] result = find(where, args, orderBy);
		return (result.length>0) ? result[0] : null;
	}

	public boolean hasId(String id) {	
		// Expects the table to have a column named id.
		DatabaseRow[] result = this.find("id = ?", new String[] {id}, null);
		return result.length > 0;
	}

    public int delete(String where, String[] args) {
		// The log message lists args, which may be null for a literal condition.
		log("delete where: " + where + Arrays.toString(args));
		return DatabaseManager.getDatabase().delete(getName(), where, args);
	}

    public int deleteAll() {
		log("deleteAll");
		return DatabaseManager.getDatabase().delete(getName(), null, null);
	}

    public String getDefinitionQuery() {
		String query = "create table if not exists " + this.getName() + "(";
		for(DatabaseColumn c : this.getColumns()) {
			query += c.getName() + " " + c.getType() + ", ";
		}
		// Drops the trailing comma and space; columns id INTEGER and name TEXT with key id give
		// "create table if not exists t(id INTEGER, name TEXT, PRIMARY KEY(id))".
		query = query.substring(0, query.length() - 2);
		// PRIMARY KEY
		if (this.getKeyColumns().size() > 0) {
			query += ", PRIMARY KEY(";
			for (DatabaseColumn c : this.getKeyColumns()) {
				query += c.getName() + ", ";
			}
			query = query.substring(0, query.length() - 2);
			query += ")";
		}
		log(query);
		return query + ")";
	}

    public String getDropQuery() {
		log("drop");
		return "drop table if exists " + this.getName();
	}

    public void upload(Context context, String source_url, int version) {
		if(Utils.noNetworkConnection(context)) return;
		// The URL gets a suffix built from the stored etag for this URL and version, which lets
		// the server answer NOT MODIFIED and skip the download.
		String source_url_with_etag = source_url + Utils.getEtagForUrl(context, source_url, version);
		try {
			JSONObjectRetriever jos = new JSONObjectRetriever(this, source_url_with_etag);
			if (!jos.getStatus().equals("NOT MODIFIED")) {
				ArrayList<HashMap<String, Object>> list = jos.retrieveData();
				upload(context, list);

				String etag = jos.getEtag();
				long expires = jos.getExpires();
				// The etag and expiry are saved only after the new records are in the table; a
				// JSONException is logged and the method returns without saving them.
				Utils.saveEtag(source_url, etag, String.valueOf(expires));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log("json error: " + e.getMessage());
			return;
		}
	}
	
	public void upload(Context context, ArrayList<HashMap<String, Object>> list) {

		// The table is dropped and created again, so every earlier row is lost and an empty list
		// leaves an empty table.
		this.reCreate();
		for (HashMap<String, Object> map : list) {
			DatabaseRow row = makeRow(map);
			row.readMap(map);
			// Rows are inserted one by one outside a transaction.
			row.insert();
		}
	}
	
	public DatabaseRow translateJSONToDBRow(JSONObject json, DatabaseTable table) throws JSONException {
		// Uses the table passed in, not this one; getString throws JSONException when the object
		// lacks any column name.
		DatabaseRow row = table.doMakeRow();
		for(DatabaseColumn column : table.getColumns()) {
			row.setValue(column.getName(), json.getString(column.getName()));
		}
		return row;
	}

	public void batchInsert(DatabaseRow[] rows) {
		this.to_insert = rows.length;
		this.inserted = 0;
		try {
			DatabaseManager.getDatabase().beginTransaction();
			for (DatabaseRow row : rows) {
				// save replaces rows whose primary key already exists.
				row.save();
                row.stored = true;
				this.notifyListeners();
			}
			DatabaseManager.getDatabase().setTransactionSuccessful();
		} catch (SQLiteException e) {
			// the transaction is not marked successful, so the batch is rolled back
			throw e;
		} finally {
			// endTransaction runs even when an exception escapes, committing only if
			// setTransactionSuccessful was reached.
			DatabaseManager.getDatabase().endTransaction();
		}
	}

    public abstract DatabaseRow doMakeRow();

    protected void reCreate() {
		// Dropping before creating discards all data as well as the old schema.
		String query = getDropQuery();
		DatabaseManager.getDatabase().execSQL(query);
		query = getDefinitionQuery();
		DatabaseManager.getDatabase().execSQL(query);
	}

    protected DatabaseRow makeRow(HashMap<String, Object> map) {
		DatabaseRow row = doMakeRow();
		// readMap is left to the caller.
		row.map = map;
		return row;
	}

	protected void log(String msg) {
	}

	private void notifyListeners() {
		Iterator<PropertyChangeListener> iterator = listener.iterator();
		// The counter goes up once per saved row even with no listeners, before the events are
		// built, so a batch of 3 sends new values 1, 2 and 3.
		inserted++;
		while(iterator.hasNext()) {
			PropertyChangeListener changeListener = iterator.next();
			// The old value is the batch size and the new value the rows of this batch saved so far.
			PropertyChangeEvent event = new PropertyChangeEvent(this, "inserted", to_insert, inserted);
			changeListener.propertyChange(event);
		}
	}
	public void addChangeListener(PropertyChangeListener newListener) {
		listener.add(newListener);
	}

}

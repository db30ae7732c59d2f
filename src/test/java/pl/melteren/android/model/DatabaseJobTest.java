/*
 * Tests the DatabaseTable and DatabaseRow base classes through a small h_note table declared here
 * and through the app's NewsCategoryTable fed from its data source. Rows are built with setValue,
 * stored with insert, replace, update or delete, and read back through findAll, findOne and hasId,
 * whose results have their fields set, as text() relies on.
 */
package pl.melteren.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.AlterArtApp;
import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.model.NewsCategory;
import pl.quanenex.alterart.model.NewsCategoryTable;

/** Job 19: a caller's table (key id, data text) and the app's news_category_item table. */
public class DatabaseJobTest extends HostTestBase {

	static class Note extends DatabaseRow {
		String id, text;

		@Override
		public void readMap(HashMap<String, Object> map) {
			id = (String) map.get("id");
			text = (String) map.get("text");
		}

		@Override
		public DatabaseTable getTable() {
			return NOTES;
		}
	}

	static class NoteTable extends DatabaseTable {
		@Override
		protected void setup() {
			setName("h_note");
			addKeyColumn(new DatabaseColumn("id"));
			addDataColumn(new DatabaseColumn("text"));
		}

		@Override
		public DatabaseRow doMakeRow() {
			return new Note();
		}
	}

	/**
	 * Shared by Note.getTable and the assertions; the NoteTable made in the batch test works on
	 * the same h_note table by name.
	 */
	static final NoteTable NOTES = new NoteTable();

	static Note note(String id, String text) {
		Note n = new Note();
		n.setValue("id", id);
		n.setValue("text", text);
		return n;
	}

	static String text(String id) {
		return ((Note) NOTES.findOne("id = ?", new String[] { id }, null)).text;
	}

	@Before
	public void createTable() {
		DatabaseManager.getDatabase().execSQL(NOTES.getDefinitionQuery());
	}

	@Test
	public void rowsAreInsertedFoundReplacedUpdatedAndDeleted() {
		note("1", "a").insert();
		note("2", "b").insert();
		note("2", "dup").insert(); // the definition's PRIMARY KEY refuses a second row with key 2
		// replace overwrites row 1, so there are still two rows and row 1 now reads c, while the
		// refused duplicate left row 2 as b.
		note("1", "c").replace();
		assertEquals(2, NOTES.findAll().length);
		assertEquals("c", text("1"));
		assertEquals("2", ((Note) NOTES.findAll("id DESC")[0]).id);
		Note b = (Note) NOTES.findOne("text = ?", new String[] { "b" }, null);
		b.setValue("text", "d");
		// update writes only the row it is called on: row 2 becomes d while row 1 keeps c.
		b.update();
		assertEquals("d", text("2"));
		assertEquals("c", text("1"));
		b.delete();
		assertFalse(NOTES.hasId("2"));
		assertTrue(NOTES.hasId("1"));
		// The table's delete takes a raw where clause, here with the value inlined and no
		// arguments.
		NOTES.delete("id = '1'", null);
		assertFalse(NOTES.hasId("1"));
	}

	@Test
	public void uploadSavesEtagAndKeepsTableWhenNotModified() {
		NewsCategoryTable table = NewsCategoryTable.getInstance();
		AlterArtApp app = (AlterArtApp) app();
		String url = Utils.makeSourceUrl(app, table.getName(), app.ACCEPTABLE_LANGUAGES);
		// The first upload fills both categories and saves the response's etag, which
		// getEtagForUrl returns with the ?etag= prefix.
		table.upload(app, url, app.db_version);
		assertEquals(2, table.findAll().length);
		assertTrue(Utils.getEtagForUrl(app, url, app.db_version).startsWith("?etag="));

		table.delete("id = ?", new String[] { "1" });
		table.upload(app, url, app.db_version); // same etag: NOT MODIFIED
		// A not-modified answer leaves the table as it is, so the deleted row is not restored.
		assertEquals(1, table.findAll().length);

		// Replacing the saved etag makes the next request a full one, which brings row 1 back.
		Utils.saveEtag(url, "stale", "0");
		table.upload(app, url, app.db_version);
		assertEquals(2, table.findAll().length);
	}

	@Test
	public void batchInsertReportsEachRowToEveryListenerAndRollsBackOnFailure() {
		NoteTable table = new NoteTable();
		List<Object> first = new ArrayList<Object>(), second = new ArrayList<Object>();
		// Each listener gets events whose old value is the batch size and whose new value is the
		// count inserted so far: the two-row batch gives 2/1 and 2/2, the one-row batch 1/1.
		table.addChangeListener(e -> first.add(e.getOldValue() + "/" + e.getNewValue()));
		table.addChangeListener(e -> second.add(e.getOldValue() + "/" + e.getNewValue()));
		table.batchInsert(new DatabaseRow[] { note("1", "a"), note("2", "b") });
		table.batchInsert(new DatabaseRow[] { note("3", "c") });
		assertEquals(List.of("2/1", "2/2", "1/1"), first);
		assertEquals(first, second);
		assertEquals(3, NOTES.findAll().length);

		// a row without its text fails: the rows before it in the batch are rolled back
		assertThrows(NullPointerException.class, () -> table.batchInsert(new DatabaseRow[] { note("4", "d"), note("5", null) }));
		// Row 4 was inserted before row 5 failed, so its absence shows the whole batch was undone.
		assertFalse(NOTES.hasId("4"));
		note("4", "d").insert(); // the database is usable again after the rollback
		assertTrue(NOTES.hasId("4"));

		// a table left without its text column by an earlier version: the failed save reaches the caller
		DatabaseManager.getDatabase().execSQL("drop table h_note");
		DatabaseManager.getDatabase().execSQL("create table h_note(id text, PRIMARY KEY(id))");
		assertThrows(SQLiteException.class, () -> table.batchInsert(new DatabaseRow[] { note("6", "e") }));
	}

	@Test
	public void rowsAreFilledFromJson() throws JSONException {
		// Keys that are not columns, like x, are ignored; a missing column such as text raises
		// JSONException.
		Note n = (Note) NOTES.translateJSONToDBRow(new JSONObject("{\"id\":\"7\",\"text\":\"from json\",\"x\":1}"), NOTES);
		assertEquals("7", n.id);
		assertEquals("from json", n.text);
		assertThrows(JSONException.class, () -> NOTES.translateJSONToDBRow(new JSONObject("{\"id\":\"8\"}"), NOTES));

		AlterArtApp app = (AlterArtApp) app();
		NewsCategory stale = new NewsCategory();
		stale.setValue("id", "1");
		stale.setValue("name", "old");
		stale.setValue("rev", "0");
		stale.insert();
		// Refetching row 1 from the category source replaces the stale values in the object and in
		// the stored row, rev included.
		stale.uploadRow(app, Utils.makeSourceUrl(app, "news_category_item", app.ACCEPTABLE_LANGUAGES), "1");
		assertEquals("Concerts", stale.name);
		NewsCategory stored = (NewsCategory) NewsCategoryTable.getInstance().findOne("id = ?", new String[] { "1" }, null);
		assertEquals("Concerts", stored.name);
		assertEquals("1", stored.rev);
		stale.uploadRow(app, "http://backend.example/app/register.html", "1"); // not JSON: the row stays
		assertEquals("Concerts", stale.name);
	}
}

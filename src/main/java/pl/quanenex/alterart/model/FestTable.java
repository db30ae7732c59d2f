/*
 * Declares the fest_item table and its Fest rows, and picks the first, second or third fest by
 * numeric id order; each pick runs a fresh query over the whole table.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;

public class FestTable extends AlterArtDatabaseTable {
	private static FestTable _instance = null;
	
	public static FestTable getInstance() {
		if(_instance == null) {
			_instance = new FestTable();
		}
		
		return _instance;
	}
	
	@Override
	public Fest doMakeRow() {
		return new Fest();
	}

	@Override
	protected void setup() {
		setName("fest_item");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("body"));
		addDataColumn(new DatabaseColumn("www"));
		addDataColumn(new DatabaseColumn("img"));
		addDataColumn(new DatabaseColumn("rev"));
	}

	public Fest getFirstFest() {
		return getFestAt(0);
	}

	public Fest getSecondFest() {
		return getFestAt(1);
	}

	public Fest getThirdFest() {
		return getFestAt(2);
	}

	/**
	 * Ids are stored as text, so they are ordered as numbers ("9" before "10"); null when there
	 * are fewer rows.
	 */
	private Fest getFestAt(int index) {
		// Ties on the cast value, such as non-numeric ids that SQLite casts to 0, fall back to
		// text order. With ids 10, 2 and 9, getSecondFest gets 9.
		DatabaseRow[] fests = findAll("CAST(id AS INTEGER), id");
		return index < fests.length ? (Fest) fests[index] : null;
	}
}

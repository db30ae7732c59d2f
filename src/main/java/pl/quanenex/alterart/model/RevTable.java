/*
 * Describes the rev table as a singleton with table_name as its key column and lang and rev as
 * data; unlike the content tables it extends DatabaseTable directly and offers no JSON conversion.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class RevTable extends DatabaseTable {
	private static RevTable _instance = null;
	
	public static RevTable getInstance() {
		if(_instance == null) {
			_instance = new RevTable();
		}
		
		return _instance;
	}
	
	@Override
	public Rev doMakeRow() {
		return new Rev();
	}

	@Override
	protected void setup() {
		setName("rev");	
		addKeyColumn(new DatabaseColumn("table_name"));
		addDataColumn(new DatabaseColumn("lang"));
		addDataColumn(new DatabaseColumn("rev"));
	}
	

}

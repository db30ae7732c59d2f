/*
 * Describes the user_point table as a singleton keyed on id with name and latlng columns; it has
 * no JSON conversion, and UserPoint.getNextId reads its highest id to number new rows.
 */
package pl.quanenex.alterart.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class UserPointTable extends DatabaseTable {
	private static UserPointTable _instance = null;
	
	public static UserPointTable getInstance() {
		if(_instance == null) {
			_instance = new UserPointTable();
		}
		
		return _instance;
	}
	
	@Override
	public UserPoint doMakeRow() {
		return new UserPoint();
	}

	@Override
	protected void setup() {
		setName("user_point");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("latlng"));
	}
	

}

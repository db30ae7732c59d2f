/*
 * Describes the place_item table as a singleton: setup registers id as key and five data columns,
 * doMakeRow supplies blank Place rows, and translateJSONToRow builds a Place from a JSON object.
 */
package pl.quanenex.alterart.model;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;

public class PlaceTable extends AlterArtDatabaseTable {
	private static PlaceTable _instance = null;
	
	public static PlaceTable getInstance() {
		if(_instance == null) {
			_instance = new PlaceTable();
		}
		
		return _instance;
	}
	
	@Override
	public Place doMakeRow() {
		return new Place();
	}

	@Override
	protected void setup() {
		setName("place_item");	
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("body"));
		addDataColumn(new DatabaseColumn("address"));
		addDataColumn(new DatabaseColumn("latlng"));
		addDataColumn(new DatabaseColumn("rev"));
	}
	
	public Place translateJSONToRow(JSONObject input) throws JSONException {
		Place place = new Place();

		// Values are copied as strings for every column of the shared instance; a missing key
		// aborts with JSONException.
		for (DatabaseColumn col : getInstance().getColumns()) {
			place.setValue(col.getName(), input.getString(col.getName()));
		}

		return place;
	}
}

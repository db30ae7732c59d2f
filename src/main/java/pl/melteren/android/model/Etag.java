/*
 * One EtagTable row. readMap casts url, etag and expires from the column map to String, and
 * getTable ties the row to the shared EtagTable.
 */
package pl.melteren.android.model;

import java.util.HashMap;

public class Etag extends DatabaseRow {
	public String url;
	public String etag;
	public String expires;

	@Override
	public void readMap(HashMap<String, Object> input) {
		url = (String) input.get("url");
		etag = (String) input.get("etag");
		expires = (String) input.get("expires");
	}

	@Override
	public EtagTable getTable() {
		return EtagTable.getInstance();
	}
}

/*
 * One media row of a Facebook post. readMap casts id, post_id, src and href from a column map to
 * String, and FbPost.getPostMedia finds these rows by post_id. getTable returns the shared
 * FbPostMediaTable.
 */
package pl.quanenex.alterart.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class FbPostMedia extends DatabaseRow{
	public String id;
	public String post_id;
	public String src;
	public String href;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		post_id = (String) input.get("post_id");
		src = (String) input.get("src");
		href = (String) input.get("href");		
	}

	@Override
	public FbPostMediaTable getTable() {
		return FbPostMediaTable.getInstance();
	}

}

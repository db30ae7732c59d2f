package pl.quanenex.alterart.model;

import java.util.ArrayList;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class FbPost extends DatabaseRow{
	public String id;
	public String message;
	public String name;
	public String href;
	/**
	 * Seconds since the epoch.
	 */
	public String created_at;
	
	@Override
	public void readMap(HashMap<String, Object> input) {
		id = (String) input.get("id");
		message = (String) input.get("message");
		name = (String) input.get("name");
		href = (String) input.get("href");
		created_at = (String) input.get("created_at");		
	}

	@Override
	public FbPostTable getTable() {
		return FbPostTable.getInstance();
	}

	/**
	 * A value missing from the feed is stored as the text "null", so that counts as null too.
	 */
	public String getMessageOrNameIfNull() {
		if (message == null || message.length() == 0 || message.equals("null"))
			return name;
		return message;
	}

	public ArrayList<FbPostMedia> getPostMedia() {
		ArrayList<FbPostMedia> media = new ArrayList<FbPostMedia>();
		for (DatabaseRow row : FbPostMediaTable.getInstance().find("post_id = ?", new String[] { id }, null))
			media.add((FbPostMedia) row);
		return media;
	}
}

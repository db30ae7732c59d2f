/*
 * Turns JSON into lists of maps from column name to value, one map per row. The two-argument
 * constructor fetches an API answer at once, which the status, etag, expires and data readers then
 * read. The Facebook methods ignore that answer and ask the Graph API for the fan page's feed
 * instead. They rely on FacebookConnector.initiate having set the session, page id and post limit.
 */
package pl.melteren.android.json;

import android.os.Bundle;

import com.facebook.android.FacebookError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.util.FacebookConnector;

/**
 * Reads rows for a table: from an API answer {"status", "etag", "expires", "data": [...]} or from
 * the fan page feed of the Graph API.
 */
public class JSONObjectRetriever {

	private DatabaseTable table;
	/**
	 * Stays null with the one-argument constructor, so getStatus, getEtag, getExpires and
	 * retrieveData need the two-argument form.
	 */
	private JSONObject json;

	public JSONObjectRetriever(DatabaseTable table) {
		this.table = table;
	}

	public JSONObjectRetriever(DatabaseTable table, String url) throws JSONException {
		this.table = table;
		// The request runs inside the constructor, so a network failure or malformed body surfaces
		// here as a JSONException.
		this.json = BasicJsonReader.getJsonFrom(url);
	}

	public String getStatus() throws JSONException {
		return json.getString("status");
	}

	public String getEtag() throws JSONException {
		return json.getString("etag");
	}

	public long getExpires() throws JSONException {
		return json.getLong("expires");
	}

	/**
	 * One map per element of data, holding the string value of each column of the table.
	 */
	public ArrayList<HashMap<String, Object>> retrieveData() throws JSONException {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		JSONArray data = json.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (DatabaseColumn column : table.getColumns()) {
				// getString throws when an item lacks a column, so one incomplete element fails
				// the whole call instead of being skipped.
				map.put(column.getName(), item.getString(column.getName()));
			}
			result.add(map);
		}
		return result;
	}

	/**
	 * Rows of fb_post: id, message, name, href (the post's link), created_at (epoch seconds).
	 * Missing values are stored as "null".
	 */
	public ArrayList<HashMap<String, Object>> retrieveFBPosts() throws JSONException, FacebookError {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		// Each call makes its own feed request, so reading posts and then media takes two
		// requests.
		JSONArray posts = getFeed();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// opt gives null for an absent key, and String.valueOf turns that into the text
			// "null", which FbPost.getMessageOrNameIfNull checks for.
			map.put("id", String.valueOf(post.opt("id")));
			map.put("message", String.valueOf(post.opt("message")));
			map.put("name", String.valueOf(post.opt("name")));
			map.put("href", String.valueOf(post.opt("link")));
			map.put("created_at", String.valueOf(post.opt("created_time")));
			result.add(map);
		}
		return result;
	}

	/**
	 * Rows of fb_post_media from each post's attachment.media: id ("<post id>_<index>"), post_id,
	 * src, href.
	 */
	public ArrayList<HashMap<String, Object>> retrieveFBPostsMedia() throws JSONException, FacebookError {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		JSONArray posts = getFeed();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			JSONObject attachment = post.optJSONObject("attachment");
			// A post without an attachment, or an attachment without a media array, adds no rows.
			JSONArray media = (attachment == null) ? null : attachment.optJSONArray("media");
			if (media == null) {
				continue;
			}
			String postId = post.getString("id");
			for (int j = 0; j < media.length(); j++) {
				JSONObject item = media.getJSONObject(j);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The id comes from the item's position, e.g. the third media item of post 12_34
				// gets 12_34_2, so ids are unique within a post.
				map.put("id", postId + "_" + j);
				map.put("post_id", postId);
				map.put("src", String.valueOf(item.opt("src")));
				map.put("href", String.valueOf(item.opt("href")));
				result.add(map);
			}
		}
		return result;
	}

	private JSONArray getFeed() throws JSONException {
		Bundle params = new Bundle();
		// Caps how many posts one feed request returns.
		params.putString("limit", String.valueOf(FacebookConnector.maxPostFromWall));
		try {
			String response = FacebookConnector.facebook.request(FacebookConnector.fanSiteId + "/feed", params);
			return new JSONObject(response).getJSONArray("data");
		} catch (IOException e) {
			// The IOException is rewrapped so that callers handle a single checked exception type.
			throw new JSONException("Could not read the feed: " + e);
		}
	}
}

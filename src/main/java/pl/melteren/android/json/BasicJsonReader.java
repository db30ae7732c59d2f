package pl.melteren.android.json;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.util.Utils;

public class BasicJsonReader {

	/**
	 * GETs url and parses the body; a failed request is reported as a JSONException too.
	 */
	public static JSONObject getJsonFrom(String url) throws JSONException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String body = new String(Utils.getByteArrayFromStream(connection.getInputStream()), "UTF-8");
			connection.disconnect();
			return new JSONObject(body);
		} catch (IOException e) {
			throw new JSONException("Could not read " + url + ": " + e);
		}
	}
}

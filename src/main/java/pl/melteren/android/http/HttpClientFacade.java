/*
 * Sends an HTTP POST whose body is the form-encoded map and reads the whole response as UTF-8
 * text. Any IOException is printed and turned into an empty string, so callers never see the
 * exception.
 */
package pl.melteren.android.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import pl.melteren.android.util.Utils;

public class HttpClientFacade {

	/**
	 * Posts vars form-encoded and returns the response body, or "" when the request fails.
	 */
	public String post(String url, HashMap<String, String> vars) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> var : vars.entrySet()) {
				// The separator goes before every pair except the first, so a map of a=1 and b=2
				// gives a=1&b=2, in whatever order the map iterates.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(var.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(var.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// getOutputStream needs doOutput set first, so this must stay before the write.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			String result = new String(Utils.getByteArrayFromStream(connection.getInputStream()), "UTF-8");
			connection.disconnect();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}

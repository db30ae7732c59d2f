package pl.melteren.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	public static final String DEFAULT_IMAGE_URL = "http://media.example/pub/img/default.png";

	/**
	 * Downloads the image once and keeps it in the cache directory under id. A failed download or
	 * an undecodable image throws IOException.
	 */
	public static Drawable getImage(Context context, String id, String url) throws IOException {
		File file = new File(context.getCacheDir(), id);
		byte[] data = file.exists() ? Utils.getByteArrayFromStream(new FileInputStream(file)) : download(url);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new IOException("Cannot decode image " + url);
		}
		if (!file.exists()) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			return Utils.getByteArrayFromStream(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * A file name made from the url, e.g. "http://a.b/c.jpg" gives "http___a.b_c.jpg".
	 */
	public static String getImageId(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static String generateYoutubeImageLink(String videoId) {
		return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
	}

	/**
	 * The v parameter of a YouTube link, e.g. "http://www.youtube.com/watch?v=abc&t=1" gives
	 * "abc". A link without it is returned unchanged.
	 */
	public static String getYoutubeImageIdFromLink(String link) {
		int start = link.indexOf("v=");
		if (start < 0) {
			return link;
		}
		String id = link.substring(start + 2);
		int end = id.indexOf('&');
		return (end < 0) ? id : id.substring(0, end);
	}

	public static Drawable getDrawableFromByteArray(byte[] data) {
		return Drawable.createFromStream(new ByteArrayInputStream(data), null);
	}
}

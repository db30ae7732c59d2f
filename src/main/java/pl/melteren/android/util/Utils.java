/*
 * Static helpers shared by the app: view intents, source URLs, an etag cache, byte reading and
 * date formatting. Source URLs are built from the "sourceBaseUrl" string resource plus a language
 * code chosen from the device locale. makeSourceUrlWithEtag looks up a stored etag for the URL it
 * builds, and saveEtag writes one per URL. The date helpers take either "yyyy-MM-dd" strings or
 * Unix timestamps in seconds, and format them with the default locale and time zone.
 * notUpdatedToday and saveUpdateDate share one preferences file and a per-language key to pace
 * downloads.
 */
package pl.melteren.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.melteren.android.model.DatabaseManager;
import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.model.Etag;
import pl.melteren.android.model.EtagTable;

public class Utils {

	public static void createVideoIntent(String videoUrl, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
		context.startActivity(intent);
	}

	public static void createAudioIntent(String videoUrl, Context context) {
		Intent intent = new Intent();
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.parse(videoUrl), "audio/*");
	    context.startActivity(intent);
	    
	}

	private static String getSourceUrlForApp(Context context) {
		// The resource is found by name at run time; if it does not exist getIdentifier returns 0
		// and getString throws Resources.NotFoundException.
		int source_id = context.getResources().getIdentifier("sourceBaseUrl", "string", context.getPackageName());
		return context.getResources().getString(source_id);
	}

	public static String makeSourceUrl(Context context, String sufix, String[] acceptableLanguages) {
		// Parts are joined with no separator after the base, so language "pl" and suffix "news"
		// append "pl/get/news" directly to the base string.
		return getSourceUrlForApp(context) + getLanguage(context, acceptableLanguages) + "/get/" + sufix;
	}
	
	public static String makeSourceUrlNoLang(Context context, String sufix) {
		return getSourceUrlForApp(context) + sufix;
	}
	
	/**
	 * Device language "pl" with {"pl", "de"} returns "pl"; "fr" falls back to "en" even when "en"
	 * is not in the list.
	 */
	public static String getLanguage(Context context, String[] acceptableLanguages) {
		String configLanguage = context.getResources().getConfiguration().locale.getLanguage();
		for (int i = 0; i < acceptableLanguages.length; i++) {
			if (acceptableLanguages[i].equals(configLanguage)) {
				return configLanguage;
			}
		}
		return "en";
	}

	public static String makeSourceUrlWithEtag(Context context, String sufix, int version, String[] acceptableLanguages) {
		// The etag is looked up under this exact URL, without "/get/" and before any query, so
		// saveEtag must be called with the same string for a match.
		String url_without_etag = getSourceUrlForApp(context) + getLanguage(context, acceptableLanguages) + "/" + sufix;
		return url_without_etag + getEtagForUrl(context, url_without_etag, version);
	}
	
	public static String getEtagForUrl(Context context, String url, int version) {
		// init runs before getInstance so the etag table is set up for this version; saveEtag does
		// not call it.
		DatabaseManager.init(context, version);
		EtagTable et = EtagTable.getInstance();
		// sqlEscapeString quotes the URL and doubles any single quote, so the URL is matched as
		// one literal value.
		Etag etag = (Etag) et.findOne("url = " + DatabaseUtils.sqlEscapeString(url), null, null);
		// Returns "" when nothing is stored, otherwise e.g. "?etag=abc", ready to append to the
		// URL.
		return (etag == null) ? "" : ("?etag=" + etag.etag);
	}

	public static void saveEtag(String url, String etag, String expires) {
		EtagTable et = EtagTable.getInstance();
		// Updates the row already stored for this URL, or creates a new one, so each URL keeps a
		// single etag and expiry.
		Etag e = (Etag) et.findOne("url = " + DatabaseUtils.sqlEscapeString(url), null, null);
		if (e == null) {
			e = new Etag();
		}
		e.setValue("url", url);
		e.setValue("etag", etag);
		e.setValue("expires", expires);
		e.save();
	}

	public static byte[] getByteArrayFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int readLength = 0;

		// Loops until read returns -1 at end of stream; a read of 0 bytes writes nothing and tries
		// again.
		while (readLength >= 0) {
			readLength = is.read(buff);
			if (readLength > 0) {
				baos.write(buff, 0, readLength);
			}
		}

		//zamknij strumien
		is.close();
		byte[] data = baos.toByteArray();
		baos.close();

		return data;
	}

	//Convert Date String to Mmmmm dd, yyyy ---> date format
	@SuppressLint("SimpleDateFormat")
	public static String getMMMddyyyyFormatedDate(String date) {
		DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd"); //"2012-01-15"
		DateFormat outputDF = new SimpleDateFormat("MMM dd, yyyy"); //Jan 15, 2012

		try {
			// If parsing fails the input string is returned unchanged, e.g. "15/01/2012" comes
			// back as is.
			date = outputDF.format(inputDF.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
	
	//Convert Date String to dd-MM-yyyy ---> date format
	@SuppressLint("SimpleDateFormat")
	public static String getmmddyyFormatedDate(String date) {
		DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd"); //"2012-01-15"
		DateFormat outputDF = new SimpleDateFormat("dd-MM-yyyy"); //15-01-2012

		try {
			date = outputDF.format(inputDF.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
	
	//Convert Facebook Date to Mmmmm dd, yyyy ---> date format
	@SuppressLint("SimpleDateFormat")
	public static String getMMMddyyyyFormatedDateForFacebok(String date) {
		// Long.parseLong is outside the try, so a non-numeric string throws NumberFormatException
		// to the caller; seconds are multiplied by 1000 into milliseconds.
		Long l = Long.parseLong(date); 		// Convert date string to long (timestamp)
		Date d = new Date();
		d.setTime(l*1000);
		
		DateFormat outputDF = new SimpleDateFormat("MMM dd, yyyy"); //Jan 15, 2012
		
		try {
			date = outputDF.format(d);
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		return date;
	}
	
	//Convert Facebook Date to EEEE HH:mm ---> date format
	@SuppressLint("SimpleDateFormat")
	public static String getEEEEHHmmFormatedDate(String date) {
		
		Long l = Long.parseLong(date); 		// Convert date string to long (timestamp)
		Date d = new Date();
		d.setTime(l*1000);

		
		DateFormat outputDF = new SimpleDateFormat("EEEE HH:mm"); //Sunday 14:30
		
		try {
			date = outputDF.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	//Convert Facebook Date HH:mm
	@SuppressLint("SimpleDateFormat")
	public static String getHHmmFormatedDate(String date) {
		
		Long l = Long.parseLong(date); 		// Convert date string to long (timestamp)
		Date d = new Date();
		d.setTime(l*1000);
		
		DateFormat outputDF = new SimpleDateFormat("HH:mm"); //14:30
		
		try {
			date = outputDF.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	//Convert Facebook Date ddMMMM
	@SuppressLint("SimpleDateFormat")
	public static String getddMMMMFormatedDate(String date) {
		
		Long l = Long.parseLong(date); 		// Convert date string to long (timestamp)
		Date d = new Date();
		d.setTime(l*1000);
		
		DateFormat outputDF = new SimpleDateFormat("dd MMMM"); //15 January
		
		try {
			date = outputDF.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
		
	
	//Return Date object from timestamp
	public static Date convertTimestampToDate( Long time ) {
		// time is in seconds, e.g. 60 becomes 60000 ms after the epoch; a null Long throws on
		// unboxing.
		return new Date(time * 1000);
	}
	
	@SuppressLint("NewApi")
	public static Date convertTimestampToDate( Long time, TimeZone timezone) {
		Date date = new Date(time * 1000);
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(timezone);
		cal.setTime(date);
		return cal.getTime();
	}
	
	//Check if internet connection is available
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	//Check if no internet connection
	public static boolean noNetworkConnection(Context context) {
		return !isOnline(context);
	}

	// Read file contents from path.
	public static byte[] getBytesFromFilePath( String path ) {
		File myFile = new File( path );
		byte[] bytes = null;
		//convert file into array of bytes
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(myFile))) {
			// The buffer size is the file length cast to int; if opening or reading throws
			// IOException, such as for a missing file, the method returns null.
			bytes = new byte[(int) myFile.length()];
			bis.read(bytes, 0, bytes.length);
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
		}

		return bytes;
	}

	// Convert bytes to a lowercase hex string
	public static String bytesToHexString( byte[] bytes ) {
		StringBuffer result = new StringBuffer();
		for ( int i = 0; i < bytes.length; i++ ) {
			// Masking with 0xff stops sign extension: byte -1 gives "ff", not "ffffffff", and 0x0A
			// is padded to "0a".
			String temp = Integer.toHexString( bytes[i] & 0xff );
			if ( temp.length() == 1 ) {
				temp = "0" + temp;
			}
			result.append( temp );
		}
		return result.toString();
	}

	public static String removeUnwantedTagsFrom( String string ) {
		return string.replace( "&nbsp;", " " );
	}
	
	//Check if table is empty
	public static boolean isEmptyTable(DatabaseTable table) {
		// findAll is called and its array length checked, so every row is loaded just to test for
		// emptiness.
		return table.findAll().length == 0;
	}
	
	
	public static boolean notUpdatedToday(Context context, String[] acceptableLanguages) {
		SharedPreferences settings = context.getSharedPreferences("OPENER_PREFS", Context.MODE_PRIVATE);
		Time t = new Time();
		t.setToNow();
		// true if the last update was at least 1 hour ago or the saved time is not in the past
		long difference = t.toMillis(false) - settings.getLong("update_" + getLanguage(context, acceptableLanguages), 0);
		return (difference >= (60 * 60 * 1000) || difference <= 0);
	}

	//Save time when downloading last update (update time).
	public static void saveUpdateDate(Context context, String[] acceptableLanguages) {
		SharedPreferences settings = context.getSharedPreferences("OPENER_PREFS", Context.MODE_PRIVATE);
		Time t = new Time();
		t.setToNow();
		SharedPreferences.Editor editor = settings.edit();
		// Writes the same "update_" + language key that notUpdatedToday reads; commit writes
		// synchronously.
		editor.putLong("update_" + getLanguage(context, acceptableLanguages), t.toMillis(false));
		editor.commit();
	}

	// Changes array list to format example ("(id1, id2, id3, id4)") used in BD service
	public static String changeArrayListToBDString(ArrayList<?> list) {
		// [1, 2, 3] becomes "(1, 2, 3)" and an empty list becomes "()"; brackets inside element
		// strings are replaced too.
		return list.toString().replace('[', '(').replace(']', ')');
	}

	public static String addHttpIfNeeded(String url) {
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		return url;
	}
	
	//Log in DDMS
	public static void log(String tag, String message){
	  Log.i(tag, message);
	}

	
	public static int getDisplayWidth(Context context) {
		// Width in pixels of the default display.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
}

/*
 * Converts between coordinates and addresses by building query URLs for the Google geocoding web
 * service, passing them to BasicJsonReader.getJsonFrom and reading the returned JSON. Both methods
 * ask for Polish-language results and use only the first match.
 */
package pl.melteren.android.maps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.json.BasicJsonReader;

public class Geocoding {

		private static final String GOOGLE_GEO_API_URL = "http://maps.googleapis.com/maps/api/geocode/json";
	
		/**
		 * Reads formatted_address of the first result without checking status, so a missing or
		 * empty results array surfaces as a JSONException.
		 */
		public static String reverseGeocode(double latitude, double longitude) throws JSONException {
			
			String url = GOOGLE_GEO_API_URL + "?language=pl&latlng=" + latitude + "," + longitude + "&sensor=true";
			
			JSONObject location = BasicJsonReader.getJsonFrom(url);
			
			return location.getJSONArray("results").getJSONObject(0).getString("formatted_address");
		}

		public static Double[] geocodeAddress(String input) throws JSONException, UnsupportedEncodingException {
			
			// The address goes into the query form-encoded in UTF-8 (spaces as '+').
			String url = GOOGLE_GEO_API_URL + "?language=pl&address=" + URLEncoder.encode(input.trim(), "UTF-8") + "&sensor=true";
			
			JSONObject location = BasicJsonReader.getJsonFrom(url);
			
			// Stays null unless status is OK, so callers must null-check it; on success it holds
			// {latitude, longitude} in degrees.
			Double[] result = null;
			if(location.getString("status").equals("OK")){
				
				double lat = location.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
				double lng = location.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
				
				result = new Double[] {lat, lng};

			}
			 			
			return result;
		}
		
}

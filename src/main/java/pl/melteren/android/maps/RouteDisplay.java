/*
 * Builds a directions request URL from a start point, an end point, a travel mode and optional
 * waypoints, then turns the first returned route into a flat list of RouteStep objects, leg by leg
 * and step by step in response order. Setters only change fields; nothing is requested until
 * getRouteSteps, which reads the current state on each call.
 */
package pl.melteren.android.maps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.melteren.android.json.BasicJsonReader;

public class RouteDisplay {

	private String sensor = "false";
	private String language = "pl";
	private String distance;
	private String mode = "driving";
	/**
	 * Waypoints as lat,lng pairs joined by %7C, the URL-encoded '|': adding (52.1,21.0) then
	 * (52.2,21.1) gives 52.1,21.0%7C52.2,21.1.
	 */
	private String way_points = "";
	
	/**
	 * Stay 0.0 when setStartPoint or setEndPoint is never called.
	 */
	double start_latitude;
	double start_longitude;
	double end_latitude;
	double end_longitude;
	
	public void setStartPoint(double latitude, double longitude) {
		
		start_latitude = latitude;
		start_longitude = longitude;
	}

	public void setEndPoint(double latitude, double longitude) {
		
		end_latitude = latitude;
		end_longitude = longitude;
	}

	public void addToWaypoints(double latitude, double longitude) {
		
		if (way_points.length() > 0){
			way_points = way_points + "%7C";
		}
		
		way_points = way_points + latitude + "," + longitude;
	}
	
	public void clearWaypoints() {
		
		way_points = "";
	}
	
	public void setMode(String mode) {
		
		this.mode = mode;
	}
	
	private String makeRequestUrl() {
		
		String url = "http://maps.googleapis.com/maps/api/directions/json?";

		url = url + "origin=" + start_latitude + "," + start_longitude;
		url = url + "&destination=" + end_latitude + "," + end_longitude;
		url = url + "&sensor=" + sensor;
		url = url + "&language=" + language;
		url = url + "&mode=" + mode;
		
		// The waypoints parameter is left out entirely when none were added.
		if (way_points.length() > 0){
			url = url + "&waypoints=" + way_points;
		}
		
		return url;
	}
	
	public List<RouteStep> getRouteSteps() throws RouteRetrieveException {
		
		List<RouteStep> route_steps = new ArrayList<RouteStep>();
		
		try {
			String url = makeRequestUrl();
			
			JSONObject directions = BasicJsonReader.getJsonFrom(url);
			
	        // optString gives an empty string for a missing status, which then fails the OK check.
	        String status = directions.optString("status");    
	  
	        if (status.equals("OK")) {
	        	JSONArray route_array = directions.optJSONArray("routes");            
	        	JSONObject route_object = (JSONObject) route_array.get(0);
	        	JSONArray legs = route_object.getJSONArray("legs");

				for (int i = 0; i < legs.length(); i++) {
					JSONObject leg = (JSONObject) legs.get(i);
					JSONArray steps = leg.getJSONArray("steps");
					for (int j = 0; j < steps.length(); j++) {
						
						JSONObject json_step = steps.getJSONObject(j);
						
						RouteStep route_step = new RouteStep(json_step);
						
						route_steps.add(route_step);
					}
					
				}            	
	        } else {
        	
	        	throw new RouteRetrieveException("Could not get route directions");
	        } 

		} catch (Exception e) {
			// Every failure, including the status exception thrown above and a missing or empty
			// routes array, is caught here, logged and rethrown with the same message, so callers
			// only ever see RouteRetrieveException.
			e.printStackTrace();
	        	
        	throw new RouteRetrieveException("Could not get route directions");
		}
		
		return route_steps;
	}
	
	public class RouteRetrieveException extends Exception {
	    public RouteRetrieveException(String message) {
            super(message);
	    }
	}

	public String getDistance() {
		return distance;
	}

}

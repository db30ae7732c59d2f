/*
 * Draws a route on a MapView as a semi-transparent stroked line through a list of GeoPoints. The
 * list either arrives ready-made or is decoded from each RouteStep's encoded polyline. While
 * decoding, the latitude and longitude bounds are tracked so the map can zoom to the route's span
 * and animate to its centre. draw reprojects every point to screen pixels on each call, so the
 * line follows panning and zooming.
 */
package pl.melteren.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends Overlay {
		
		ArrayList<GeoPoint> mPoints = new ArrayList<GeoPoint>(); 
		/**
		 * Bounds in microdegrees (E6), filled only by decodePoints; the ready-made point
		 * constructor leaves them at zero.
		 */
		private int highest_latitude;
		private int lowest_latitude;
		private int highest_longitude;
		private int lowest_longitude;
		private GeoPoint center_point;
		
		private boolean animate = true;
		
		private int path_width = 7;
		private int path_color = Color.rgb(3, 73, 146);

		public RouteOverlay(ArrayList<GeoPoint> geo_points, MapView mv) {
			
			super();
			mPoints = geo_points; 
		}

		public RouteOverlay(List<RouteStep> routeSteps, MapView mapView) {

			super();
			decodePoints(routeSteps, mapView);
				
		}
			
		public RouteOverlay(List<RouteStep> routeSteps, MapView mapView, boolean animate) {

			super();
			this.animate = animate;
			decodePoints(routeSteps, mapView);
				
		}
			

		/**
		 * With no steps nothing changes: mPoints keeps its empty initial list and the map is not
		 * moved.
		 */
		private void decodePoints(List<RouteStep> steps, MapView mv) {
			
			if(steps.size() > 0){
				mPoints = new ArrayList<GeoPoint>();
				
				for(int i = 0; i < steps.size(); i++) {
					List<GeoPoint> polyLineGeoPoints = decodePoly(steps.get(i).polyline);
					
					for (int ii = 0; ii < polyLineGeoPoints.size(); ii++) { 
						GeoPoint current = polyLineGeoPoints.get(ii);
						mPoints.add(current);
						
			            // The first point seeds all four bounds.
			            if (current.getLatitudeE6() > highest_latitude || mPoints.size() == 1) {
			            	highest_latitude = current.getLatitudeE6();
			            }
			            if (current.getLatitudeE6() < lowest_latitude || mPoints.size() == 1) {
			            	lowest_latitude = current.getLatitudeE6();
			            }
			            
			            if (current.getLongitudeE6() > highest_longitude || mPoints.size() == 1) {
			            	highest_longitude = current.getLongitudeE6();
			            }
			            if (current.getLongitudeE6() < lowest_longitude || mPoints.size() == 1) {
			            	lowest_longitude = current.getLongitudeE6();
			            }
			            
					}
				}
				
	       		MapController mMapController = mv.getController();
	        	  
				// Midpoint of the bounds, e.g. latitudes 52000000 to 52400000 give 52200000;
				// zoomToSpan gets the full spans so every point fits.
				center_point = new GeoPoint(
						lowest_latitude + (highest_latitude - lowest_latitude)/2, 
						lowest_longitude + (highest_longitude - lowest_longitude)/2);
				
				if(animate) {
					
	        		mMapController.zoomToSpan(highest_latitude - lowest_latitude, highest_longitude - lowest_longitude);          
	        		mMapController.animateTo(center_point);
				}
			}
		}

		public boolean draw(Canvas canvas, MapView mv, boolean shadow, long when) {
	                super.draw(canvas, mv, shadow);                   
	                drawPath(mv, canvas);
	                return true;
		}
			
		public void setPathWidth(int width) {
			
			path_width = width;
		}
		
		public void setPathColor(int color) {
			
			path_color = color;
		}
		
		
		public void drawPath(MapView mv, Canvas canvas) {
			int x1 = -1, y1 = -1, x2 = -1, y2 = -1;
				
			Paint paint = new Paint();
			paint.setColor(path_color);
			paint.setAlpha(190);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(path_width);

			Path path = new Path();

			// Each point after the first adds one separate segment from itself back to the
			// previous point, so points A, B, C give segments B-A and C-B.
			for(int i = 0; i < mPoints.size(); i++){            
		            Point point = new Point();
		            mv.getProjection().toPixels(mPoints.get(i), point);
		            x2 = point.x;
		            y2 = point.y;
		            if(i > 0){
		                    path.moveTo(x2, y2);
		                    path.lineTo(x1,y1);
		            }
		            x1 = x2; 
		            y1 = y2;
			} 

			canvas.drawPath(path, paint);        
	}
			
	// Decodes an encoded polyline string into a list of points
	private List<GeoPoint> decodePoly(String encoded) {
	        List<GeoPoint> poly = new ArrayList<GeoPoint>();
	        int index = 0, len = encoded.length();
	        int lat = 0, lng = 0;

	        // Each pass reads two varints, latitude then longitude. A char minus 63 yields six
	        // bits: the low five are placed least-significant first, and 0x20 means more chunks
	        // follow. The low bit of the total is the sign, so 6 decodes to 3 and 5 to ~2 = -3.
	        // Values are deltas added to the previous point; a truncated string makes charAt
	        // throw.
	        while (index < len) {
	            int b, shift = 0, result = 0;
	            do {
	                b = encoded.charAt(index++) - 63;
	                result |= (b & 0x1f) << shift;
	                shift += 5;
	            } while (b >= 0x20);
	            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	            lat += dlat;

	            shift = 0;
	            result = 0;
	            do {
	                b = encoded.charAt(index++) - 63;
	                result |= (b & 0x1f) << shift;
	                shift += 5;
	            } while (b >= 0x20);
	            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	            lng += dlng;

	            // Polyline units are 1e-5 degrees and GeoPoint takes 1e-6, so 5200000 becomes 52.0
	            // and then 52000000.
	            GeoPoint p = new GeoPoint
	                ((int) ((lat / 1E5) * 1E6),
	                 (int) ((lng / 1E5) * 1E6));
	            poly.add(p);
	        }

	        return poly;
	    }
		
}

package pl.melteren.android.maps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a directions leg.
 */
public class RouteStep {

	/** Encoded polyline of the step, as in step.polyline.points. */
	public String polyline;

	public RouteStep(JSONObject step) throws JSONException {
		polyline = step.getJSONObject("polyline").getString("points");
	}
}

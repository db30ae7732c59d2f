/*
 * Finds the fixed containers of the main screen by id and inflates the element layouts that go
 * into them. The header and menu helpers only inflate and leave adding to the caller. The content
 * and map helpers add the element to the parent themselves and return its inner view, not the
 * element's root.
 */
package pl.melteren.android.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.melteren.android.R;

/**
 * Parts of the hqs_main screen: its containers, and the header, menu, content and map elements
 * inflated from the hqs_content_element_* layouts.
 */
public class HQSContentElements {

	public static LinearLayout getXMain(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.main_id);
	}

	public static RelativeLayout getXMainHeaderAndMenu(Activity activity) {
		return (RelativeLayout) activity.findViewById(R.id.main_header_and_menu_id);
	}

	public static LinearLayout getFront(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.main_front_id);
	}

	/**
	 * Inflated with the parent's layout params; the caller adds it.
	 */
	public static View addHeader(Activity activity, ViewGroup parent) {
		return LayoutInflater.from(activity).inflate(R.layout.hqs_content_element_header, parent, false);
	}

	public static View addMenu(Activity activity, ViewGroup parent) {
		return LayoutInflater.from(activity).inflate(R.layout.hqs_content_element_menu, parent, false);
	}

	public static View addAndGetContent(Activity activity, ViewGroup parent) {
		// Passing the parent with attachToRoot false applies the parent's layout params without
		// adding the view. The explicit addView then puts the element in the tree before its inner
		// view is returned.
		View element = LayoutInflater.from(activity).inflate(R.layout.hqs_content_element_content, parent, false);
		parent.addView(element);
		return element.findViewById(R.id.content_element_content_id);
	}

	public static View addAndGetMap(Activity activity, ViewGroup parent) {
		View element = LayoutInflater.from(activity).inflate(R.layout.hqs_content_element_map, parent, false);
		parent.addView(element);
		return element.findViewById(R.id.content_element_map_id);
	}
}

/*
 * Mutable holder for one row of a full data list. Every field starts null and is set through its
 * setter. barColor and url have setters but no getters in this class.
 */
package pl.quanenex.alterart.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * list item data for full data lists (CustomListAdapter, CustomArrayAdapter)
 * 
 */
public class CustomListData {
	private String id;
	private String header;
	private String textShort;
	private String date;
	/**
	 * A picture ready to show, not a URL to load.
	 */
	private Drawable drawable;
	private String barColor;
	private String url;
	/**
	 * When set, a row click opens this instead of the adapter-wide intent.
	 */
	private Intent intentToStart;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return this.header;
	}

	public void setTextShort(String textShort) {
		this.textShort = textShort;
	}

	public String getTextShort() {
		return this.textShort;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return this.drawable;
	}

	public void setBarColor(String barColor) {
		this.barColor = barColor;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIntentToStart(Intent intent) {
		this.intentToStart = intent;
	}

	/**
	 * Null unless setIntentToStart was called.
	 */
	public Intent getIntentToStart() {
		return this.intentToStart;
	}
}

/*
 * Holds the data for one row of a details list: an ordinal lp, a field type and value, an optional
 * drawable, and a bar colour with a side marker. The three setCustomListItemDataRow overloads fill
 * several fields at once. Only the drawable overload sets the image, and there is no separate
 * setter for it, while the others leave it unchanged.
 */
package pl.quanenex.alterart.list;

import android.graphics.drawable.Drawable;

/**
 * list item data for default details layout list
 * 
 */
public class CustomListItemData {
	// detail fields
	private int lp = 0;
	private String field_type = "";
	private String field_value = "";
	/**
	 * An int marker of which side the colour bar is on, 0 by default.
	 */
	private int color_side = 0;
	private String barColor = "";
	private Drawable field_drawable;

	public void setLp(int lp) {
		this.lp = lp;
	}

	public int getLp() {
		return this.lp;
	}

	public void setFieldType(String field_type) {
		this.field_type = field_type;
	}

	public String getFieldType() {
		return this.field_type;
	}

	public void setFieldValue(String field_value) {
		this.field_value = field_value;
	}

	public String getFieldValue() {
		return this.field_value;
	}

	public void setBarColorSide(int side_value) {
		this.color_side = side_value;
	}

	public int getBarColorSide() {
		return this.color_side;
	}

	public void setBarColor(String bar_color) {
		this.barColor = bar_color;
	}

	public String getBarColor() {
		return this.barColor;
	}

	public Drawable getDrawable() {
		return this.field_drawable;
	}

	/**
	 * Sets only the row's ordinal, type and value, leaving colour, side and drawable unchanged.
	 */
	public void setCustomListItemDataRow(int lp, String type, String value) {
		this.lp = lp;
		this.field_type = type;
		this.field_value = value;
	}

	public void setCustomListItemDataRow(int lp, String type, String value,
			int color_side, String color) {
		this.lp = lp;
		this.field_type = type;
		this.field_value = value;
		this.color_side = color_side;
		this.barColor = color;
	}

	/**
	 * Sets the drawable in place of a value, so field_value keeps its earlier content, or "" if
	 * none was set.
	 */
	public void setCustomListItemDataRow(int lp, String type,
			Drawable drawable, int color_side, String color) {
		this.lp = lp;
		this.field_type = type;
		this.field_drawable = drawable;
		this.color_side = color_side;
		this.barColor = color;
	}
}

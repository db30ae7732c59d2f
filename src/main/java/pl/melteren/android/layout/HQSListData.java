/*
 * Holds one list row. Code sets its public fields directly and reads them through getters. Only
 * the selected flag is private: it starts false and changes only through setSelected.
 */
package pl.melteren.android.layout;

/**
 * One row of HQSListAdapter. type names the fields to fill, e.g. "title,image", or holds
 * "separator".
 */
public class HQSListData {

	public String id;
	/**
	 * Starts as an empty string rather than null, so getType returns null only if a caller assigns
	 * null.
	 */
	public String type = "";
	public String title;
	public String text;
	public String date;
	public String image_url;
	public byte[] image_byte_array;
	public String custom_string_1;
	public String custom_string_2;
	public String custom_string_3;
	private boolean selected = false;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}

	public String getImageUrl() {
		return image_url;
	}

	public byte[] getImageByteArray() {
		return image_byte_array;
	}

	public String getCustom_string_1() {
		return custom_string_1;
	}

	public String getCustom_string_2() {
		return custom_string_2;
	}

	public String getCustom_string_3() {
		return custom_string_3;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

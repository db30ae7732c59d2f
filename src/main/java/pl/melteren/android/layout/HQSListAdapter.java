/*
 * An ArrayAdapter that inflates a fresh row per position and fills its title, text, date, image
 * and three custom string views from the matching HQSListData item. Each field is shown when its
 * use flag is on or when the item's type string contains the field's name. Per-row click listeners
 * come from the AdapterOnClickInterface objects registered with addOnclickItem. getFilterIds reads
 * the selected flags of the list passed to the constructor. getView reads the layouts, flags,
 * fonts and listeners on every call, so they should be set before the list is shown.
 */
package pl.melteren.android.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.melteren.android.R;
import pl.melteren.android.util.ImageUtil;

public class HQSListAdapter extends ArrayAdapter<HQSListData> {

	protected Context context = null;

	/**
	 * These two lists are parallel. Index i of onClickLayoutIds pairs with index i of
	 * onClickListenersObjects, and addOnclickItem appends to both so the pairs stay aligned.
	 */
	private ArrayList<Integer> onClickLayoutIds = new ArrayList<Integer>();
	private ArrayList<AdapterOnClickInterface> onClickListenersObjects = new ArrayList<AdapterOnClickInterface>();

	/**
	 * Layout resource IDs start at 0 and are inflated directly in getView, so setListItemLayout
	 * must be called first, and setListItemSeparatorLayout too when separators are used.
	 */
	private int list_item_layout = 0;
	private int list_itemseparator_layout = 0;
	/**
	 * Each flag forces its field for every row, even when the item's type string does not name it.
	 */
	private Boolean use_title = false;
	private Boolean use_text = false;
	private Boolean use_date = false;
	private Boolean use_image = false;
	private Boolean use_image_byte_array = false;
	private Boolean use_separators = false;
	private Boolean use_custom_string_1 = false;
	private Boolean use_custom_string_2 = false;
	private Boolean use_custom_string_3 = false;

	/**
	 * font is used only inside setFont, as a fallback for the title, text and date fonts.
	 */
	private Typeface font = null;
	private Typeface title_font = null;
	private Typeface text_font = null;
	private Typeface date_font = null;
	private Typeface custom_string_font = null;

	private int default_image = 0;

	private LayoutInflater inflater;

	// Filter_data
	private ArrayList<HQSListData> list_data;

	public HQSListAdapter(Context context, ArrayList<HQSListData> array) {
		// The resource argument is 0 because getView inflates its own layouts instead of relying
		// on ArrayAdapter's default row.
		super(context, 0, array);
		inflater = LayoutInflater.from(context);

		this.context = context;
		list_data = array;
	}

	public void setListItemLayout(int layout) {
		this.list_item_layout = layout;
	}

	public void setListItemSeparatorLayout(int layout) {
		this.list_itemseparator_layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View result;

		// The type is matched by substring, so one type can name several parts. For example,
		// "separator_title" with use_separators on gets the separator layout and also a title.
		if (use_separators && getItem(position).getType().contains("separator")) {
			result = inflater.inflate(list_itemseparator_layout, parent, false);
			result.setClickable(false);
		} else {
			// convertView is never reused, so each call inflates a new row.
			result = inflater.inflate(list_item_layout, parent, false);
		}

		if (use_title || getItem(position).getType().contains("title")) {
			setTitle(result, position);
		}

		if (use_text || getItem(position).getType().contains("text")) {
			setText(result, position);
		}

		if (use_date || getItem(position).getType().contains("date")) {
			setDate(result, position);
		}

		if (use_image || getItem(position).getType().contains("image")) {
			setImage(result, position);
		}

		// Unlike the other fields, the byte-array image is chosen only by its flag, never by the
		// item type.
		if (use_image_byte_array) {
			setImageFromByteArray(result, position);
		}

		if (use_custom_string_1 || getItem(position).getType().contains("custom_string_1")) {
			setCustomString1(result, position);
		}

		if (use_custom_string_2 || getItem(position).getType().contains("custom_string_2")) {
			setCustomString2(result, position);
		}

		if (use_custom_string_3 || getItem(position).getType().contains("custom_string_3")) {
			setCustomString3(result, position);
		}

		// Separator types get no click listeners even when use_separators is off, because this
		// check looks only at the type string.
		if (!getItem(position).getType().contains("separator")) {
			for (int onClickLayoutCounter = 0; onClickLayoutCounter < onClickLayoutIds.size(); onClickLayoutCounter++) {
				setOnclickForItem(result, onClickLayoutCounter, position);
			}
		}

		return result;
	}

	private void setOnclickForItem(View convertView, int onClickLayoutCounter, int position) {
		// The child is found by the registered ID, and the listener is made for this row's item. A
		// null factory leaves that child without a listener.
		View child = convertView.findViewById(onClickLayoutIds.get(onClickLayoutCounter));
		if (onClickListenersObjects.get(onClickLayoutCounter) != null) {
			child.setOnClickListener(onClickListenersObjects.get(onClickLayoutCounter).createOnClickListener(
					onClickLayoutIds.get(onClickLayoutCounter), getItem(position)));
		}
	}

	protected void setImage(View convertView, int position) {

		// A null or empty URL leaves the image view as inflated. The progress view is handed over
		// before the URL so the image view can use it while loading.
		if (getItem(position).getImageUrl() != null && !getItem(position).getImageUrl().equals("")) {

			HQSImageView content_element_image_view = (HQSImageView) convertView
					.findViewById(R.id.content_element_list_item_image_id);

			View loader = convertView.findViewById(R.id.image_progress_bar);
			content_element_image_view.setLoader(loader);

			// Sets the image for the current element
			content_element_image_view.setImageUrl(getItem(position).getImageUrl());

		}
	}

	/**
	 * Method responsible for displaying an image from a byte array
	 * 
	 * @param convertView
	 * @param position
	 */

	protected void setImageFromByteArray(View convertView, int position) {

		// A decoding failure is printed and swallowed, so the row keeps whatever image its layout
		// had.
		if (getItem(position).getImageByteArray() != null) {
			HQSImageView content_element_image_view = (HQSImageView) convertView
					.findViewById(R.id.content_element_list_item_image_id);
			try {
				content_element_image_view.setImageDrawable(ImageUtil.getDrawableFromByteArray(getItem(position)
						.getImageByteArray()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void setDate(View convertView, int position) {
		// A null or empty date leaves the TextView as inflated. date_font stays null unless
		// setDateFont or setFont supplied one.
		if (getItem(position).getDate() != null && !getItem(position).getDate().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_date_id);
			tv.setText(getItem(position).getDate());
			tv.setTypeface(date_font);
		}

	}

	private void setCustomString1(View convertView, int position) {
		if (getItem(position).getCustom_string_1() != null && !getItem(position).getCustom_string_1().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_1_id);
			tv.setText(getItem(position).getCustom_string_1());
			// All three custom strings share custom_string_font, which setFont does not fill in.
			tv.setTypeface(custom_string_font);
		}
	}

	private void setCustomString2(View convertView, int position) {
		if (getItem(position).getCustom_string_2() != null && !getItem(position).getCustom_string_2().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_2_id);
			tv.setText(getItem(position).getCustom_string_2());
			tv.setTypeface(custom_string_font);
		}
	}

	private void setCustomString3(View convertView, int position) {
		if (getItem(position).getCustom_string_3() != null && !getItem(position).getCustom_string_3().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_custom_string_3_id);
			tv.setText(getItem(position).getCustom_string_3());
			tv.setTypeface(custom_string_font);
		}
	}

	private void setText(View convertView, int position) {
		if (getItem(position).getText() != null && !getItem(position).getText().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_text_id);
			tv.setText(getItem(position).getText());
			tv.setTypeface(text_font);
		}
	}

	private void setTitle(View convertView, int position) {
		if (getItem(position).getTitle() != null && !getItem(position).getTitle().equals("")) {
			TextView tv = (TextView) convertView.findViewById(R.id.content_element_list_item_title_id);
			tv.setText(getItem(position).getTitle());
			tv.setTypeface(title_font);
		}
	}

	/**
	 * The method that sets the filter, takes as an argument the tag array to
	 * be set in the filter elements that match the filter
	 * @param ids
	 */
	public void setFilter(String[] ids) {
		// Go through all the elements of the tag table
		for (int i = 0; i < list_data.size(); i++) {
			// Check if an element of the given list of tags contains a tag in a
			// list of items to filter
			if (Arrays.asList(ids).contains(list_data.get(i).getId()))
				list_data.get(i).setSelected(true);
		}
	}

	/**
	 * Returns the IDs of selected items in list order. For example, items a (selected), b, c
	 * (selected) give {"a", "c"}, and no selection gives an empty array.
	 */
	public String[] getFilterIds() {
		// Filter value
		ArrayList<String> temp = new ArrayList<String>();

		// Creates an ArrayList with the ids of the selected elements
		for (HQSListData item : list_data) {
			if (item.getSelected()) {
				temp.add(item.getId());
			}
		}

		// Convert the ArrayList into a String array
		String[] new_filter = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			new_filter[i] = temp.get(i);
		}

		return new_filter;
	}

	public void useTitle(boolean option) {
		use_title = option;
	}

	/**
	 * A repeated item_id is added twice. Both listeners are set on the same child in registration
	 * order, so the later one replaces the earlier.
	 */
	public void addOnclickItem(int item_id, AdapterOnClickInterface objectToCreateLiestener) {
		onClickLayoutIds.add(item_id);
		onClickListenersObjects.add(objectToCreateLiestener);
	}

	public void useText(boolean option) {
		use_text = option;
	}

	public void useCustomString1(boolean b) {
		use_custom_string_1 = b;
	}

	public void useCustomString2(boolean b) {
		use_custom_string_2 = b;
	}

	public void useCustomString3(boolean b) {
		use_custom_string_3 = b;
	}

	public void useDate(boolean option) {
		use_date = option;
	}

	public void useImage(boolean option, int default_image) {
		use_image = option;
		this.default_image = default_image;
	}
	
	public void useImage(boolean option) {
		use_image = option;
	}

	public void useImageByteArray(Boolean option) {
		use_image_byte_array = option;
	}

	public void useSeparators(boolean option) {
		use_separators = option;
	}

	/**
	 * Only fonts that are still null are filled. Calling setTitleFont before setFont keeps that
	 * title font, while calling it after setFont overrides the shared font.
	 */
	public void setFont(Typeface f) {
		font = f;
		if (title_font == null) {
			setTitleFont(font);
		}
		if (text_font == null) {
			setTextFont(font);
		}
		if (date_font == null) {
			setDateFont(font);
		}
	}

	public void setTitleFont(Typeface f) {
		title_font = f;
	}

	public void setTextFont(Typeface f) {
		text_font = f;
	}

	public void setDateFont(Typeface f) {
		date_font = f;
	}

	public void setCustomStringFont(Typeface f) {
		custom_string_font = f;
	}

}

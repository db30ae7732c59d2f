/*
 * Array adapter that inflates a fresh row for each CustomListData item, filling the header, short
 * text, date and image from the item. When sharing is turned on, it wires the row's share icon to
 * a confirm dialog that posts the item to the user's Facebook wall. The caller must set the row
 * layout with setListItemLayout before the list asks for views, because the default of 0 is not a
 * layout.
 */
package pl.quanenex.alterart.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.melteren.android.util.FacebookConnector;
import pl.quanenex.alterart.OpenerFacebookConnector;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;

public class CustomArrayAdapter extends ArrayAdapter<CustomListData> {
	private static final long serialVersionUID = 1L;
	private int list_item_layout = 0;
	private boolean list_item_show_share = false;

	/**
	 * The same list the caller passed in, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public ArrayList<CustomListData> listData;
	private LayoutInflater mInflater;
	protected Context context = null;

	public CustomArrayAdapter(Activity activity,
			ArrayList<CustomListData> objects) {
		super(activity, 0, objects);
		this.listData = objects;
		// The constructor takes an Activity, so the later cast of context to Activity for posting
		// holds.
		this.context = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public long getItemId(int position) {
		// Item ids must be decimal strings: Long.parseLong throws NumberFormatException for
		// anything else, for example an empty id.
		return Long.parseLong(getItem(position).getId());
	}

	public void setFacebookShareEnabled() {
		list_item_show_share = true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view;
		// Inflates a new view on every call instead of reusing convertView, so each row gets its
		// own fresh share listener.
		view = mInflater.inflate(list_item_layout, null);
	
		// Each field is set only when present, so an absent value leaves the layout's default text
		// or image in place.
		if (listData.get(position).getHeader() != null
				&& listData.get(position).getHeader() != "") {
			TextView tv = (TextView) view.findViewById(R.id.list_item_header);
			tv.setText(listData.get(position).getHeader());
			tv.setTypeface(AddOns.getFontBold());
		}
		if (listData.get(position).getTextShort() != null
				&& listData.get(position).getTextShort() != "") {
			TextView tv = (TextView) view
					.findViewById(R.id.list_item_textShort);
			tv.setText(listData.get(position).getTextShort());
			tv.setTypeface(AddOns.getFont());
		}
		if (listData.get(position).getDate() != null
				&& listData.get(position).getDate() != "") {
			TextView tv = (TextView) view.findViewById(R.id.list_item_date);
			tv.setText(listData.get(position).getDate());
			tv.setTypeface(AddOns.getFont());
		}
		if (listData.get(position).getDrawable() != null) {
			ImageView iv = (ImageView) view.findViewById(R.id.list_item_image);
			iv.setImageDrawable(listData.get(position).getDrawable());
		}

		if (list_item_show_share) {
			ImageView iv = (ImageView) view.findViewById(R.id.list_item_share);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(R.string.facebook_wall_post_question)
							.setCancelable(false)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// After the dialog closes, the post is built from the
											// item at this row's position and sent in the
											// background, with authorisation done as part of the
											// call.
											dialog.cancel();
											// authorize FB and post item to user's wall
											FacebookConnector
													.postToUserWallInBackgroundWithAutorization(
															(Activity) context,
															OpenerFacebookConnector
																	.createPostForCustomListItem(listData
																			.get(position)));
										}
									})
							.setNegativeButton(R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		return view;
	}

	public void setListItemLayout(int default_list_item) {
		this.list_item_layout = default_list_item;
	}
}

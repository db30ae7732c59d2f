/*
 * Array adapter like CustomArrayAdapter, but it also handles row taps itself. Each row view gets a
 * click listener that starts the item's own intent, or the adapter-wide one if the item has none,
 * passing the item id as "id". Because isEnabled returns false, the ListView's own item-click
 * callbacks are never used, and these per-row listeners are the only tap path. The row layout must
 * be set with setListItemLayout before views are requested.
 */
package pl.quanenex.alterart.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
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

/**
 * CustomListAdapter for using full data lists
 * uses subclass: CustomListData, do not use: CustomListItemData
 * 
 */
public class CustomListAdapter extends ArrayAdapter<CustomListData> {
	private static final long serialVersionUID = 1L;
	private ArrayList<CustomListData> listData;
	/**
	 * The fallback intent used for rows whose item carries no intent. At least one of the two must
	 * be set, or the tap fails on a null intent.
	 */
	private Intent activity2start = null;
	private int list_item_layout = 0; // default if no custom layout set
	private boolean list_item_show_share = false;
	private LayoutInflater mInflater;
	protected Context context = null;

	public CustomListAdapter(Context context, ArrayList<CustomListData> results) {
		super(context, 0, results);
		listData = results;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * Same as the first constructor, but it also logs msg under the "adapter message" tag.
	 */
	public CustomListAdapter(Context context, ArrayList<CustomListData> results, String msg) {
		super(context, 0, results);
		Log.i("adapter message", msg);
		listData = results;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	public CustomListData getItem(int position) {
		return listData.get(position);
	}

	/**
	 * The position itself serves as the id, which matches hasStableIds returning false below.
	 */
	public long getItemId(int position) {
		return position;
	}

	public void setActivityToStartAfterItemClick(Intent intent) {
		activity2start = intent;
	}

	public void setFacebookShareEnabled() {
		list_item_show_share = true;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Inflates a new row on each call and ignores convertView, so every row gets its own click
		// and share listeners.
		view = mInflater.inflate(list_item_layout, null);
		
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

		return setListItemOnClick(view, position);
	}

	private View setListItemOnClick(View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The per-item intent wins over the adapter-wide one. The same Intent object is
				// reused on every tap, and putExtra replaces "id" each time.
				Intent intent = activity2start;
				if (listData.get(position).getIntentToStart() != null)
					intent = listData.get(position).getIntentToStart();

				intent.putExtra("id", listData.get(position).getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	// rows handle their clicks through their own listener
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// rows handle their clicks through their own listener
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// A single view type; the two overrides have to agree with each other.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void setListItemLayout(int default_list_item) {
		this.list_item_layout = default_list_item;
	}
}

/*
 * Shows the stored shows as rows in a list, newest first by ts, and opens ConcertView when a row
 * is tapped. Each onResume reloads shows from ShowTable, turns each one into a CustomListData row
 * that carries its place name, and binds a new CustomListAdapter. The header refresh button runs
 * DataUpdater, which reloads shows and places from the API off the UI thread. It then rebuilds
 * list_data in place and tells the adapter. That refresh path relies on myListAdapter having been
 * set by an earlier onResume.
 */
package pl.quanenex.alterart.concert;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.list.CustomListAdapter;
import pl.quanenex.alterart.list.CustomListData;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Place;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.Show;
import pl.quanenex.alterart.model.ShowTable;

public class ConcertList extends Activity{

	/**
	 * This same list object is handed to the adapter, so it is cleared and refilled, never
	 * replaced; the adapter shows the new rows only after notifyDataSetChanged.
	 */
	private ArrayList<CustomListData> list_data = new ArrayList<CustomListData>();
	private ArrayList<Show> shows = new ArrayList<Show>();
	private CustomListAdapter myListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_main);
		// The header and its click listener are bound once here, while the list is rebuilt in
		// onResume so that returning from another screen shows current database contents.
		setHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayMenu();
		shows = getShowsItems();
		fillListOfData();
		setList();
	}

	private void displayMenu() {
		new Menu(this);
	}

	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_koncerty), AddOns.getFontBold());
		AddOns.showRefreshButton(this);
		setHeaderAction(this);
	}
	
	private void setHeaderAction(final Activity activity){
		ImageView refresh_image = (ImageView)activity.findViewById(R.id.addon_header_refresh_button);
		refresh_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DataUpdater().execute();
			}
		});
	}

	private ArrayList<Show> getShowsItems(){
		ArrayList<Show> show_items = new ArrayList<Show>();
		// The rows come back as an array ordered by "ts desc" and are cast to Show. An empty table
		// gives an empty list and no rows.
		DatabaseRow list[] = ShowTable.getInstance().findAll("ts desc");
		for (DatabaseRow show : list) {
			show_items.add((Show)show);
		}
		return show_items;
	}

	private void fillListOfData() {
		list_data.clear();
		for(Show item : shows) {
			CustomListData list_item = new CustomListData();
			list_item.setId(item.id);
			list_item.setHeader(item.name);
			// Each show's place is looked up by place_item_id, one query per row; a place not stored
			// yet leaves the text empty.
			Place place = (Place)PlaceTable.getInstance().findOne("id = ?", new String[]{item.place_item_id}, null);
			list_item.setTextShort(place != null ? ""+place.name : "");
			list_item.setDate(item.getShowTimeShort());
			list_item.setDrawable(item.getSmallPic(this));
			// The same orange bar color is used by ConcertView for its header.
			list_item.setBarColor("#ff7f00");
			list_data.add(list_item);

		}
	}

	private void setList() {
		ListView list = (ListView) findViewById(R.id.list_container);
		myListAdapter = new CustomListAdapter(this, list_data);
		// ConcertView reads the show id from the "id" extra and leaves at once if no stored show
		// matches it.
		myListAdapter.setActivityToStartAfterItemClick(new Intent(this, ConcertView.class));
		myListAdapter.setListItemLayout(R.layout.default_list_item);
		myListAdapter.setFacebookShareEnabled();

		list.setAdapter(myListAdapter);
	}
	// update kliknięte
	private class DataUpdater extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The refresh button spins while the update runs; onPostExecute clears the animation.
			findViewById(R.id.addon_header_refresh_button).startAnimation(AnimationUtils.loadAnimation(ConcertList.this, R.layout.addon_header_refres_button_rotate));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Shows are refreshed before places. A RuntimeException from either is swallowed,
				// which skips the place refresh if the show refresh fails, and onPostExecute still
				// redraws from whatever is stored.
				ShowTable.getInstance().refreshDataFromAPI(ConcertList.this);
				PlaceTable.getInstance().refreshDataFromAPI(ConcertList.this);
			} catch (RuntimeException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so list_data is only changed where the adapter reading
			// it also runs.
			shows = getShowsItems();
			fillListOfData();
			myListAdapter.notifyDataSetChanged();

			findViewById(R.id.addon_header_refresh_button).clearAnimation();

			// The list has already been redrawn from stored data; without a network the user only
			// gets a short notice.
			if(Utils.noNetworkConnection(ConcertList.this)) {
				Toast.makeText(ConcertList.this, R.string.error_no_internet, Toast.LENGTH_SHORT).show();
			}
		}

	}
}

/*
 * Shows one place, chosen by the "id" extra of the starting intent, with the shows held there
 * listed newest first. onCreate reads the place and its shows from the database once into
 * list_data. onResume rebuilds the menu, header, texts and list adapter over that same list.
 * Tapping a show opens ConcertView with its id, and the route button opens SingleMap with the
 * place id.
 */
package pl.quanenex.alterart.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.concert.ConcertView;
import pl.quanenex.alterart.list.CustomArrayAdapter;
import pl.quanenex.alterart.list.CustomListData;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Place;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.Show;
import pl.quanenex.alterart.model.ShowTable;

public class MapPointView extends Activity {
	private Menu menu;
	private Place place;
	private String place_id;
	private ArrayList<CustomListData> list_data = new ArrayList<CustomListData>();
	private CustomArrayAdapter myListAdapter;
	private ArrayList<Show> shows = new ArrayList<Show>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_place_view);
		getPlaceFromExtras();
		getShowsInThisPlace();
	}

	/**
	 * The starting intent must carry an "id" extra; the place row is looked up by that id.
	 */
	private void getPlaceFromExtras() {
		place_id = getIntent().getExtras().getString("id");
		place = (Place) PlaceTable.getInstance().findOne("id = ?", new String[] { place_id }, null);
	}

	private void getShowsInThisPlace() {
		getShowsItemsFromDB();
		addShowsToListData();
	}

	/**
	 * Selects shows whose place_item_id equals this place's id, sorted by ts descending so the
	 * newest comes first.
	 */
	private void getShowsItemsFromDB() {
		shows = new ArrayList<Show>();
		DatabaseRow[] list = ShowTable.getInstance().find("place_item_id = ?", new String[] { place.id }, "ts desc");
		for (DatabaseRow show : list)
			shows.add((Show) show);
	}

	/**
	 * Builds one list row per show, with the show name as header, the place name as short text,
	 * the short show time, a small picture and a fixed orange bar colour.
	 */
	private void addShowsToListData() {
		for (Show item : shows) {
			CustomListData list_item = new CustomListData();
			list_item.setId(item.id);
			list_item.setHeader(item.name);
			list_item.setTextShort(place.name + "");
			list_item.setDate(item.getShowTimeShort());
			list_item.setDrawable(item.getSmallPic(MapPointView.this));
			list_item.setBarColor("#ff7f00");

			list_data.add(list_item);
		}
	}

	/**
	 * Runs on every return to the activity, so the adapter and listeners are rebuilt each time
	 * over the list loaded in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		displayMenu();
		displayHeader();
		displayPlace();
		displayConcertsList();
		setRouteOnClickListener();
	}

	private void displayMenu() {
		menu = new Menu(this);
		menu.setItemPressed(R.string.menu__bottom_more);
	}

	private void displayHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_koncerty), AddOns.getFontBold());
	}

	private void displayPlace() {
		((TextView) findViewById(R.id.item_header)).setText(place.name);
		((TextView) findViewById(R.id.item_header)).setTypeface(AddOns.getFontBold());
		((TextView) findViewById(R.id.item_text)).setText(place.body);
		((TextView) findViewById(R.id.item_text)).setTypeface(AddOns.getFont());
	}

	private void displayConcertsList() {
		final ListView list = (ListView) findViewById(R.id.list_container);
		myListAdapter = new CustomArrayAdapter(this, list_data);
		myListAdapter.setListItemLayout(R.layout.default_list_item);
		list.setAdapter(myListAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent intent = new Intent(MapPointView.this, ConcertView.class);
				// pos indexes list_data directly, which matches the rows on screen because the
				// adapter was built from the same list.
				intent.putExtra("id", list_data.get(pos).getId());
				startActivity(intent);
			}
		});
	}

	private void setRouteOnClickListener() {
		((Button) findViewById(R.id.item_show_route)).setTypeface(AddOns.getFontBold());
		findViewById(R.id.item_show_route).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapPointView.this, SingleMap.class);
				intent.putExtra("id", place.id);
				startActivity(intent);
			}
		});
	}
}

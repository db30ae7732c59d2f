/*
 * Shows the user's saved favourites as a list and lets them open or remove each one. On every
 * resume it reads all favourite rows, newest update first, and turns each into a CustomListData
 * row. News favourites are filled from the news and news-picture tables, and show favourites from
 * the show and place tables. The favourite_items and list_data lists are kept index-aligned, so a
 * list position maps to the same favourite in both. A tap opens the matching detail screen, and a
 * long press asks before deleting the favourite and its row.
 */
package pl.quanenex.alterart.favourites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseRow;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.concert.ConcertView;
import pl.quanenex.alterart.list.CustomArrayAdapter;
import pl.quanenex.alterart.list.CustomListData;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Favourite;
import pl.quanenex.alterart.model.FavouriteTable;
import pl.quanenex.alterart.model.News;
import pl.quanenex.alterart.model.NewsPic;
import pl.quanenex.alterart.model.NewsPicTable;
import pl.quanenex.alterart.model.NewsTable;
import pl.quanenex.alterart.model.Place;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.Show;
import pl.quanenex.alterart.model.ShowTable;
import pl.quanenex.alterart.news.NewsView;

public class FavouritesList extends Activity {

	private Menu menu;
	/**
	 * Rebuilt in each displayItems call, and holds one entry per row in list_data at the same
	 * index.
	 */
	public ArrayList<Favourite> favourite_items = new ArrayList<Favourite>();
	private ArrayList<CustomListData> list_data = new ArrayList<CustomListData>();
	private CustomArrayAdapter myListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main);
		// The header is set once here, but the menu and items are rebuilt in onResume, so the list
		// is fresh after returning from a detail screen or another tab.
		displayHeader();
	}

	protected void onResume() {
		super.onResume();
		displayMenu();
		displayItems();
	};

	/**
	 * Display app menu on app view
	 */
	private void displayMenu() {
		menu = new Menu(this);
	}

	/**
	 * Display app standard header with menu title
	 */
	private void displayHeader() {
		AddOns.setHeaderTitle(this,
				getString(R.string.menu__bottom_ulubione), AddOns
						.getFontBold());
	}

	private void displayItems() {
		list_data.clear();
		favourite_items = getFavouritesitems();
		// Every favourite adds exactly one row, even one whose type is neither "news" nor "show",
		// which then stays blank. Skipping it would shift the indexes that the click handlers
		// read.
		if (favourite_items.size() > 0) {
			for (Favourite favourite : favourite_items) {
				CustomListData list_item = new CustomListData();
				if (favourite.type.equals("news"))
					list_item = getListItemFromNews(list_item, favourite);
				else if (favourite.type.equals("show"))
					list_item = getListItemFromShow(list_item, favourite);
				list_data.add(list_item); // add item to list
			}
		}

		ListView list = (ListView) findViewById(R.id.list_container);
		// The adapter is handed list_data itself, so the removals below followed by
		// notifyDataSetChanged are what update the screen.
		myListAdapter = new CustomArrayAdapter(this, list_data);
		myListAdapter.setListItemLayout(R.layout.default_list_item);
		myListAdapter.setFacebookShareEnabled();

		// list item long click = delete from favourites
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View v, final int pos, final long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FavouritesList.this);
				builder.setMessage(
						getResources().getString(
								R.string.favourite_delete_question))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(
										R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// fetch clicked item
										Favourite fav = favourite_items
												.get(pos);
										fav.delete();
										favourite_items.remove(pos);
										list_data.remove(pos);
										myListAdapter.notifyDataSetChanged();
										menu.setItemPressed(R.string.menu__bottom_ulubione);
									}
								})
						.setNegativeButton(
								getResources().getString(
										R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										menu.setItemPressed(R.string.menu__bottom_ulubione);
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
		});

		// list item click
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// fetch clicked item
				Favourite fav = favourite_items.get(pos);
				Intent intent = new Intent();

				// Only "news" and "show" pick a target screen, and either way the favourite id is
				// passed as the "id" extra.
				if (fav.type.equals("news"))
					intent = new Intent(FavouritesList.this, NewsView.class);

				if (fav.type.equals("show"))
					intent = new Intent(FavouritesList.this, ConcertView.class);

				// pass key and go
				intent.putExtra("id", fav.id);
				startActivity(intent);
			}
		});
		list.setAdapter(myListAdapter);
	}

	/**
	 * Each row from the favourites table is cast to Favourite, ordered by updated_at descending,
	 * so the most recently updated favourite is first. Returns an empty list when there are none.
	 */
	private ArrayList<Favourite> getFavouritesitems() {
		ArrayList<Favourite> items = new ArrayList<Favourite>();
		DatabaseRow[] list = FavouriteTable.getInstance().findAll(
				"updated_at desc");
		for (DatabaseRow item : list)
			items.add((Favourite) item);
		return items;
	}

	private CustomListData getListItemFromNews(CustomListData list_item,
			Favourite favourite) {
		// The news row is looked up by the favourite's id, and its picture by news_id. When no
		// picture row exists, the bundled default small image is used.
		News news = (News) NewsTable.getInstance().findOne("id = ?",
				new String[] { favourite.id }, null);
		list_item.setId(favourite.id);
		list_item.setHeader(news.name);
		list_item.setTextShort("");
		list_item.setDate(news.day);
		NewsPic pic = (NewsPic) NewsPicTable.getInstance().findOne(
				"news_id = ?", new String[] { news.id }, null);
		if (pic != null)
			list_item.setDrawable(pic.getSmallPic(this));
		else
			list_item.setDrawable(getResources().getDrawable(
					R.drawable.news_default_small));
		// The stored colour is prefixed with '#', so a stored "ff7f00" becomes "#ff7f00".
		list_item.setBarColor("#" + news.color);

		return list_item;
	}

	private CustomListData getListItemFromShow(CustomListData list_item,
			Favourite favourite) {
		Show show = (Show) ShowTable.getInstance().findOne("id = ?",
				new String[] { favourite.id }, null);
		list_item.setId(favourite.id);
		list_item.setHeader(show.name);

		Place place = (Place) PlaceTable.getInstance().findOne("id = ?",
				new String[] { show.place_item_id }, null);
		// Concatenating with "" always gives a String, so a null place name shows as the text
		// "null" rather than failing here.
		list_item.setTextShort(place.name + "");

		list_item.setDate(show.getShowTimeShort());
		list_item.setDrawable(show.getSmallPic(this));
		list_item.setBarColor("#ff7f00");
		// The ConcertView intent travels with the item, but this screen's own tap listener builds
		// its own intent instead.
		list_item.setIntentToStart(new Intent(this, ConcertView.class));

		return list_item;
	}

}

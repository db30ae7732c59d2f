/*
 * Shows the news list, refreshes the local tables from the API in the background, and enforces a
 * double-press exit. onCreate loads News rows from NewsTable (newest day first), converts them
 * into CustomListData and binds them to a CustomListAdapter that opens NewsView on a click.
 * DataUpdater runs on resume when the last successful refresh is more than two hours old, and also
 * when the header refresh button is pressed. It reloads every table, then swaps the adapter's
 * backing list on the UI thread. The last refresh time is kept in the "ALTER_PREFS" preferences
 * under "update".
 */
package pl.quanenex.alterart.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import pl.quanenex.alterart.model.MediaAudioTable;
import pl.quanenex.alterart.model.MediaVideoTable;
import pl.quanenex.alterart.model.News;
import pl.quanenex.alterart.model.NewsCategoryTable;
import pl.quanenex.alterart.model.NewsPic;
import pl.quanenex.alterart.model.NewsPicTable;
import pl.quanenex.alterart.model.NewsTable;
import pl.quanenex.alterart.model.NewsTextTable;
import pl.quanenex.alterart.model.NewsVideoTable;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.ShowTable;

public class NewsList extends Activity {

	/**
	 * Milliseconds of the back-press window; the short toast lasts about as long.
	 */
	private final static int EXIT_WAITING_TIME = 2000;

	public ArrayList<News> news_updated = new ArrayList<News>();
	/**
	 * Rows read from NewsTable; the background updater refills this list in place, and
	 * translateNewsForAdapter reads it.
	 */
	public ArrayList<News> news = new ArrayList<News>();
	private CustomListAdapter list_adapter;
	/**
	 * Backing list owned by list_adapter; it is replaced only on the UI thread, followed by
	 * notifyDataSetChanged, so the adapter keeps its reference.
	 */
	private ArrayList<CustomListData> list_data = new ArrayList<CustomListData>();

	/**
	 * Stays non-null and alive for EXIT_WAITING_TIME after the first back press; onBackPressed
	 * uses that to detect a second press.
	 */
	WaitingThread waitingThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main);

		setHeader();
		// Must run before translateNewsForAdapter, which iterates this field.
		news = getNewsItems();
		list_data.addAll(translateNewsForAdapter());
		setList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayMenu();
		// 2 h = 7,200,000 ms. On first launch getLastUpdateTime returns 0, so an update always
		// starts.
		if (System.currentTimeMillis() > getLastUpdateTime() + 2 * 60 * 60
				* 1000) {
			new DataUpdater().execute();
		}
	}

	private void displayMenu() {
		@SuppressWarnings("unused")
		Menu menu = new Menu(this);

	}

	private void setList() {
		final ListView list = (ListView) findViewById(R.id.list_container);
		list_adapter = new CustomListAdapter(this, list_data);
		list_adapter.setActivityToStartAfterItemClick(new Intent(this, NewsView.class));
		list_adapter.setListItemLayout(R.layout.default_list_item);
		list_adapter.setFacebookShareEnabled();
		list.setAdapter(list_adapter);
	}

	private void setHeader() {
		AddOns.setHeaderTitle(NewsList.this,
				getString(R.string.menu__bottom_news), AddOns.getFontBold());
		AddOns.showRefreshButton(this);
		setHeaderAction(this);
	}

	private void setHeaderAction(final Activity activity) {
		ImageView refresh_image = (ImageView) activity
				.findViewById(R.id.addon_header_refresh_button);
		refresh_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DataUpdater().execute();

			}
		});

	}

	private ArrayList<News> getNewsItems() {
		ArrayList<News> news_items = new ArrayList<News>();

		// A row order of "day desc" puts the newest news at the top of the list.
		DatabaseRow[] list = NewsTable.getInstance().findAll("day desc");
		for (DatabaseRow news : list) {
			news_items.add((News) news);
		}
		return news_items;
	}

	private ArrayList<CustomListData> translateNewsForAdapter() {
		ArrayList<CustomListData> temp_list = new ArrayList<CustomListData>();

		for (News item : news) {
			CustomListData list_item = new CustomListData();
			list_item.setId(item.id);
			list_item.setHeader(item.name);
			list_item.setTextShort("");
			list_item.setDate(item.day);

			// Takes the first picture found for the news with no ordering; with no picture, the
			// bundled small default is used instead.
			NewsPic pic = (NewsPic) NewsPicTable.getInstance().findOne(
					"news_id = ?", new String[] { item.id }, null);
			if (pic != null)
				list_item.setDrawable(pic.getSmallPic(this));
			else
				list_item.setDrawable(getResources().getDrawable(
						R.drawable.news_default_small));

			// The stored color has no leading '#', so it is prefixed to form "#RRGGBB"-style text.
			list_item.setBarColor("#" + item.color);
			temp_list.add(list_item);
		}

		return temp_list;
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the first interrupts the sleeper and exits; otherwise
		// this press only warns and opens a new window.
		if (waitingThread != null && waitingThread.isAlive()) {
			waitingThread.interrupt();
			super.onBackPressed();
		} else {
			createQuitToast();
			waitingThread = new WaitingThread();
			waitingThread.start();
		}
	}

	private void createQuitToast() {
		Toast.makeText(this, getString(R.string.quiting_text), Toast.LENGTH_SHORT)
				.show();
	}

	private class DataUpdater extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pg;
		private ArrayList<CustomListData> updated_data = new ArrayList<CustomListData>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the list cannot be used until onPostExecute dismisses it.
			pg = new ProgressDialog(NewsList.this);
			pg.setMessage(getString(R.string.data_updating));
			pg.setCancelable(false);
			pg.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				NewsTable.getInstance().refreshDataFromAPI(NewsList.this);
				NewsPicTable.getInstance().refreshDataFromAPI(NewsList.this);
				NewsTextTable.getInstance().refreshDataFromAPI(NewsList.this);
				NewsCategoryTable.getInstance().refreshDataFromAPI(NewsList.this);
				NewsVideoTable.getInstance().refreshDataFromAPI(NewsList.this);
				ShowTable.getInstance().refreshDataFromAPI(NewsList.this);
				PlaceTable.getInstance().refreshDataFromAPI(NewsList.this);
				MediaAudioTable.getInstance().refreshDataFromAPI(NewsList.this);
				MediaVideoTable.getInstance().refreshDataFromAPI(NewsList.this);
				// Reached only if every table refresh succeeded, so a failed refresh is retried on
				// the next resume.
				saveUpdateTimeNow();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Rebuilding here keeps the database reads and picture lookups off the UI thread;
			// list_data itself is touched only in onPostExecute.
			news.clear();
			news.addAll(getNewsItems());
			updated_data = translateNewsForAdapter();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			list_data.clear();
			list_data.addAll(updated_data);
			list_adapter.notifyDataSetChanged();
			pg.dismiss();
			// After any update, the user is told when there is no network, since the refresh then
			// cannot have fetched new data.
			if (Utils.noNetworkConnection(NewsList.this))
				Toast.makeText(NewsList.this, R.string.error_no_internet,
						Toast.LENGTH_SHORT).show();
		}
	}

	class WaitingThread extends Thread {
		public void run() {
			try {
				// Interruption just ends the wait early; isAlive() turning false is all the caller
				// relies on.
				sleep(NewsList.EXIT_WAITING_TIME);
			} catch (InterruptedException e) {
			}
		}
	}

	private long getLastUpdateTime() {
		SharedPreferences settings = getSharedPreferences("ALTER_PREFS",
				Context.MODE_PRIVATE);
		// 0 when no refresh has ever been saved.
		return settings.getLong("update", 0);
	}

	private void saveUpdateTimeNow() {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("ALTER_PREFS", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putLong("update", System.currentTimeMillis());
		editor.commit();
	}

}

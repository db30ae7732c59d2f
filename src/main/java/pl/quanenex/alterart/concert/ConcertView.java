/*
 * Shows one stored concert in four tabs: artist, info, location and tickets. The show is looked up
 * by the "id" extra, and then its place by place_item_id; without a stored show the screen leaves
 * at once. The header bookmark button toggles the show as a favourite. Tapping the location tab
 * opens a map, and tapping the tickets tab opens the show URL. ContentBuilder prepares the big
 * picture off the UI thread, and then displayContent fills the header, artist and info layouts.
 * getShowFromExtras has to run before setHeader, setTabs and ContentBuilder, because all of them
 * dereference show.
 */
package pl.quanenex.alterart.concert;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import pl.melteren.android.util.ImageUtil;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.list.CustomListItemData;
import pl.quanenex.alterart.map.SingleMap;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Place;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.Show;
import pl.quanenex.alterart.model.ShowTable;

public class ConcertView extends TabActivity {

	private Menu menu;
	/**
	 * This static value is shared by every ConcertView and is assigned only through setItemId; it
	 * is passed to the header view builder as it stands.
	 */
	private static String concert_id = ""; //id posta z bazy
	private String show_id;
	private Show show;
	private Place place;
	private TabHost tabHost;
	private TabWidget tabWiget;
	
	/**
	 * These are position arguments for AddOns views: RIGHT goes to the header and LEFT to the
	 * video row.
	 */
	private int LEFT = 1;
	private int RIGHT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.concert_view);
		getShowFromExtras();
		// The return after onBackPressed keeps setHeader, setTabs and ContentBuilder from
		// dereferencing a null show.
		if(show == null) {
			onBackPressed();
			return;
		}
		setHeader();
		setTabs(this);
		new ContentBuilder().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayMenu();

	}

	private void displayMenu() {
		menu = new Menu(this);
		menu.setItemPressed(R.string.menu__bottom_koncerty);
	}

	private void getShowFromExtras(){
		// The caller has to put the show id under "id". The place is looked up only when the show
		// exists, so place may be null while show is not.
		show_id = getIntent().getExtras().getString("id");
		show = (Show)ShowTable.getInstance().findOne("id = ?", new String[]{show_id}, null);
		if(show != null) {
			this.place = (Place)PlaceTable.getInstance().findOne("id = ?", new String[]{this.show.place_item_id}, null);
		}
	}
	
	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_koncerty), AddOns.getFontBold());
		AddOns.showBookmarkButton(this);
		// Only a favourite show turns the button on at this point; after that the click listener
		// keeps the button in step.
		if(this.show.isFavourite()){
			AddOns.setBookmarkButtonOn(this);
		}
		setHeaderActions(this);
	}
	
	private void setHeaderActions(final Activity activity){
		activity.findViewById(R.id.addon_header_bookmark_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite state is read from show on every tap, so repeated taps alternate
                // between adding and deleting.
                if(!show.isFavourite()){
                	show.addToFavourites();
                	Toast.makeText(ConcertView.this, R.string.favourite_added, Toast.LENGTH_LONG).show();
                	AddOns.setBookmarkButtonOn(activity);
                } else {
                	show.deleteFromFavourites();
                	Toast.makeText(ConcertView.this, R.string.favourite_deleted, Toast.LENGTH_LONG).show();
                	AddOns.setBookmarkButtonOff(activity);
                }       
            }
        });
	}

	private void setTabs(final Activity activity){
		tabHost = getTabHost();
		tabWiget = getTabWidget();

		// Each tab uses the same empty tag. The widget's children follow the order of the addTab
		// calls, and the getChildAt indexes below depend on that order.
		TabHost.TabSpec tab1 = tabHost.newTabSpec("");
		TabHost.TabSpec tab2 = tabHost.newTabSpec("");
		TabHost.TabSpec tab3 = tabHost.newTabSpec("");
		TabHost.TabSpec tab4 = tabHost.newTabSpec("");


		tab1.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.concert_artist)));
		tab1.setContent(R.id.concert_view_content_artist);

		tab2.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.concert_info)));
		tab2.setContent(R.id.concert_view_content_info);

		tab3.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.concert_lokalizacja)));
		tab3.setContent(R.id.concert_view_content_info);
		
		tab4.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.concert_bilety)));
		tab4.setContent(R.id.concert_view_content_info);
		//przypisanie kart
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		//poprawy Layouty zakładek
		tabWiget.getChildAt(0).setBackgroundResource(R.drawable.concert_view_tab_artist_selector);
		tabWiget.getChildAt(1).setBackgroundResource(R.drawable.concert_view_tab_info_selector);
		tabWiget.getChildAt(2).setBackgroundResource(R.drawable.concert_view_tab_map_selector);
		tabWiget.getChildAt(3).setBackgroundResource(R.drawable.concert_view_tab_bilets_selector);
		
		//lokalizacja - tab 3 - click
		tabWiget.getChildAt(2).setOnClickListener(new View.OnClickListener() {

			// This listener takes the place of the one the tab widget set on the indicator, so the
			// tap opens SingleMap with the place id instead of switching tabs.
			@Override
			public void onClick(View v) {
				// A show whose place is not stored has no map to open.
				if (place == null) return;
				Intent map_intent = new Intent(activity, SingleMap.class);
    			map_intent.putExtra("id", place.id);
                activity.startActivity(map_intent);
				
			}
		});
		
		//bilety - tab 4 - click
		 tabWiget.getChildAt(3).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tickets tab works the same way: show_url is handed to whatever app
					// handles ACTION_VIEW.
					Uri uri = Uri.parse(show.show_url);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					
				}
			});
		
	}

	/**
	 * This is called from onPostExecute after prepareBigPic, so all views are added on the UI
	 * thread once the picture work is done.
	 */
	private void displayContent(){
		LinearLayout header_layout         = (LinearLayout)findViewById(R.id.concert_view_header);
		LinearLayout artist_desc_layout    = (LinearLayout)findViewById(R.id.concert_view_content_artist);
		LinearLayout info_layout           = (LinearLayout)findViewById(R.id.concert_view_content_info);

		String title          = show.name;
		String date           = show.getShowTimeLong();
		// When no place is stored, the header shows an empty location.
		String where           = place != null ? place.name : "";
		String barColor       = "#ff7f00";

		Drawable header_image_drawable = show.getBigPic(this);
		header_layout.addView(AddOns.getViewForConcertViewHeader(this, concert_id , title, date, where,  barColor, RIGHT, header_image_drawable));
		
		//Artist Descr

		CustomListItemData artist_text = new CustomListItemData();
		artist_text.setCustomListItemDataRow(1, "text", show.band_descr, 0, "");
		artist_desc_layout.addView(AddOns.getViewForListViewRow(this, artist_text));

			// The video row is added only when yt_url is not empty. It carries an image id taken
			// from the link rather than the link itself.
			if(show.yt_url.length() > 0){
				CustomListItemData artist_yt   = new CustomListItemData();
				artist_yt.setCustomListItemDataRow(2, "youtube", ImageUtil.getYoutubeImageIdFromLink(show.yt_url), LEFT, "#ff7f00");		
				artist_desc_layout.addView(AddOns.getViewForListViewRow(this, artist_yt));
			}
			
		//Program

			CustomListItemData info_text = new CustomListItemData();
			info_text.setCustomListItemDataRow(1, "text", show.body, 0, "");
			info_layout.addView(AddOns.getViewForListViewRow(this, info_text));

	}

	private class ContentBuilder extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the UI thread, so no views are touched here; displayContent does that
			// afterwards.
			show.prepareBigPic(ConcertView.this);
			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
			displayContent();
			super.onPostExecute(result);
		}

	}

	/**
	 * This sets the id shared by every ConcertView, and displayContent passes it to the header
	 * view.
	 */
	public static void setItemId(String concertid){

		concert_id = concertid;
	}

	/**
	 * This returns the static id last stored by setItemId.
	 */
	public static String getItemId(String concert_id){

		return concert_id;
	}

}

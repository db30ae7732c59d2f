/*
 * Covers the More screen and the festivals reached from it. The More items must start the wall,
 * map and festivals screens and send the shop URL as a VIEW intent. refreshedFestivals logs in,
 * builds FestivalsList and polls until three festival apps are stored. open then taps a festival
 * button, checks the id extra and builds FestivalsView from that intent. The festival tests check
 * the header, picture, body text, app and site buttons, and that a festival with no Android app
 * hides its app button.
 */
package pl.quanenex.alterart.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.facebook.WallActivity;
import pl.quanenex.alterart.map.MainMap;
import pl.quanenex.alterart.model.FestAppTable;

public class MoreJobsTest extends HostTestBase {

	/**
	 * Clicks the view and returns the activity it started, or null if none; each intent is taken
	 * off the shadow's queue, so one tap pairs with one call.
	 */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void moreItemsOpenWallMapFestivalsAndShop() {
		logIn();
		More more = Robolectric.buildActivity(More.class).setup().get();
		assertEquals(WallActivity.class.getName(), tap(more, R.id.more_item_fb).getComponent().getClassName());
		assertEquals(MainMap.class.getName(), tap(more, R.id.more_item_map).getComponent().getClassName());
		assertEquals(FestivalsList.class.getName(), tap(more, R.id.more_item_festivals).getComponent().getClassName());
		Intent shop = tap(more, R.id.more_item_shop);
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The shop opens as an ACTION_VIEW intent whose data is the more_shop_url string resource,
		// not as an activity of the app.
		assertEquals(more.getString(R.string.more_shop_url), shop.getDataString());
	}

	/** FestivalsList as reached from More, after its refresh of festivals and their apps. */
	private static FestivalsList refreshedFestivals() {
		logIn();
		FestivalsList list = Robolectric.buildActivity(FestivalsList.class).setup().get();
		// Polls until the festival app table holds three rows, matching the three festival buttons
		// opened below.
		waitFor(() -> {
			try { // the refresh drops and recreates the table, so a query may come between the two
				return FestAppTable.getInstance().findAll().length == 3;
			} catch (SQLiteException e) {
				// A query that falls between the drop and the recreate throws; returning false
				// keeps polling instead of failing the test.
				return false;
			}
		});
		return list;
	}

	private static FestivalsView open(FestivalsList list, int button, String id) {
		Intent intent = tap(list, button);
		assertEquals(id, intent.getStringExtra("id"));
		// The intent from the list is passed on unchanged, so the view reads the same id extra.
		return Robolectric.buildActivity(FestivalsView.class, intent).setup().get();
	}

	@Test
	public void festivalButtonsOpenFestivalsWithPictureBodyAppAndSite() {
		FestivalsList list = refreshedFestivals();
		FestivalsView fest = open(list, R.id.more_festivals_opener, "1");
		assertEquals("SUMMER SOUND FESTIVAL", text(fest, R.id.addon_header_text));
		ViewGroup content = fest.findViewById(R.id.news_view_content);
		// Child 0 of the content holds the picture and child 1 the body text, and both must be
		// filled.
		assertNotNull(((ImageView) content.getChildAt(0).findViewById(R.id.list_view_content_type_image)).getDrawable());
		assertEquals("Three days of indie and rock on two stages by the river.",
				((TextView) content.getChildAt(1).findViewById(R.id.list_view_content_type_text_text)).getText().toString());
		assertEquals(View.VISIBLE, fest.findViewById(R.id.festivals_view_button_app).getVisibility());
		// The app button opens the store page of the festival's Android app, and the site button
		// opens its own site.
		assertEquals("http://play.google.com/store/apps/details?id=example.summersound",
				tap(fest, R.id.festivals_view_button_app).getDataString());
		assertEquals("http://summersound.example", tap(fest, R.id.festivals_view_button_www).getDataString());

		// The third button opens festival 3.
		assertEquals("WINTER NOISE", text(open(list, R.id.more_festivals_burn, "3"), R.id.addon_header_text));
	}

	@Test
	public void festivalWithoutAndroidAppHasNoAppButton() {
		FestivalsView fest = open(refreshedFestivals(), R.id.more_festivals_coke, "2");
		// Festival 2 has no Android app, so its app button is GONE, not merely invisible, while
		// the site button still works.
		assertEquals(View.GONE, fest.findViewById(R.id.festivals_view_button_app).getVisibility());
		assertEquals("http://harbourjazz.example", tap(fest, R.id.festivals_view_button_www).getDataString());
	}
}

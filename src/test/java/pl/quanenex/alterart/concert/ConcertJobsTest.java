/*
 * Drives the concert screens against the backend started in HostTestBase: the list's refresh and
 * row taps, an offline refresh, the show view's header, tabs and bookmark, and shows whose place
 * row is missing. Each test stores credentials first. It reads the row and header views only after
 * waitFor has let the background loads post their results to the main looper. Show and place data
 * sit in ShowTable and PlaceTable, filled either by refreshDataFromAPI or by the list's refresh
 * button.
 */
package pl.quanenex.alterart.concert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.map.SingleMap;
import pl.quanenex.alterart.model.PlaceTable;
import pl.quanenex.alterart.model.Show;
import pl.quanenex.alterart.model.ShowTable;

public class ConcertJobsTest extends HostTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Job 7: refresh fills the list newest first with place, short date and picture; a tap opens the show. */
	@Test
	public void concertListRefreshesAndOpensShow() {
		logIn();
		ConcertList list = Robolectric.buildActivity(ConcertList.class).setup().get();
		ListView rows = list.findViewById(R.id.list_container);
		// Nothing is listed before refresh is pressed.
		assertEquals(0, rows.getChildCount());
		list.findViewById(R.id.addon_header_refresh_button).performClick();
		waitFor(() -> rows.getChildCount() == 3);

		// Each entry holds the name, the place, and the start time in epoch seconds. The times
		// fall from row to row, which is the newest-first order.
		String[][] expected = {{"Static Garden", "Example Club", "1779307200"},
				{"Blue Harbour Quartet", "River Stage", "1775154600"}, {"The Night Owls", "Example Club", "1773514800"}};
		for (int i = 0; i < 3; i++) {
			View row = rows.getChildAt(i);
			assertEquals(expected[i][0], text(row, R.id.list_item_header));
			assertEquals(expected[i][1], text(row, R.id.list_item_textShort));
			// Scales the seconds by 1000 to milliseconds and formats them in the host's default
			// zone, as the row should, so the check holds in any time zone.
			assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(Long.parseLong(expected[i][2]) * 1000)),
					text(row, R.id.list_item_date));
			// Any drawable other than the small placeholder shows that a picture was loaded for
			// the row.
			assertNotEquals(R.drawable.news_default_small,
					shadowOf(((ImageView) row.findViewById(R.id.list_item_image)).getDrawable()).getCreatedFromResId());
		}

		// The second row is the show with id "2", which is passed as a string extra.
		rows.getChildAt(1).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ConcertView.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));

		// A refresh that keeps the number of shows but brings a new name shows it.
		Show renamed = (Show) ShowTable.getInstance().findOne("id = ?", new String[]{"2"}, null);
		// Only the local row changes. With the count still three after refresh, only a redraw of
		// existing rows can bring up the new name.
		renamed.setValue("name", "Blue Harbour Trio");
		renamed.update();
		list.findViewById(R.id.addon_header_refresh_button).performClick();
		waitFor(() -> text(rows.getChildAt(1), R.id.list_item_header).equals("Blue Harbour Trio"));
		assertEquals(3, rows.getChildCount());
	}

	@Test
	public void concertListRefreshOfflineTellsSo() {
		logIn();
		ConcertList list = Robolectric.buildActivity(ConcertList.class).setup().get();
		// With no active network info, the app sees no connection when refresh is pressed.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.findViewById(R.id.addon_header_refresh_button).performClick();
		// The toast is posted from the refresh's callback, so the test waits until any toast
		// exists before comparing its text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app().getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Loads shows and places from the backend before building the view, so the id passed as an
	 * extra is found in the local tables.
	 */
	private static ConcertView openShow(String id) {
		ShowTable.getInstance().refreshDataFromAPI(app());
		PlaceTable.getInstance().refreshDataFromAPI(app());
		return Robolectric.buildActivity(ConcertView.class, new Intent(app(), ConcertView.class).putExtra("id", id)).setup().get();
	}

	/** Job 8: header, artist (with YouTube row), info, location and tickets tabs, bookmark on and off. */
	@Test
	public void concertViewShowsTabsAndTogglesFavourite() {
		logIn();
		ConcertView view = openShow("1");
		ViewGroup header = view.findViewById(R.id.concert_view_header);
		// The header gets its single child only after the view's background load has finished.
		waitFor(() -> header.getChildCount() == 1);
		assertEquals("The Night Owls", text(header, R.id.list_view_content_type_header_title));
		// Uses the same time as the third list entry, 1773514800 seconds times 1000, formatted in
		// the default locale and zone.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy, HH:mm").format(new Date(1773514800000L)),
				text(header, R.id.list_view_content_type_header_date));
		assertEquals("Example Club", text(header, R.id.list_view_content_type_header_where));
		assertNotEquals(R.drawable.news_default_big,
				shadowOf(((ImageView) header.findViewById(R.id.list_view_content_type_header_image)).getDrawable()).getCreatedFromResId());

		ViewGroup artist = view.findViewById(R.id.concert_view_content_artist);
		ViewGroup info = view.findViewById(R.id.concert_view_content_info);
		assertEquals("The Night Owls play dark, slow rock from the city's basements.", text(artist, R.id.list_view_content_type_text_text));
		// The button starts a view intent whose data is the video link; the artist tab stays
		// shown.
		artist.findViewById(R.id.list_view_content_type_youtube_button).performClick();
		assertEquals("http://www.youtube.com/watch?v=owlsLive001", shadowOf((android.app.Activity) view).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, artist.getVisibility());

		TabWidget tabs = view.getTabWidget();
		// Tab 1 shows the info content and hides the artist content as GONE, not just INVISIBLE.
		tabs.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(View.GONE, artist.getVisibility());
		assertEquals("Season opening night with the club's resident band.", text(info, R.id.list_view_content_type_text_text));

		// Tab 2 shows no content of its own but starts SingleMap with the show's id; tab 3 opens
		// the ticket link.
		tabs.getChildAt(2).performClick();
		Intent map = shadowOf((android.app.Activity) view).getNextStartedActivity();
		assertEquals(SingleMap.class.getName(), map.getComponent().getClassName());
		assertEquals("1", map.getStringExtra("id"));
		tabs.getChildAt(3).performClick();
		assertEquals("http://tickets.example/show/1", shadowOf((android.app.Activity) view).getNextStartedActivity().getDataString());

		View bookmark = view.findViewById(R.id.addon_header_bookmark_button);
		// The bookmark toggles. Each state is checked by reading the show again from ShowTable,
		// not only by its toast.
		bookmark.performClick();
		assertEquals(app().getString(R.string.favourite_added), ShadowToast.getTextOfLatestToast());
		assertTrue(((pl.quanenex.alterart.model.Show) ShowTable.getInstance().findOne("id = ?", new String[]{"1"}, null)).isFavourite());
		bookmark.performClick();
		assertEquals(app().getString(R.string.favourite_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(((pl.quanenex.alterart.model.Show) ShowTable.getInstance().findOne("id = ?", new String[]{"1"}, null)).isFavourite());
	}

	/** Without yt_url the artist tab has no YouTube row; an unknown id leaves the screen. */
	@Test
	public void concertViewWithoutVideoAndUnknownId() {
		logIn();
		ConcertView view = openShow("2");
		ViewGroup artist = view.findViewById(R.id.concert_view_content_artist);
		waitFor(() -> artist.getChildCount() > 0);
		// Show 2 has no yt_url, so the artist content holds just its text row.
		assertEquals(1, artist.getChildCount());
		// An id missing from the table makes the view finish itself during setup.
		assertTrue(openShow("99").isFinishing());
	}

	/** Shows whose place is not stored (yet) list and open with an empty place and no map. */
	@Test
	public void showsWithoutStoredPlace() {
		logIn();
		ShowTable.getInstance().refreshDataFromAPI(app());
		// The shows are loaded but every place is deleted, so each show's place lookup fails.
		PlaceTable.getInstance().deleteAll();
		ListView rows = Robolectric.buildActivity(ConcertList.class).setup().get().findViewById(R.id.list_container);
		waitFor(() -> rows.getChildCount() == 3);
		// A missing place shows as an empty string.
		assertEquals("", text(rows.getChildAt(0), R.id.list_item_textShort));

		ConcertView view = Robolectric.buildActivity(ConcertView.class, new Intent(app(), ConcertView.class).putExtra("id", "1")).setup().get();
		ViewGroup header = view.findViewById(R.id.concert_view_header);
		waitFor(() -> header.getChildCount() == 1);
		assertEquals("", text(header, R.id.list_view_content_type_header_where));
		view.getTabWidget().getChildAt(2).performClick();
		// With no place, the location tab starts nothing.
		assertNull(shadowOf((android.app.Activity) view).getNextStartedActivity());
	}
}

/*
 * Exercises the news list and the news view. refreshedList logs in, builds NewsList, checks that a
 * progress dialog is showing and waits for it to close. It keeps the activity in the list field
 * that refreshAgain and openNews then use, so it must run first. The tests cover the first
 * download with rows newest first, back pressed twice to quit, a refresh that keeps an unchanged
 * table, an offline refresh, the news view's content by position with its video and concert links,
 * the hidden info button, and bookmarking.
 */
package pl.quanenex.alterart.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.concert.ConcertView;
import pl.quanenex.alterart.list.CustomListItemData;
import pl.quanenex.alterart.model.News;
import pl.quanenex.alterart.model.NewsTable;

public class NewsJobsTest extends HostTestBase {

	/**
	 * Set by refreshedList; refreshAgain and openNews read it.
	 */
	private NewsList list;

	/** Starts NewsList logged in and waits for the refresh behind its progress dialog. */
	private ListView refreshedList() {
		logIn();
		list = Robolectric.buildActivity(NewsList.class).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog must already be showing right after setup, while the refresh runs.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(() -> !progress.isShowing());
		return list.findViewById(R.id.list_container);
	}

	private void refreshAgain() {
		list.findViewById(R.id.addon_header_refresh_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog is taken before waiting, so the wait watches the one opened by this click.
		waitFor(() -> !progress.isShowing());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Width of the picture shown (downloaded pictures are 16 small, 32 big; the defaults 48 and 120). */
	private static int pictureWidth(View parent, int id) {
		// This works only when the image view holds a BitmapDrawable; the width tells a downloaded
		// picture from a default one.
		return ((BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	/** Opens news item id from the list as a user taps it (the rows are newest first: 3, 2, 1). */
	private NewsView openNews(int row, String id) {
		refreshedList().getChildAt(row).performClick();
		// Takes the intent started by the click off the shadow's queue.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(id, intent.getStringExtra("id"));
		return Robolectric.buildActivity(NewsView.class, intent).setup().get();
	}

	@Test
	public void firstStartDownloadsNewsNewestFirstTapOpensItAndBackTwiceQuits() {
		ListView rows = refreshedList();
		// Polls until all three rows are laid out before reading them.
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals("Club garden reopens", text(rows.getChildAt(0), R.id.list_item_header));
		assertEquals("2026-03-10", text(rows.getChildAt(0), R.id.list_item_date));
		// A width of 16 means the row shows the downloaded small picture, not the 48-pixel
		// default.
		assertEquals(16, pictureWidth(rows.getChildAt(0), R.id.list_item_image));
		assertEquals("Season opening announced", text(rows.getChildAt(2), R.id.list_item_header));
		rows.getChildAt(1).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsView.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("id"));

		// The first back press only warns with a toast and leaves the activity running; the second
		// one finishes it.
		list.onBackPressed();
		assertEquals(list.getString(R.string.quiting_text), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void refreshKeepsUnchangedTableAndOfflineKeepsRowsWithToast() {
		ListView rows = refreshedList();
		// a local change survives a refresh only when the backend's NOT MODIFIED keeps the table
		NewsTable.getInstance().delete("id = ?", new String[] { "3" });
		refreshAgain();
		waitFor(() -> rows.getChildCount() == 2);

		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next refresh shows the error_no_internet toast and leaves
		// the rows as they were.
		shadowOf(cm).setActiveNetworkInfo(null);
		refreshAgain();
		assertEquals(list.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows.getChildCount() == 2);
		// With item 3 gone, the top row is now the next newest item.
		assertEquals("Blue Harbour Quartet on the River Stage", text(rows.getChildAt(0), R.id.list_item_header));
	}

	@Test
	public void newsViewShowsHeaderBodyByPosVideoAndLinkedConcert() {
		NewsView view = openNews(2, "1");
		ViewGroup content = view.findViewById(R.id.news_view_content);
		// The content is polled until five views exist: the header, then the positions after it.
		waitFor(() -> content.getChildCount() == 5);
		View header = content.getChildAt(0);
		assertEquals("Season opening announced", text(header, R.id.list_view_content_type_header_title));
		assertEquals("2026-02-20", text(header, R.id.list_view_content_type_header_date));
		// 32 is the downloaded big picture, not the 120-pixel default.
		assertEquals(32, pictureWidth(header, R.id.list_view_content_type_header_image));
		// pos 0 is the header picture; then text, picture, video, text
		assertTrue(text(content.getChildAt(1), R.id.list_view_content_type_text_text).startsWith("The Night Owls open"));
		assertTrue(content.getChildAt(2).findViewById(R.id.list_view_content_type_image) != null);
		assertTrue(text(content.getChildAt(4), R.id.list_view_content_type_text_text).startsWith("Doors open"));
		// Child 3 is the video row, and its button opens the video link as a VIEW intent.
		content.getChildAt(3).findViewById(R.id.list_view_content_type_youtube_button).performClick();
		assertEquals("http://www.youtube.com/watch?v=owlsTeaser1",
				shadowOf(view).getNextStartedActivity().getDataString());

		// News 1 is linked to concert 1, so its info button opens ConcertView with that id.
		header.findViewById(R.id.list_view_info).performClick();
		Intent concert = shadowOf(view).getNextStartedActivity();
		assertEquals(ConcertView.class.getName(), concert.getComponent().getClassName());
		assertEquals("1", concert.getStringExtra("id"));

		// a row type made at run time, not a literal, renders all the same
		CustomListItemData row = new CustomListItemData();
		// A StringBuilder yields a String equal to "text" but not the interned literal, so this
		// row renders only if its type is matched by content.
		row.setCustomListItemDataRow(1, new StringBuilder("te").append("xt").toString(), "Doors open");
		assertEquals("Doors open", text(AddOns.getViewForListViewRow(view, row), R.id.list_view_content_type_text_text));
	}

	@Test
	public void infoButtonHiddenWithoutLinkedShow() {
		NewsView view = openNews(0, "3");
		ViewGroup content = view.findViewById(R.id.news_view_content);
		waitFor(() -> content.getChildCount() > 0);
		// News 3 has no linked show, so its info button is INVISIBLE.
		assertEquals(View.INVISIBLE, content.getChildAt(0).findViewById(R.id.list_view_info).getVisibility());
	}

	@Test
	public void bookmarkAddsAndRemovesFavourite() {
		NewsView view = openNews(1, "2");
		// The item is loaded before the clicks, and isFavourite is read on this same object after
		// each one.
		News news = (News) NewsTable.getInstance().findOne("id = ?", new String[] { "2" }, null);
		View bookmark = view.findViewById(R.id.addon_header_bookmark_button);
		bookmark.performClick();
		// Each click toggles the bookmark: the first adds it with favourite_added, the second
		// removes it with favourite_deleted.
		assertEquals(view.getString(R.string.favourite_added), ShadowToast.getTextOfLatestToast());
		assertTrue(news.isFavourite());
		bookmark.performClick();
		assertEquals(view.getString(R.string.favourite_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(news.isFavourite());
	}
}

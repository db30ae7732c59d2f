/*
 * Adds one news item and one show to favourites, then checks FavouritesList. The newest favourite
 * must come first, each kind must open its own screen, and a confirmed long press must delete one.
 * The news table is filled by opening NewsList and waiting for its progress dialog to close, and
 * the show is read from ShowTable by id.
 */
package pl.quanenex.alterart.favourites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.concert.ConcertView;
import pl.quanenex.alterart.model.FavouriteTable;
import pl.quanenex.alterart.model.News;
import pl.quanenex.alterart.model.NewsTable;
import pl.quanenex.alterart.model.Show;
import pl.quanenex.alterart.model.ShowTable;
import pl.quanenex.alterart.news.NewsList;
import pl.quanenex.alterart.news.NewsView;

public class FavouritesJobTest extends HostTestBase {

	@Test
	public void favouritesListedNewestFirstOpenAndLongPressDeletes() throws Exception {
		logIn();
		Robolectric.buildActivity(NewsList.class).setup();
		// Right after setup, the latest dialog is the load progress, and its closing marks the
		// news load as done.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		((News) NewsTable.getInstance().findOne("id = ?", new String[] { "2" }, null)).addToFavourites();
		// Keeps the two additions at least 5 ms apart, so the later one, the show, can sort first.
		Thread.sleep(5);
		((Show) ShowTable.getInstance().findOne("id = ?", new String[] { "1" }, null)).addToFavourites();

		FavouritesList favourites = Robolectric.buildActivity(FavouritesList.class).setup().get();
		ListView list = favourites.findViewById(R.id.list_container);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("The Night Owls", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_header)).getText());
		assertEquals("Blue Harbour Quartet on the River Stage",
				((TextView) list.getChildAt(1).findViewById(R.id.list_item_header)).getText());

		// Arguments are view, position and id. Position 0 is the show, which opens ConcertView
		// with id "1"; position 1 is the news item, which opens NewsView with "2".
		list.performItemClick(list.getChildAt(0), 0, 1);
		Intent show = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ConcertView.class.getName(), show.getComponent().getClassName());
		assertEquals("1", show.getStringExtra("id"));
		list.performItemClick(list.getChildAt(1), 1, 2);
		Intent news = shadowOf(favourites).getNextStartedActivity();
		assertEquals(NewsView.class.getName(), news.getComponent().getClassName());
		assertEquals("2", news.getStringExtra("id"));

		// A long press on the top row (the show) asks first. Confirming removes it from both the
		// list and FavouriteTable.
		list.getChildAt(0).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(favourites.getString(R.string.favourite_delete_question), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Blue Harbour Quartet on the River Stage",
				((TextView) list.getChildAt(0).findViewById(R.id.list_item_header)).getText());
		assertEquals(1, FavouriteTable.getInstance().findAll().length);
	}
}

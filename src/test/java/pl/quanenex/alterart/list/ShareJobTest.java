/*
 * From the news list, taps the first row's share icon, confirms the dialog and waits for the
 * success toast. It then reads the feed back through FacebookConnector.facebook to check the
 * posted message. The list is used only after its progress dialog has closed and three rows are
 * shown.
 */
package pl.quanenex.alterart.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.melteren.android.util.FacebookConnector;
import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.news.NewsList;

public class ShareJobTest extends HostTestBase {

	@Test
	public void shareIconAsksSignsInAndPostsRowToWall() throws Exception {
		logIn();
		NewsList news = Robolectric.buildActivity(NewsList.class).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		ListView list = news.findViewById(R.id.list_container);
		waitFor(() -> list.getChildCount() == 3);

		list.getChildAt(0).findViewById(R.id.list_item_share).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(news.getString(R.string.facebook_wall_post_question), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String success = news.getString(R.string.facebook_success);
		// Waits for this exact text rather than any toast, since an earlier toast would satisfy a
		// plain non-null check.
		waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));

		// Index 0 of the feed's data array is taken as the shared post.
		JSONObject wall = new JSONObject(FacebookConnector.facebook.request("me/feed", new Bundle()));
		assertEquals("Club garden reopens", wall.getJSONArray("data").getJSONObject(0).getString("message"));
	}
}

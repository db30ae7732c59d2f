/*
 * Follows the Facebook wall flow from the More screen. The wall activity is built from the intent
 * More started, loads its posts in the background, and lays out each post's media in rows of up to
 * three images. The test also checks that pausing and resuming adds no posts twice, and that
 * sharing asks first and reports success in a toast.
 */
package pl.quanenex.alterart.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.more.More;

public class WallJobTest extends HostTestBase {

	private static String text(View post, int id) {
		return ((TextView) post.findViewById(id)).getText().toString();
	}

	/** The rows of three images of a post. */
	private static ViewGroup mediaRows(View post) {
		// Two lookups: the post's media_container, then the rows container inside it. Each row is
		// a ViewGroup whose children are the images.
		return ((ViewGroup) post.findViewById(R.id.media_container)).findViewById(R.id.post_media_container);
	}

	@Test
	public void wallSignsInShowsEachPostOnceWithMediaAndSharesAPost() {
		logIn();
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.more_item_fb).performClick();
		// Keeps the controller so the activity can later be paused and resumed, as happens on
		// return from the browser.
		ActivityController<WallActivity> controller = Robolectric.buildActivity(WallActivity.class, shadowOf(more).getNextStartedActivity()).setup();
		WallActivity wall = controller.get();
		ViewGroup posts = wall.findViewById(R.id.facebook_wall);
		waitFor(() -> posts.getChildCount() > 0);
		assertEquals(3, posts.getChildCount());

		View first = posts.getChildAt(0);
		assertEquals("Example Venue", text(first, R.id.fb_author));
		assertEquals("Mar 15, 2026", text(first, R.id.fb_created_time));
		assertEquals("Photos from the opening night - thank you for coming!", text(first, R.id.fb_message));
		ViewGroup rows = mediaRows(first);
		// Four images split into a row of three and a row of one.
		assertEquals(2, rows.getChildCount());
		assertEquals(3, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		Intent image = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, image.getAction());
		assertEquals("http://www.facebook.com/photo.php?fbid=1002", image.getDataString());

		// a post without a picture: its message is its name and its media shows the app icon
		View last = posts.getChildAt(2);
		assertEquals("Club garden reopens", text(last, R.id.fb_message));
		ImageView icon = (ImageView) ((ViewGroup) mediaRows(last).getChildAt(0)).getChildAt(0);
		// A post without a picture still gets one media row, holding the app icon drawable.
		assertEquals(R.drawable.application_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// back from the image's link
		controller.pause().resume();
		assertEquals(3, posts.getChildCount());
		assertEquals(2, mediaRows(posts.getChildAt(0)).getChildCount());

		posts.getChildAt(1).findViewById(R.id.facebook).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(wall.getString(R.string.facebook_wall_post_question), shadowOf(ask).getMessage().toString());
		// Confirming posts in the background, so the success toast appears only after waitFor.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(wall.getString(R.string.facebook_success), ShadowToast.getTextOfLatestToast());
	}
}

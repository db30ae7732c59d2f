/*
 * Checks that an activity subclassing SafeActivity, with no code of its own, is sent to Login
 * unless credentials are stored, so the redirect comes from SafeActivity alone.
 */
package pl.quanenex.alterart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.quanenex.alterart.login.Login;

/** Job 27: a caller's screen built on SafeActivity. */
public class SafeActivityTest extends HostTestBase {

	/**
	 * Public and static so that Robolectric can create it by reflection.
	 */
	public static class MembersScreen extends SafeActivity {
	}

	@Test
	public void userNotLoggedInIsSentToLogin() {
		Activity screen = Robolectric.buildActivity(MembersScreen.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Masks the flags so that other flags on the intent don't matter; only CLEAR_TOP must be
		// set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void loggedInUserStays() {
		logIn();
		Activity screen = Robolectric.buildActivity(MembersScreen.class).setup().get();
		// The credentials are written before the activity is built, so the check sees them in
		// onCreate.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}

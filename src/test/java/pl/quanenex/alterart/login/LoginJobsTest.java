/*
 * Exercises Login as the launcher activity. It covers a clean start creating every table, logging
 * in with and without "remember me", failed attempts, the registration web page, and logging out
 * from More. Login requests run in the background, so logInAs waits for the progress bar to become
 * invisible before a test reads toasts or started activities. Stored credentials live in the
 * ALTERART_PREFS shared preferences, which the tests read directly.
 */
package pl.quanenex.alterart.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pl.melteren.android.model.DatabaseManager;
import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.model.EtagTable;
import pl.quanenex.alterart.AlterArtApp;
import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.more.More;
import pl.quanenex.alterart.news.NewsList;

public class LoginJobsTest extends HostTestBase {

	/** The launcher activity, started as the user starts the app. */
	private static Login start() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Also checks that the manifest's launcher is Login, so each test starts the app as a user
		// would.
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Login.class, launch).setup().get();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static Login logInAs(String login, String password, boolean remember) {
		Login screen = start();
		((TextView) screen.findViewById(R.id.login_login_edit)).setText(login);
		((TextView) screen.findViewById(R.id.login_password_edit)).setText(password);
		// The checkbox is clicked only when remember is true, which takes it to be unchecked on a
		// fresh screen.
		if (remember) screen.findViewById(R.id.login_remember_checkbox).performClick();
		screen.findViewById(R.id.login_login_button).performClick();
		// the request runs in the background, so the progress bar shows until its answer
		View progress = screen.findViewById(R.id.progress_bar);
		// Checked right after the click and before waitFor idles the looper, which could let the
		// answer arrive and hide the bar.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.INVISIBLE);
		return screen;
	}

	@Test
	public void cleanStartCreatesEveryTableLoadsFontsAndShowsLogin() {
		Login login = start();
		// Every table the app lists, plus EtagTable, must exist after the first start.
		for (DatabaseTable table : ((AlterArtApp) app()).tables) assertTableExists(table.getName());
		assertTableExists(EtagTable.getInstance().getName());
		assertNotNull(AlterArtApp.text_font);
		assertNotNull(AlterArtApp.text_font_bold);
		assertEquals(AlterArtApp.text_font_bold, ((TextView) login.findViewById(R.id.login_text_header)).getTypeface());
		// With nothing stored, Login starts nothing and stays open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	private static void assertTableExists(String name) {
		// Counts rows of type table with this name in sqlite_master; exactly one means the table
		// was created. The name doubles as the failure message.
		assertEquals(name, 1, DatabaseUtils.queryNumEntries(DatabaseManager.getDatabase(), "sqlite_master",
				"type = 'table' AND name = ?", new String[] { name }));
	}

	@Test
	public void rememberedLoginOpensNewsAndNextStartSkipsLogin() {
		Login login = logInAs("demo", "demo123", true);
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertOpens(NewsList.class, shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
		String kept = app().getSharedPreferences("ALTERART_PREFS", 0).getString("password", null);
		// The stored password must differ from the one typed.
		assertNotEquals("demo123", kept);
		assertEquals(64, kept.length()); // the SHA-256 hash, in hex

		// A second launch with stored credentials goes straight to NewsList and finishes Login.
		Login next = start();
		assertOpens(NewsList.class, shadowOf(next).getNextStartedActivity());
		assertTrue(next.isFinishing());
	}

	@Test
	public void loginWithoutRememberMeIsNotKept() {
		Login login = logInAs("demo", "demo123", false);
		assertOpens(NewsList.class, shadowOf(login).getNextStartedActivity());
		assertFalse(app().getSharedPreferences("ALTERART_PREFS", 0).contains("login"));
	}

	@Test
	public void wrongPasswordOrEmptyLoginFailsAndStays() {
		// A wrong password and an empty login both fail, and even with remember on, nothing is
		// stored.
		for (String[] attempt : new String[][] { { "demo", "wrong" }, { "", "demo123" } }) {
			// Clears toasts so the second attempt can't pass on the first attempt's toast.
			ShadowToast.reset();
			Login login = logInAs(attempt[0], attempt[1], true);
			assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
		assertFalse(app().getSharedPreferences("ALTERART_PREFS", 0).contains("login"));
	}

	@Test
	public void registrationButtonOpensRegisterPageAndCloseLinkClosesIt() {
		Login login = start();
		View button = login.findViewById(R.id.login_registration_button);
		// The registration button becomes visible only after a while, so the test waits for it.
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertOpens(Registration.class, intent);
		assertEquals("http://backend.example/app/register.html?lang=en", intent.getStringExtra("url"));

		Registration registration = Robolectric.buildActivity(Registration.class, intent).setup().get();
		WebView browser = (WebView) ((LinearLayout) registration.findViewById(R.id.main_layout)).getChildAt(0);
		assertEquals(intent.getStringExtra("url"), shadowOf(browser).getLastLoadedUrl());
		// Simulates the page navigating to a URL with close=1, which must make Registration
		// finish.
		shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://backend.example/app/register.html?close=1");
		assertTrue(registration.isFinishing());
	}

	@Test
	public void logoutFromMoreRemovesCredentialsAndLoginStays() {
		logIn();
		More more = Robolectric.buildActivity(More.class).setup().get();
		// Logout removes both the login and password keys and then starts Login.
		more.findViewById(R.id.more_item_logout).performClick();
		assertFalse(app().getSharedPreferences("ALTERART_PREFS", 0).contains("login"));
		assertFalse(app().getSharedPreferences("ALTERART_PREFS", 0).contains("password"));
		Intent toLogin = shadowOf(more).getNextStartedActivity();
		assertOpens(Login.class, toLogin);

		Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		// With the keys gone, the new Login starts nothing and stays open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}

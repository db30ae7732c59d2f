/*
 * Checks the bottom menu on each of the five main screens: five items with the expected labels,
 * only the current screen's item pressed, tapping that item starts nothing and tapping the next
 * one starts its screen. A second test builds plain activities with the menu layout and checks
 * that Menu.getInstance fills the bar of each one.
 */
package pl.quanenex.alterart.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.quanenex.alterart.HostTestBase;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.concert.ConcertList;
import pl.quanenex.alterart.favourites.FavouritesList;
import pl.quanenex.alterart.more.More;
import pl.quanenex.alterart.multimedia.MusicService;
import pl.quanenex.alterart.multimedia.Player;
import pl.quanenex.alterart.news.NewsList;

public class MenuJobTest extends HostTestBase {

	/**
	 * SCREENS and LABELS share indexes: the screen at s owns menu item s, so both arrays must keep
	 * the same order.
	 */
	private static final Class<?>[] SCREENS = { NewsList.class, ConcertList.class, Player.class, FavouritesList.class, More.class };
	private static final int[] LABELS = { R.string.menu__bottom_news, R.string.menu__bottom_koncerty,
			R.string.menu__bottom_multimedia, R.string.menu__bottom_ulubione, R.string.menu__bottom_more };

	@Test
	public void eachMainScreenShowsFiveItemsWithItsOwnPressedAndTapSwitchesScreens() {
		logIn();
		// refreshed just now, so NewsList starts no download
		app().getSharedPreferences("ALTER_PREFS", 0).edit().putLong("update", System.currentTimeMillis()).commit();
		// the host hands Player's audio tab the service's binder, as Android does on binding
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class),
				Robolectric.buildService(MusicService.class).create().get().onBind(null));
		for (int s = 0; s < SCREENS.length; s++) {
			Activity screen = Robolectric.buildActivity(SCREENS[s].asSubclass(Activity.class)).setup().get();
			ViewGroup bar = screen.findViewById(R.id.addon_menu_bar);
			assertEquals(5, bar.getChildCount());
			for (int i = 0; i < 5; i++) {
				View item = bar.getChildAt(i);
				assertEquals(screen.getString(LABELS[i]), ((TextView) item.findViewById(R.id.menu_item_text)).getText().toString());
				// Only item s is pressed on screen s; on failure, the message names the screen and
				// the item.
				assertEquals(SCREENS[s] + " item " + i, i == s, item.isPressed());
			}
			bar.getChildAt(s).performClick();
			// Tapping the current screen's own item starts no activity.
			assertNull(shadowOf(screen).getNextStartedActivity());
			// The next item wraps around, so on More (s = 4) the test taps item 0 and expects
			// NewsList.
			int other = (s + 1) % 5;
			bar.getChildAt(other).performClick();
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(SCREENS[other].getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void getInstanceFillsTheBarOfEachNewScreen() {
		// Two passes check that a second fresh screen also gets its items, not only the first one
		// Menu.getInstance sees.
		for (int i = 0; i < 2; i++) {
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			screen.setContentView(R.layout.addon_menu_bottom_main);
			Menu.getInstance(screen);
			assertEquals(5, ((ViewGroup) screen.findViewById(R.id.addon_menu_bar)).getChildCount());
		}
	}
}

/*
 * Walks the chain of screens the app opens at launch. It builds the launcher activity, lets the
 * main looper and background tasks run for two seconds, then builds whatever activity that screen
 * started next. It repeats until a screen starts nothing, then prints the visible texts of the
 * last screen's view tree.
 */
package pl.quanenex.alterart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (excluded from the test run): starts the manifest's launcher activity under
 * Robolectric, follows the screens it opens, and prints the screen it reaches.
 */
public class Start extends HostTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity activity = null;
		// Stops as well on an intent with no component, since only a named class can be built
		// here.
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// The deadline is fixed once per screen, so waitFor keeps idling the main looper for
			// the full two seconds instead of returning at once.
			long settled = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > settled);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
		printTexts(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	/**
	 * Walks depth first. A view that isn't VISIBLE prunes its whole subtree, and empty TextViews
	 * are left out.
	 */
	private static void printTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

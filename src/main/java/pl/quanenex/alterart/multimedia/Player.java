/*
 * Multimedia screen whose two tabs host AudioList and VideoList as separate activities, each
 * started through its tab's intent. The header uses the bold font, and the bottom menu is rebuilt
 * every time the screen resumes.
 */
package pl.quanenex.alterart.multimedia;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.menu.Menu;

public class Player extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);

		setHeader();

		TabHost tabHost = getTabHost();
		TabWidget tabWiget = getTabWidget();

		// Audio tab
		Intent audioIntent = new Intent(this, AudioList.class);
		TabHost.TabSpec audioSpec = tabHost.newTabSpec("audio")
		.setIndicator(AddOns.getMultimediaTabWigetTextView(this, "Audio"));
		audioSpec.setContent(audioIntent);

		// Video tab
		Intent videoIntent = new Intent(this, VideoList.class);
		TabHost.TabSpec videoSpec = tabHost.newTabSpec("video").setIndicator(
				AddOns.getMultimediaTabWigetTextView(this, "Video"));
		videoSpec.setContent(videoIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(audioSpec); // Adding audio tab
		tabHost.addTab(videoSpec); // Adding video tab

		// The indicators are the widget's children in the order the tabs were added, audio first.
		tabWiget.getChildAt(0).setBackgroundResource(R.drawable.multimedia_tab_bck);
		tabWiget.getChildAt(1).setBackgroundResource(R.drawable.multimedia_tab_bck);
	}

	@Override
	protected void onResume() {
		super.onResume();
		displayMenu();
	}

	private void displayMenu() {
		// Builds a new Menu each time the activity returns to the foreground; the instance is not
		// kept.
		new Menu(this);
	}

	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_multimedia), AddOns.getFontBold());
	}
}

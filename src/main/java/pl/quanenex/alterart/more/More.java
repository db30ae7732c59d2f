/*
 * Shows a "more" menu with five entries: the Facebook wall, the map, the festival list, a shop web
 * page and logout. onCreate sets the layout, the header, the click handlers and a bold typeface on
 * all five entries. onResume creates a fresh bottom menu each time the screen returns. Logout
 * removes the stored login and password from the "ALTERART_PREFS" preferences and then opens the
 * login screen.
 */
package pl.quanenex.alterart.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.facebook.WallActivity;
import pl.quanenex.alterart.login.Login;
import pl.quanenex.alterart.map.MainMap;
import pl.quanenex.alterart.menu.Menu;

public class More extends Activity {

	private Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_main);

		setHeader();
		// The handlers and fonts look up the same five TextViews, so those ids must exist in
		// more_main.
		setOnClicks();

		setFonts();
	}

	/**
	 * Each of the five list entries gets the bold font from AddOns.
	 */
	private void setFonts() {
		TextView fbTextView = (TextView) this.findViewById(R.id.more_item_fb);
		fbTextView.setTypeface(AddOns.getFontBold());

		TextView mapTextView = (TextView) this.findViewById(R.id.more_item_map);
		mapTextView.setTypeface(AddOns.getFontBold());

		TextView festivalsTextView = (TextView) this.findViewById(R.id.more_item_festivals);
		festivalsTextView.setTypeface(AddOns.getFontBold());

		TextView shopTextView = (TextView) this.findViewById(R.id.more_item_shop);
		shopTextView.setTypeface(AddOns.getFontBold());

		TextView logoutTextView = (TextView) this.findViewById(R.id.more_item_logout);
		logoutTextView.setTypeface(AddOns.getFontBold());
	}

	/**
	 * Ustawia nagłówek.
	 */
	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.menu__bottom_more), AddOns.getFontBold());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once, so the menu is rebuilt when the user comes back
		// from any entry.
		this.displayMenu();
	}

	private void displayMenu() {
		// The menu marks the "more" item pressed itself, as this is a More screen.
		new Menu(this);
	}

	/**
	 * Ustawia OnClick dla elementów listy
	 */
	private void setOnClicks() {
		TextView more_fb = (TextView) findViewById(R.id.more_item_fb);
		more_fb.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(More.this, WallActivity.class));
			}
		});

		TextView more_map = (TextView) findViewById(R.id.more_item_map);
		more_map.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(More.this, MainMap.class));
			}
		});

		TextView more_festivals = (TextView) findViewById(R.id.more_item_festivals);
		more_festivals.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(More.this, FestivalsList.class));
			}
		});

		TextView more_shop = (TextView) findViewById(R.id.more_item_shop);
		more_shop.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The shop address comes from a string resource and opens in whatever app handles
				// ACTION_VIEW.
				Uri uri = Uri.parse(getResources().getString(R.string.more_shop_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		TextView more_logout = (TextView) findViewById(R.id.more_item_logout);
		more_logout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Usuwa dane logowania
				removeCredentials();

				// Credentials are cleared before Login starts, so the login screen finds none
				// stored. More stays in the back stack, since finish is not called.
				Intent i = new Intent(More.this, Login.class);
				startActivity(i);
			}
		});

	}

	/**
	 * Ustawia menu dolne, zaznaczajac odpowiednia ikone
	 */
	private void setMenu() {
		this.menu = new Menu(this);
		this.menu.setItemPressed(R.string.menu__bottom_more);
	}

	protected void removeCredentials() {
		// The name must match the preferences file that stores the credentials.
		SharedPreferences settings = getSharedPreferences("ALTERART_PREFS", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The contains checks only skip remove calls for keys that are absent; the commit below
		// runs either way.
		if (settings.contains("login")) {
			editor.remove("login");
		}
		if (settings.contains("password")) {
			editor.remove("password");
		}
		// commit writes synchronously on the UI thread and returns once the removals are stored.
		editor.commit();
	}

}

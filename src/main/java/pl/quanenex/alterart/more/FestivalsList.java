/*
 * Shows a screen of three festival entries and opens the detail screen for whichever one is
 * tapped. onCreate wires the three taps and starts a background refresh of festival and
 * festival-app data, so the tables read on tap may be filled or updated while the list is shown.
 * Each tap asks the shared festival table for its first, second or third festival and passes that
 * festival's id to FestivalsView as the "id" extra. A tap does nothing while the table returns
 * null. onResume rebuilds the header and the bottom menu each time the screen comes back.
 */
package pl.quanenex.alterart.more;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Fest;
import pl.quanenex.alterart.model.FestAppTable;
import pl.quanenex.alterart.model.FestTable;

/**
 * Lista festiwali
 */
public class FestivalsList extends Activity {

    /**
     * Opener
     */
    public int OPENER = 1;
    
    public int COKE = 2;
    
    public int BURN = 3;

    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.festivals_main);
        
        // Listeners are bound after setContentView, since findViewById only finds the views once
        // the layout is set.
        setOnClicks(this);
        
        // Refresh data from API
        new DataUpdater().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setHeader();
        setMenu();
    }
    
    /**
     * Ustawia OnClick dla przycisków
     */
    private void setOnClicks(final Activity activity) {
        TextView more_opener = (TextView) activity.findViewById(R.id.more_festivals_opener);
        // The three listeners differ only in which festival getter they call, so a tap made before
        // the table has data starts nothing.
        more_opener.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Fest opener = FestTable.getInstance().getFirstFest();
                if (opener != null) {
                    Intent fest_intent = new Intent(activity, FestivalsView.class);
                    // FestivalsView reads this extra as a string and looks the festival up by it,
                    // so the key must stay "id".
                    fest_intent.putExtra("id", opener.id);
                    activity.startActivity(fest_intent);
                }
            }
        });

        TextView more_coke = (TextView) activity.findViewById(R.id.more_festivals_coke);
        more_coke.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Fest coke = FestTable.getInstance().getSecondFest();
                if (coke != null) {
                    Intent fest_intent = new Intent(activity, FestivalsView.class);
                    fest_intent.putExtra("id", coke.id);
                    activity.startActivity(fest_intent);
                }
            }
        });

        TextView more_burn = (TextView) activity.findViewById(R.id.more_festivals_burn);
        more_burn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Fest burn = FestTable.getInstance().getThirdFest();
                if (burn != null) {
                    Intent fest_intent = new Intent(activity, FestivalsView.class);
                    fest_intent.putExtra("id", burn.id);
                    activity.startActivity(fest_intent);
                }
            }
        });
    }

    /**
     * Ustawia menu dolne
     */
    private void setMenu() {
        // A new Menu is built on every resume and replaces the previous one held in the field.
        this.menu = new Menu(this);
        this.menu.setItemPressed(R.string.menu__bottom_more);
    }

    /**
     * Ustawia nagłówek.
     */
    private void setHeader() {
        AddOns.setHeaderTitle(this, getString(R.string.festivals), AddOns.getFontBold());
    }
    
    /**
     * Updates data from API before the user clicks an option.
     */
    private class DataUpdater extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the UI thread because both refreshes call the API. Festivals are refreshed
         * before their apps. A RuntimeException from either is printed and swallowed, so a failure
         * in the first skips the second, and the screen keeps whatever data was stored.
         */
        protected Void doInBackground(Void... params) {

            try {
                // Refresh data from API
                FestTable.getInstance().refreshDataFromAPI(FestivalsList.this);
                FestAppTable.getInstance().refreshDataFromAPI(FestivalsList.this);
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}

/*
 * Shows one festival: its large picture, its body text and buttons that open its web page and,
 * when an Android app is listed for it, the app's link. onCreate reads the "id" extra and loads
 * the matching festival, then builds the content. displayContent sets the title and the show_*
 * flags that setContentButton and setHeader read later, so that order must hold. Both links open
 * through ACTION_VIEW intents, which leaves the choice of handler to the system. The header and
 * bottom menu are set in onResume, after the title is known.
 */
package pl.quanenex.alterart.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.list.CustomListItemData;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.Fest;
import pl.quanenex.alterart.model.FestApp;
import pl.quanenex.alterart.model.FestAppTable;
import pl.quanenex.alterart.model.FestTable;

/**
 * Pojedyncze festiwale
 */
public class FestivalsView extends Activity {

    /**
     * Opener
     */
    public int OPENER = 1;
    
    public int COKE = 2;
    
    public int BURN = 3;

    /**
     * Loaded once in onCreate. displayContent and both click handlers read it, so the whole screen
     * depends on this lookup finding a row.
     */
    private Fest festival;

    private Menu menu;

    private int LEFT = 1;

    private int RIGHT = 2;

    /**
     * Stays empty until displayContent sets it to the festival name; setHeader in onResume shows
     * it.
     */
    private String title = "";

    private Boolean show_app_button = false;

    private Boolean show_www_button = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.festivals_view);

        // Must run before displayContent, which dereferences festival.
        getFestFromExtras();

        displayContent();
    }

    /**
     * Pobiera festiwal na postawie id przekazanego z poprzedniego Activity
     */
    private void getFestFromExtras() {
        // The id arrives as a string extra from FestivalsList and is bound as the parameter of "id
        // = ?".
        String fest_id = this.getIntent().getExtras().getString("id");
        festival = (Fest) FestTable.getInstance().findOne("id = ?", new String[] { fest_id }, null);
    }

    /**
     * Wyświetla zawartość
     */
    private void displayContent() {
        LinearLayout news_layout = (LinearLayout) findViewById(R.id.news_view_content);
        // App rows are matched by the festival id and the fixed platform "android". A null result
        // hides the app button.
        FestApp app = (FestApp) FestAppTable.getInstance().findOne("fest_item_id = ? AND platform = ?", new String[] { festival.id, "android" }, null);                
        
        CustomListItemData row0 = new CustomListItemData();
        CustomListItemData row1 = new CustomListItemData();
        
        title = festival.name;
        
        if (app != null) {
            this.show_app_button = true;
        } else {
            this.show_app_button = false;
        }
        this.show_www_button = true;
        
        // The colour resource is read as a string and handed to each row as its bar colour.
        String barColor = getResources().getString(R.color.orange);
       
        String content = festival.body;
        Drawable header_image_drawable = festival.getBigPic(this);
        
        // Two rows are added in order, the image above the text, both with the RIGHT marker and
        // the same bar colour.
        row0.setCustomListItemDataRow(1, "image", header_image_drawable, RIGHT, barColor);
        row1.setCustomListItemDataRow(1, "text", content, RIGHT, barColor);
        news_layout.addView(AddOns.getViewForListViewRow(this, row0));
        news_layout.addView(AddOns.getViewForListViewRow(this, row1));
        
        // Called last because it reads the flags set just above.
        setContentButton(this);
    }
         
    /**
     * Ustawia buttony
     * @param activity
     */
    private void setContentButton(final Activity activity) {
        // When no app exists, the app button is removed from the layout with GONE rather than left
        // empty.
        if (this.show_app_button) {
            AddOns.setFestivalsAppButton(activity, getResources().getString(R.string.festivals_app));
            Button button = (Button) activity.findViewById(R.id.festivals_view_button_app);
            button.setOnClickListener(new OnClickListener() {
                
                public void onClick(View v) {
                    // The app row is looked up again at tap time with the same query, so a row
                    // that vanished after display makes the tap do nothing.
                    FestApp app = (FestApp) FestAppTable.getInstance().findOne("fest_item_id = ? AND platform = ?", new String[] { festival.id, "android" }, null);
                    if (app != null) {
                        Uri uri = Uri.parse(app.link);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
            });
        }
        else {
            Button button = (Button) activity.findViewById(R.id.festivals_view_button_app);
            button.setVisibility(View.GONE);
        }
        if (this.show_www_button) {
            AddOns.setFestivalsWWWButton(activity, getResources().getString(R.string.festivals_www));
            Button button = (Button) activity.findViewById(R.id.festivals_view_button_www);
            button.setOnClickListener(new OnClickListener() {
                
                public void onClick(View v) {
                    // The festival's www value is parsed as given and opened through ACTION_VIEW.
                    Uri uri = Uri.parse(festival.www);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setHeader();
        setMenu();
    }

    /**
     * Ustawia menu dolne
     */
    private void setMenu() {
        this.menu = new Menu(this);
        this.menu.setItemPressed(R.string.menu__bottom_more);
    }

    /**
     * Ustawia nagłówek.
     */
    private void setHeader() {
        // Uses the title filled by displayContent; onResume runs after onCreate, so the title is
        // set by then.
        AddOns.setHeaderTitle(this, title, AddOns.getFontBold());
    }
}

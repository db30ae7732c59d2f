/*
 * Static helpers that show and fill the shared header bar in an activity's layout, and that build
 * views for content-list rows, news and concert headers, and tab labels. All text styling uses
 * AlterArtApp's static fonts, which are null until the application's onCreate has run. The header
 * helpers look up fixed view ids in the activity, so its layout must contain those views.
 * Otherwise findViewById returns null and the call throws NullPointerException. The header
 * builders inflate a layout, then pass the same view through private setters that each fill one
 * part and return it.
 */
package pl.quanenex.alterart.addons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import pl.melteren.android.util.ImageUtil;
import pl.quanenex.alterart.AlterArtApp;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.list.CustomListItemData;

/**
 * Adds simple addons to add faster the common gui objects  
 * 
 */
public class AddOns {
	
	/**
	 * Returns the static field as it stands, which is null if read before AlterArtApp.onCreate.
	 */
	public static Typeface getFont(){
		return AlterArtApp.text_font;
	}
	
	public static Typeface getFontBold(){
		return AlterArtApp.text_font_bold;
	}
	
	/**
	 * Makes the header text visible, then upper-cases the title using the default locale, for
	 * example "news" becomes "NEWS". A null title throws NullPointerException.
	 */
	public static void setHeaderTitle(Activity activity, String title){
		activity.findViewById(R.id.addon_header_text).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.addon_header_text)).setText(title.toUpperCase());
	}
	
	/**
	 * Same as the two-argument version, but it also applies the given typeface.
	 */
	public static void setHeaderTitle(Activity activity, String title, Typeface font){
		
		activity.findViewById(R.id.addon_header_text).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.addon_header_text)).setText(title.toUpperCase());
		((TextView) activity.findViewById(R.id.addon_header_text)).setTypeface(font);
	}
	/**
	 * This and the other show helpers only set VISIBLE. Nothing in this class hides these buttons
	 * again.
	 */
	public static void showAddPlusButton(Activity activity){
		activity.findViewById(R.id.addon_header_plus_button).setVisibility(View.VISIBLE);
	}
	public static void showRefreshButton(Activity activity){
		activity.findViewById(R.id.addon_header_refresh_button).setVisibility(View.VISIBLE);
	}
	public static void showBookmarkButton(Activity activity){
		activity.findViewById(R.id.addon_header_bookmark_button).setVisibility(View.VISIBLE);
	}
	/**
	 * Only swaps the icon and does not change visibility, so showBookmarkButton is still needed
	 * for the button to appear.
	 */
	public static void setBookmarkButtonOn(Activity activity){
		((ImageView) activity.findViewById(R.id.addon_header_bookmark_button)).setImageResource(R.drawable.addon_header_bookmark_button_on);
	}
	public static void setBookmarkButtonOff(Activity activity){
		((ImageView) activity.findViewById(R.id.addon_header_bookmark_button)).setImageResource(R.drawable.addon_header_bookmark_button);
	}
	/**
	 * Casts the back button to TextView, so the view with that id must be a TextView or a subclass
	 * such as Button.
	 */
	public static void showBackButton(Activity activity,String title){
		activity.findViewById(R.id.addon_header_back_button).setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.addon_header_back_button)).setText(title);
	}
	
	/**
	 * Creates the view for a list row depending on its content type
	 * @param activity
	 * @param row
	 * @return
	 */
	public static View getViewForListViewRow(final Activity activity, final CustomListItemData row){
			
		// Fetched up front but used only by the image branch.
		final Drawable image_drawable = row.getDrawable();
		
		LayoutInflater inflater=activity.getLayoutInflater();
		View view;
		
		// dislay text
		if("text".equals(row.getFieldType())) {
			// With a null root the inflated view has no parent, so layout parameters on the
			// layout's root element are not applied.
			view = inflater.inflate(R.layout.list_view_content_type_text, null);
			((TextView) view.findViewById(R.id.list_view_content_type_text_text)).setText(row.getFieldValue());
			((TextView) view.findViewById(R.id.list_view_content_type_text_text)).setTypeface(getFont());
		}
		// display youtube movie
		else if("youtube".equals(row.getFieldType())) {
			view = inflater.inflate(R.layout.list_view_content_type_youtube, null);
			ImageView image = (ImageView) view.findViewById(R.id.list_view_content_type_youtube_image);			
			ImageView image_button = (ImageView) view.findViewById(R.id.list_view_content_type_youtube_button);			
			
			// The color-bar call returns the same view, so this reassignment leaves view
			// unchanged.
			view = setListViewColorBar(row.getBarColor(),row.getBarColorSide(),view);
			
			
			try {
				// The field value serves as both the image key and the video id for the thumbnail
				// link. On IOException the row shows the default news image instead.
				image.setImageDrawable(ImageUtil.getImage(activity, row.getFieldValue(), ImageUtil.generateYoutubeImageLink(row.getFieldValue())));
			} catch (IOException e) {
				image.setImageResource(R.drawable.news_default_big);
			}
			image_button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					// The field value is appended as the video id, so a value of abc opens the
					// watch page with v=abc through any app that handles ACTION_VIEW.
					Uri uri = Uri.parse( "http://www.youtube.com/watch?v=" + row.getFieldValue() );
					activity.startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
					
				}		
			});
			
		}
		// display image
		else if("image".equals(row.getFieldType())) {
			view = inflater.inflate(R.layout.list_view_content_type_image, null);
			ImageView image = (ImageView) view.findViewById(R.id.list_view_content_type_image);
			view = setListViewColorBar(row.getBarColor(),row.getBarColorSide(),view);		
			image.setImageDrawable(image_drawable);
		}
		// unknown type - empty text row
		else {
			// The text layout is inflated but no text or font is set, so unknown or null types
			// show as an empty row.
			view = inflater.inflate(R.layout.list_view_content_type_text, null);
		}
		return view;
		
	}
	
	/**
	 * Creates view which displays list view header with image 
	 * @param activity
	 * @param title
	 * @return
	 */
	public static View getViewForNewsViewHeader(Activity activity,String news_id, String title,String date,String barColor,int barColorSide){
			
		// Builds the news header with the default image. The date uses the three-argument
		// setListViewDate, which puts barColor behind the date. The title goes on last.
		LayoutInflater inflater=activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.list_view_content_type_header_news, null);
		ImageView image = (ImageView) view.findViewById(R.id.list_view_content_type_header_image);
		image.setImageResource(R.drawable.news_default_big);
		View viewTwo = setListViewColorBar(barColor,barColorSide,view);
		View viewThree = setListViewDate(barColor,date,viewTwo);
		return setListViewTitle(title,viewThree);
		
	}
	
	/**
	 * Creates view which displays list view header with image 
	 * @param activity
	 * @param title
	 * @return
	 */
	public static View getViewForNewsViewHeader(Activity activity,String news_id, String title,String date,String barColor,int barColorSide, Drawable header_image){
			
		// Identical to the overload above, except the header image comes from the caller's
		// drawable.
		LayoutInflater inflater=activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.list_view_content_type_header_news, null);
		ImageView image = (ImageView) view.findViewById(R.id.list_view_content_type_header_image);
		image.setImageDrawable(header_image);
		View viewTwo = setListViewColorBar(barColor,barColorSide,view);
		View viewThree = setListViewDate(barColor,date,viewTwo);
		return setListViewTitle(title,viewThree);
		
	}
	
	/**
	 * Creates view which displays list view header with image 
	 * @param activity
	 * @param title
	 * @return
	 */
	public static View getViewForConcertViewHeader(Activity activity,String concert_id, String title,String date, String where,String barColor,int barColorSide){
			
		// Concert headers use the two-argument setListViewDate, which gives plain font and no
		// background. They also fill a bold "where" line.
		LayoutInflater inflater=activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.list_view_content_type_header_concert, null);
		ImageView image = (ImageView) view.findViewById(R.id.list_view_content_type_header_image);
		image.setImageResource(R.drawable.news_default_big);
		View viewTwo = setListViewColorBar(barColor,barColorSide,view);
		View viewThree = setListViewDate(date,viewTwo);
		View viewFour = setListViewWhere(where,viewThree);
		return setListViewTitle(title,viewFour);
		
	}
	
	/**
	 * Creates view which displays list view header with image 
	 * @param activity
	 * @param title
	 * @return
	 */
	public static View getViewForConcertViewHeader(Activity activity,String concert_id, String title,String date, String where,String barColor,int barColorSide, Drawable header_image){
			
		LayoutInflater inflater=activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.list_view_content_type_header_concert, null);
		ImageView image = (ImageView) view.findViewById(R.id.list_view_content_type_header_image);
		image.setImageDrawable(header_image);
		View viewTwo = setListViewColorBar(barColor,barColorSide,view);
		View viewThree = setListViewDate(date,viewTwo);
		View viewFour = setListViewWhere(where,viewThree);
		return setListViewTitle(title,viewFour);
		
	}
	
	/**
	 * Overloaded by argument count. This version sets the regular font and leaves the background
	 * alone, while the three-argument one uses bold and barColor.
	 */
	private static View setListViewDate(String date,View view){
		
		((TextView) view.findViewById(R.id.list_view_content_type_header_date)).setText(date);
		((TextView) view.findViewById(R.id.list_view_content_type_header_date)).setTypeface(getFont());
		
		return view;
	}
	
	private static View setListViewWhere(String where, View view){
		
		((TextView) view.findViewById(R.id.list_view_content_type_header_where)).setText(where);
		((TextView) view.findViewById(R.id.list_view_content_type_header_where)).setTypeface(getFontBold());
		return view;
		
	}
	
	/**
	 * Shared last step of every header builder, and it returns the view passed in.
	 */
	private static View setListViewTitle(String title,View view){
		((TextView) view.findViewById(R.id.list_view_content_type_header_title)).setText(title);	
		((TextView) view.findViewById(R.id.list_view_content_type_header_title)).setTypeface(getFontBold());
		return view;
		
	}
	
	/**
	 * Color bar is currently not applied; returns the view unchanged
	 */
	private static View setListViewColorBar(String barColor,int barColorSide, View view){
		return view;
	}
	
	private static View setListViewDate(String barColor, String date, View view){
		
		TextView date_view = (TextView) view.findViewById(R.id.list_view_content_type_header_date);
		date_view.setText(date);
		date_view.setTypeface(getFontBold());
		// barColor must be a string that Color.parseColor accepts, such as "#RRGGBB" or
		// "#AARRGGBB". Anything else throws IllegalArgumentException, and null throws as well.
		date_view.setBackgroundColor(Color.parseColor(barColor));
		return view;
	}
	
	/**
	 * Get text view for tabs wigets - concerts
	 * @param activity
	 * @param title
	 * @return
	 */
	public static View getConcertTabWigetTextView(Activity activity, String title){
		
		
		
		// Add some style parameters.
        TextView tv = new TextView(activity);
        // Builds the label for one concert tab, with text anchored to the bottom center.
        tv.setText(title);
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(null,Typeface.BOLD);
        // The single-float setTextSize is in scaled pixels, so 12 follows the user's font-size
        // setting.
        tv.setTextSize(12.0f);
        // Five pixels of bottom padding keep the bottom-anchored text off the tab's lower edge.
        tv.setPadding(0, 0, 0, 5);
        // The bold custom font replaces the default bold typeface set a few lines above.
        tv.setTypeface(getFontBold());
        tv.setShadowLayer(1, 1, 1, Color.BLACK);
        
        // Setup weight for each tab 
	   	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		// Zero width with weight 1.0 makes tabs in a horizontal LinearLayout share the row
		// equally, so four tabs each get a quarter.
		tv.setLayoutParams(params);
		return tv;
	}
	
	/**
	 * Get text view for tabs wigets - multimedia
	 * @param activity
	 * @param title
	 * @return
	 */
	public static View getMultimediaTabWigetTextView(Activity activity, String title){
		
		
		
		// Add some style parameters.
        TextView tv = new TextView(activity);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(null,Typeface.BOLD);
        tv.setTextSize(14.0f);
        tv.setTypeface(getFontBold());
        
        // Setup weight for each tab 
	   	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		// Unlike concert tabs, multimedia tabs are centered and get a 5-pixel margin on every
		// side, taken from each tab's equal share.
		params.setMargins(5, 5, 5, 5);
		tv.setLayoutParams(params);
		return tv;
	}
	
	/**
	 * Shows the festival app button and sets its label in the bold font.
	 */
	public static void setFestivalsAppButton(Activity activity, String text){
		activity.findViewById(R.id.festivals_view_button_app).setVisibility(View.VISIBLE);
		((Button) activity.findViewById(R.id.festivals_view_button_app)).setText(text);
		((Button) activity.findViewById(R.id.festivals_view_button_app)).setTypeface(getFontBold());
	}
	
	/**
	 * Same as the app button, but it keeps the button's default typeface.
	 */
	public static void setFestivalsWWWButton(Activity activity, String text){
		activity.findViewById(R.id.festivals_view_button_www).setVisibility(View.VISIBLE);
		((Button) activity.findViewById(R.id.festivals_view_button_www)).setText(text);
	}
}

/*
 * Keeps the fan page settings as constants, hands them to the shared FacebookConnector once at
 * startup, and builds Bundles of post parameters. initiate must run first (AlterArtApp.onCreate
 * calls it) so the localized error and success texts are loaded. Until then both texts are empty
 * strings. Four of the builders put the same six keys, with link, name, caption and picture fixed
 * to the fan page values. The image builder instead puts only a message and the picture as raw
 * bytes.
 */
package pl.quanenex.alterart;

import android.content.Context;
import android.os.Bundle;

import pl.melteren.android.util.FacebookConnector;
import pl.melteren.android.util.ImageUtil;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.list.CustomListData;
import pl.quanenex.alterart.model.FbPost;
import pl.quanenex.alterart.model.News;

/** Configures the shared FacebookConnector and builds bundles for posting */
public class OpenerFacebookConnector {
	
	// Facebook app_id and fan page id
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Passed to FacebookConnector.initiate together with the page href. The href is also the
	 * "link" value in every link-style bundle below.
	 */
	private static final String FAN_SITE_ID = "100000000000";
	private static final String FAN_SITE_HREF = "http://www.facebook.com/pages/Example-Club/100000000000";
	private static final String DIMMER_FILE_HREF = "http://dimmer.example/test.php";
	private static final String FACEBOOK_POST_IMAGE = "http://images.example/club/default.png";
	private static final String POSTING_NAME = "Example Club";
	public static String fanSiteImageUrl = "http://images.example/club/default.png";
	
	// Accepted permision
	private static final String[] PERMISSION = {"publish_stream", "user_photos"};
	
	// Number of posts fetched from the fan page wall
	private static final int MAX_POST_FROM_WALL = 10;
	
	/**
	 * Empty until initiate loads the localized strings. FacebookConnector receives whatever these
	 * hold at the moment initiate is called, so reassigning them later does not change what it
	 * already has.
	 */
	private static String ERROR_TEXT = "";
	private static String SUCCESS_TEXT = "";
		
	
	public static void initiate(Context context){
		
		// set texts
		ERROR_TEXT = context.getString(R.string.error_facebook);
		SUCCESS_TEXT = context.getString(R.string.facebook_success);
		
		// The ten arguments are positional, so their order must match FacebookConnector.initiate's
		// parameter list. The texts must be loaded above before this call.
		FacebookConnector.initiate(APP_ID,
				FAN_SITE_ID , FAN_SITE_HREF,
				FACEBOOK_POST_IMAGE,  PERMISSION,
				POSTING_NAME, MAX_POST_FROM_WALL, ERROR_TEXT, SUCCESS_TEXT, DIMMER_FILE_HREF);
	}
	
	
	/**
	 * The message is the news item's name and the description is empty. The remaining values are
	 * the fan page constants, so every news post links to the page rather than to the item.
	 */
	public static Bundle createBundleFromNewsForBacgroundPost(News post){
		    Bundle toReturn = new Bundle();
		    
		    String message = post.name;	
		    String name = POSTING_NAME;
		    String link = FAN_SITE_HREF;
		    String description = "";
		    String picture = FACEBOOK_POST_IMAGE;
		    String caption = "www.facebook.com";
		    
			// Check for null params
			if(picture == null || picture.equals("null")) picture = ImageUtil.DEFAULT_IMAGE_URL;
			
			// When the name is null, the "message" key is left out entirely instead of being
			// stored as null.
			if(message != null) toReturn.putString("message",message);
			toReturn.putString("link", link);
			toReturn.putString("name", name);
			toReturn.putString("description", description);
			toReturn.putString("caption", caption);
			toReturn.putString("picture", picture);
			return toReturn;
		
	}
	/**
	 * Same shape as the news bundle, but the message comes from the list item's header, and it is
	 * likewise omitted when null.
	 */
	public static Bundle createPostForCustomListItem(CustomListData post){
		    Bundle toReturn = new Bundle();
		    
		    String message = post.getHeader();	
		    String name = POSTING_NAME;
		    String link = FAN_SITE_HREF;
		    String description = "";
		    String picture = FACEBOOK_POST_IMAGE;
		    String caption = "www.facebook.com";
		    
			// Check for null params
			if(picture == null || picture.equals("null")) picture = ImageUtil.DEFAULT_IMAGE_URL;
			
			if(message != null) toReturn.putString("message",message);
			toReturn.putString("link", link);
			toReturn.putString("name", name);
			toReturn.putString("description", description);
			toReturn.putString("caption", caption);
			toReturn.putString("picture", picture);
			return toReturn;
		
	}
	
    public static Bundle createBundleFromFbPostForBacgroundPost(FbPost post){
		
	    Bundle toReturn = new Bundle();

			// Example: with a message of "Gig tonight" and an href of H, the result is "Example
			// Club", a blank line, "Gig tonight", then H on its own line. A null href is
			// concatenated as the text "null".
			String message = POSTING_NAME + "\n\n" + post.getMessageOrNameIfNull() + "\n" + post.href;
			
			String name = POSTING_NAME;
			String link = FAN_SITE_HREF;
			String picture = FACEBOOK_POST_IMAGE;
		    String caption = "www.facebook.com";
		    String description = "";
			
			// Check for null params
			if(picture == null || picture.equals("null")) picture = ImageUtil.DEFAULT_IMAGE_URL;
			
			// Unlike the news and list builders, the message is always put, because the
			// concatenation above never yields null.
			toReturn.putString("message",message);
			toReturn.putString("link", link);
			toReturn.putString("name", name);
			toReturn.putString("description", description);
			toReturn.putString("caption", caption);
			toReturn.putString("picture", picture);
		return toReturn;	
	}
    
    /**
     * Creates bundle used for image send in background
     */
    public static Bundle createBundleForImageSendInBackground(String message, String image_path){
    	
    	// Only two keys go into this bundle, and no link, name or caption.
    	Bundle toReturn = new Bundle();
    	
    	toReturn.putString("message", message);
    	// Here "picture" holds the file's bytes as read by Utils.getBytesFromFilePath, not a URL
    	// string as in the other builders.
    	toReturn.putByteArray("picture", Utils.getBytesFromFilePath(image_path));
    	
    	return toReturn;
    }
    
    /**
     * Creates bundle used for sending only a message
     */
    public static Bundle createBundleForOnlyMessageSend(String message){

	    	// The message is put unchecked, so a null argument is stored under "message" as given.
	    	String link = FAN_SITE_HREF;
			String name = POSTING_NAME;
			String picture = FACEBOOK_POST_IMAGE;
			String description = "";
		    String caption = "www.facebook.com";
			
			// Check for null params
			if(picture == null || picture.equals("null")) picture = ImageUtil.DEFAULT_IMAGE_URL;
			
			Bundle toReturn = new Bundle();
			
			toReturn.putString("message",message);
			toReturn.putString("link", link);
			toReturn.putString("name", name);
			toReturn.putString("description", description);
			toReturn.putString("caption", caption);
			toReturn.putString("picture", picture);
			return toReturn;
	}
    
}

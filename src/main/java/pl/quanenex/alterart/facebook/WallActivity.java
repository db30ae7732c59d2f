/*
 * Shows a wall of posts stored in FbPostTable as balloon views, each with the post's media laid
 * out in rows of images. On every resume an invalid Facebook session starts authorization; the
 * listener's onComplete then downloads posts and media, reloads them and redraws. A valid session
 * downloads and reloads at once. In both cases the layout is drawn right away, so with an invalid
 * session the wall is empty until authorization completes. onActivityResult forwards to
 * FacebookConnector so that the authorization can finish.
 */
package pl.quanenex.alterart.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;

import org.json.JSONException;

import pl.melteren.android.json.JSONObjectRetriever;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.FacebookConnector;
import pl.melteren.android.util.ImageUtil;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.OpenerFacebookConnector;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.menu.Menu;
import pl.quanenex.alterart.model.FbPost;
import pl.quanenex.alterart.model.FbPostMedia;
import pl.quanenex.alterart.model.FbPostMediaTable;
import pl.quanenex.alterart.model.FbPostTable;

public class WallActivity extends Activity {

	private Menu menu;

	/**
	 * With 7 media a post gets rows 0-2 and 3-5 and a last row holding only media 6.
	 */
	private final int IMAGES_AMOUNT_IN_ROW = 3;

	private final String AUTHOR = "Example Venue";

	private Drawable fanSiteImage = null;

	private ArrayList<FbPost> fb_posts = new ArrayList<FbPost>();
	private ArrayList<FbPostMedia> fb_post_media = new ArrayList<FbPostMedia>();


	@Override
	public void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_view);
	}

	@Override
	protected void onResume() {   
		super.onResume();
		displayMenu();
		setHeader();
		setUp();
	}


	private void displayMenu() {
		menu = new Menu(this);
		menu.setItemPressed(R.string.menu__bottom_more);
	}

	private void setHeader() {
		AddOns.setHeaderTitle(this, getString(R.string.facebook_title), AddOns.getFontBold());
	}

	private void setUp(){
		if(!FacebookConnector.facebook.isSessionValid()){
			// The list is emptied so that createPostsLayout below draws nothing until the
			// authorization listener reloads it.
			this.fb_posts = new ArrayList<FbPost>();
			// Authorization finishes asynchronously, and the redraw happens in the listener's
			// onComplete.
			FacebookConnector.getDataFromFeedWithAuthorization(this, createDialogListenerForWall()); // this przekazuje aktywnosc do drugiej klasy
		} else {
			loadFbPosts();
			getFbPosts();
		}
		setFanSiteImage();
		createPostsLayout();	
	}	

	private void loadFbPosts(){
		FbPostTable fp = FbPostTable.getInstance();
		FbPostMediaTable fpm = FbPostMediaTable.getInstance();
		
		// The download is skipped when offline. A JSON or Facebook error is only printed, and
		// getFbPosts still reads whatever the tables hold. Posts are uploaded before media.
		if(!Utils.noNetworkConnection(this)) {
			try {
				fp.upload(this, new JSONObjectRetriever(fp).retrieveFBPosts());
				fpm.upload(this, new JSONObjectRetriever(fpm).retrieveFBPostsMedia());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FacebookError e) {
				e.printStackTrace();
			}
		}
	}


	private void getFbPosts(){
		// Both lists are cleared before refilling, so repeated resumes or completed authorizations
		// do not duplicate posts.
		fb_posts.clear();
		fb_post_media.clear();
		DatabaseRow[] list_posts = FbPostTable.getInstance().findAll();
		DatabaseRow[] list_posts_media = FbPostMediaTable.getInstance().findAll();

		for (DatabaseRow post: list_posts) {
			fb_posts.add((FbPost)post);
		}
		for (DatabaseRow media: list_posts_media) {
			fb_post_media.add((FbPostMedia)media);
		}

	}


	private void createPostsLayout(){
		LinearLayout layout = (LinearLayout)findViewById(R.id.facebook_wall);
		// Views are removed first, so a redraw on resume replaces the wall instead of appending to
		// it.
		layout.removeAllViews();
		for(FbPost fb : this.fb_posts){
			layout.addView(createPostView(fb));
		}
	}

	private void clearPostLayout(){
		LinearLayout layout = (LinearLayout)findViewById(R.id.facebook_wall);
		layout.removeAllViews();
	}

	private Facebook.DialogListener createDialogListenerForWall() {
		return new Facebook.DialogListener() {	

			// This repeats the valid-session path and then redraws. Cancel and the error callbacks
			// do nothing, so the wall stays empty.
			public void onComplete(Bundle values) {
				loadFbPosts();
				getFbPosts();
				clearPostLayout();
				setFanSiteImage();
				createPostsLayout();
			} 
			public void onCancel() {}
			public void onError(DialogError error) { }
			public void onFacebookError(FacebookError e) { } 
		};


	}

	//Tworzy widok kazdego indywidualnego posta
	private View createPostView(FbPost fbPost) { 
		View v = View.inflate(this, R.layout.fb_balloon_view, null);
		TextView author = (TextView)v.findViewById(R.id.fb_author);
		TextView created_time = (TextView)v.findViewById(R.id.fb_created_time);
		TextView message = (TextView)v.findViewById(R.id.fb_message);

		createFacebookButton(v, fbPost);

		LinearLayout mediaContainer = (LinearLayout)v.findViewById(R.id.media_container);

		author.setText(AUTHOR);
		author.setTypeface(AddOns.getFontBold());
		// created_at is shown through the shared date formatter rather than as stored.
		created_time.setText(Utils.getMMMddyyyyFormatedDateForFacebok(fbPost.created_at));
		created_time.setTypeface(AddOns.getFont());
		// When the post has no message, the text falls back to the post's name.
		message.setText(fbPost.getMessageOrNameIfNull()); 
		message.setTypeface(AddOns.getFont());
		mediaContainer.addView(createMediaPostsLayout(fbPost));
		ImageView fb_icon = (ImageView)v.findViewById(R.id.fb_icon);
		fb_icon.setImageDrawable(fanSiteImage);

		return v;

	}

	private void createFacebookButton(View v, final FbPost fbPost) {
		ImageView facebook = (ImageView)v.findViewById(R.id.facebook);
		final Activity activity = this;

		facebook.setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(R.string.facebook_wall_post_question)
						.setCancelable(false)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The dialog is dismissed before the background post starts, and
								// that post runs with its own authorization step.
								dialog.cancel();
								//publikowanie posta w tle na facebooku
								FacebookConnector.postToUserWallInBackgroundWithAutorization(activity, OpenerFacebookConnector.createBundleFromFbPostForBacgroundPost(fbPost));

							}
						})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
	}


	private void setFanSiteImage(){
		// The same bundled drawable is used for every post. It has to be set before
		// createPostsLayout, because createPostView reads fanSiteImage.
		fanSiteImage = getResources().getDrawable(R.drawable.fb_default_big);
	}



	private View createMediaPostsLayout(FbPost fbPost) {
		View v = View.inflate(this, R.layout.fb_media_list_view, null);
		LinearLayout postMediaContainer = (LinearLayout)v.findViewById(R.id.post_media_container);
		ArrayList<FbPostMedia> list = fbPost.getPostMedia();
		createRowView(postMediaContainer,list);
		return v;
	}

	//tworzy layout posta dla kolejnych zdjęcia/rows w nim
	private void createRowView(LinearLayout postMediaContainer, ArrayList<FbPostMedia> list) {
		// A full row holds IMAGES_AMOUNT_IN_ROW media and a partial last row holds the rest. With
		// 7 media, rows = 2 and rest = 1; with 3, rows = 1 and rest = 0; with 0, nothing is added.
		int rows = list.size() / this.IMAGES_AMOUNT_IN_ROW; // rows fir ecah post.. medias in one row
		for( int i = 0; i< rows; i++){
			int start = i*this.IMAGES_AMOUNT_IN_ROW;
			// stop is inclusive: row 1 of a full list gets start 3 and stop 5.
			int stop = start + this.IMAGES_AMOUNT_IN_ROW - 1;
			createMediaPostRowView(postMediaContainer, list, start, stop);
		}
		int rest = list.size() - rows * this.IMAGES_AMOUNT_IN_ROW;
		if(rest > 0) {
			int start = rows * this.IMAGES_AMOUNT_IN_ROW;
			int stop = list.size()-1;
			createMediaPostRowView(postMediaContainer, list, start, stop);
		}
	}
	// create row view in the post i appropriate count of images for each row
	private void createMediaPostRowView(LinearLayout container, ArrayList<FbPostMedia> fbPostsMedia, int start, int stop) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 5, 5, 0);
		layout.setLayoutParams(params);

		for(int i=start; i<=stop; i++){
			
			ImageView image = new ImageView(this);
			// A weight of 1.0 on each image spreads the row's spare width across its images.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			imageParams.leftMargin = 5;
			image.setLayoutParams(imageParams);
			image.setAdjustViewBounds(true);
			// loadImage can return null when fetching fails, which leaves that image empty while
			// still clickable.
			image.setImageDrawable(loadImage(fbPostsMedia.get(i)));
			setFacebookButton(image, fbPostsMedia.get(i));
			layout.addView(image);
		}

		container.addView(layout);
	}

	//laduje mediy/zdjecie posta
	private Drawable loadImage(FbPostMedia fbPostMedia) {
		Drawable image_drawable = null;
		// The text "null" in src stands for no image, and the application icon is shown instead. A
		// failed fetch is logged with its src and returns null.
		if(fbPostMedia.src.equals("null")) {
			image_drawable = getResources().getDrawable(R.drawable.application_icon);
		} else {
			try{
				image_drawable = ImageUtil.getImage(this, ImageUtil.getImageId(fbPostMedia.src), fbPostMedia.src);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("IMAGE_ERROR", fbPostMedia.src);
			}
		}
		return image_drawable;
	}

	private void setFacebookButton(View v, final FbPostMedia fbPostMedia){

		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping an image opens the media's href in whatever app handles ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fbPostMedia.href)));
			}
		});	

	}




	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// The result is forwarded so that the authorization started by
		// getDataFromFeedWithAuthorization can finish and reach the wall listener.
		FacebookConnector.authorizeCallback(requestCode, resultCode, data);
	}
	

}

/*
 * Keeps the app's Facebook settings and one shared Facebook session in static fields. initiate
 * must run before any other method, since each one uses the session it creates. A sign-in started
 * by facebook.authorize finishes only when the activity passes its result to authorizeCallback.
 * Wall posts run on a WallPoster background task, which reports the outcome with a toast.
 */
package pl.melteren.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

/**
 * The app's Facebook settings from initiate() and its shared Facebook session.
 */
public class FacebookConnector {

	public static Facebook facebook;

	public static String appId;
	public static String fanSiteId;
	public static String fanSiteHref;
	public static String postImage;
	public static String[] permissions;
	public static String postingName;
	public static int maxPostFromWall;
	public static String errorText;
	public static String successText;
	public static String dimmerFileHref;

	public static void initiate(String appId, String fanSiteId, String fanSiteHref, String postImage,
			String[] permissions, String postingName, int maxPostFromWall, String errorText,
			String successText, String dimmerFileHref) {
		FacebookConnector.appId = appId;
		FacebookConnector.fanSiteId = fanSiteId;
		FacebookConnector.fanSiteHref = fanSiteHref;
		FacebookConnector.postImage = postImage;
		FacebookConnector.permissions = permissions;
		FacebookConnector.postingName = postingName;
		FacebookConnector.maxPostFromWall = maxPostFromWall;
		FacebookConnector.errorText = errorText;
		FacebookConnector.successText = successText;
		FacebookConnector.dimmerFileHref = dimmerFileHref;
		// Creates a new session object, replacing any earlier one.
		facebook = new Facebook(appId);
	}

	/**
	 * Calls listener.onComplete at once with a valid session, else after signing in.
	 */
	public static void getDataFromFeedWithAuthorization(Activity activity, Facebook.DialogListener listener) {
		if (facebook.isSessionValid()) {
			// No sign-in dialog ran, so the listener gets an empty Bundle.
			listener.onComplete(new Bundle());
		} else {
			facebook.authorize(activity, permissions, listener);
		}
	}

	/**
	 * Signs in when needed, then posts params to the user's wall in the background and toasts the
	 * success or error text.
	 */
	public static void postToUserWallInBackgroundWithAutorization(final Activity activity, final Bundle params) {
		if (facebook.isSessionValid()) {
			new WallPoster(activity).execute(params);
		} else {
			// After a successful sign-in the same params are posted. Errors show errorText, while
			// a cancel does nothing and the post is not sent.
			facebook.authorize(activity, permissions, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					new WallPoster(activity).execute(params);
				}
				public void onFacebookError(FacebookError e) {
					Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
				}
				public void onError(DialogError e) {
					Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
				}
				public void onCancel() {
				}
			});
		}
	}

	public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	private static class WallPoster extends AsyncTask<Bundle, Void, Boolean> {

		/**
		 * Kept for the toast, which onPostExecute shows on the UI thread after the request.
		 */
		private Activity activity;

		WallPoster(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(Bundle... params) {
			// Any exception, including network and JSON errors, counts as a failed post.
			try {
				// The Graph API answers a post with its id, or with an error object.
				return new JSONObject(facebook.request("me/feed", params[0], "POST")).has("id");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean posted) {
			// posted is never null, because doInBackground always returns true or false.
			Toast.makeText(activity, posted ? successText : errorText, Toast.LENGTH_LONG).show();
		}
	}
}

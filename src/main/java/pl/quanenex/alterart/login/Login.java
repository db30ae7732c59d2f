/*
 * Runs the login screen. On each resume it checks the "ALTERART_PREFS" preferences, and if both a
 * login and a password are stored it jumps straight to NewsList; otherwise it fetches the
 * registration page address in the background and reveals the registration button once one
 * arrives. The login button posts the login and a SHA-256 hex hash of the password off the UI
 * thread; on success it optionally stores both and opens NewsList. The url field is written by
 * RegistrationUrlRet and read by setRegistrationButton.
 */
package pl.quanenex.alterart.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.http.HttpClientFacade;
import pl.melteren.android.json.BasicJsonReader;
import pl.melteren.android.util.Utils;
import pl.quanenex.alterart.R;
import pl.quanenex.alterart.addons.AddOns;
import pl.quanenex.alterart.news.NewsList;

public class Login extends Activity {
	
	/**
	 * Prefix for both endpoints: "memberlogin" for logging in and "<language>/memberregister/" for
	 * the registration address.
	 */
	private final String SOURCE_BASE_URL    = "http://backend.example/app/";
	public boolean back_flag                = false;
	/**
	 * Null until RegistrationUrlRet finds "register_url" in the server answer; then passed to
	 * Registration under the "url" extra.
	 */
	protected String url;
	public static final long BACK_BUTTON_DELAY = 2000;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
        // Only the login button is wired here; the registration button gets its listener later,
        // and only if a registration address is fetched.
        setLoginButton();
        setFont();
	}
	
	private void setFont() {
		((TextView)findViewById(R.id.login_text_header)).setTypeface(AddOns.getFontBold());
		((TextView)findViewById(R.id.login_text_login)).setTypeface(AddOns.getFontBold());
		((TextView)findViewById(R.id.login_text_password)).setTypeface(AddOns.getFontBold());
		((CheckBox)findViewById(R.id.login_remember_checkbox)).setTypeface(AddOns.getFontBold());
		((Button)findViewById(R.id.login_login_button)).setTypeface(AddOns.getFontBold());
		((Button)findViewById(R.id.login_registration_button)).setTypeface(AddOns.getFontBold());
		((EditText)findViewById(R.id.login_login_edit)).setTypeface(AddOns.getFontBold());
		((EditText)findViewById(R.id.login_password_edit)).setTypeface(AddOns.getFontBold());
	}

	@Override
    protected void onResume() {
		super.onResume();
		// onResume runs on every return to this activity, so this check, and the fetch below,
		// repeat each time.
		if (credentialsAreSaved()) {
			Intent intent = new Intent(Login.this, NewsList.class);
			// If NewsList is already in the task, the activities above it are cleared instead of
			// stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        	finish();
		} else {
			// A new fetch starts on each resume without saved credentials.
			new RegistrationUrlRet().execute();
		}
	}

	private void setLoginButton() {
		Button loginButton       = (Button)findViewById(R.id.login_login_button);
        final EditText login     = (EditText)findViewById(R.id.login_login_edit);
        final EditText password  = ((EditText)findViewById(R.id.login_password_edit));
        final CheckBox remember_password = ((CheckBox)findViewById(R.id.login_remember_checkbox));
        loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // Shown before the request starts; onPostExecute hides it again on both success
			    // and failure.
			    showProgressBar(Login.this);
				final HashMap<String, String> vars = new HashMap<String, String>();
				vars.put("login", login.getText().toString());
				// Only the hash is sent. The same value is later stored via vars.get("pass"), so
				// the stored and sent values always match.
				vars.put("pass", encryptString(password.getText().toString()));
				// The request runs off the UI thread, so the progress bar shows while it lasts.
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// Runs on a worker thread; vars is final so the anonymous task can read
						// it.
						return new HttpClientFacade().post(SOURCE_BASE_URL+"memberlogin", vars);
					}

					@Override
					protected void onPostExecute(String answer) {
                // Success means the answer contains "true" anywhere, e.g. {"result":true}; any
                // other answer shows the failure toast.
                if (answer.indexOf("true") >= 0) {
                	
                	// check if user want to login next time; only the password's hash is kept
                	if (remember_password.isChecked())
                		storeCredentials(Login.this, login.getText().toString(), vars.get("pass"));
                	Toast.makeText(Login.this, R.string.login_success, Toast.LENGTH_LONG).show();
                	Intent news = new Intent(Login.this, NewsList.class);
                	startActivity(news);
                	// Finishing removes the login screen, so Back from NewsList does not return
                	// here.
                	finish();
                } else Toast.makeText(Login.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                // Runs after both branches, including after finish().
                hideProgressBar(Login.this);
					}
				}.execute();
			}
        });
	}

	private void setRegistrationButton(){
		findViewById(R.id.login_registration_button).setVisibility(View.VISIBLE);
		findViewById(R.id.login_registration_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Login.this, Registration.class);
		        intent.putExtra("url", url);
			    startActivity(intent);
			}
        });
	}
	/**
	 * checks whether user and password are stored in SharedPreferences
	 * @return true if both variables are stored
	 */
	private boolean credentialsAreSaved() {
        // Same preference file and keys that storeCredentials writes; both keys must be present.
        SharedPreferences settings = getSharedPreferences("ALTERART_PREFS", MODE_PRIVATE);
        return settings.contains("login") && settings.contains("password");
        
	}
	
	/**
	 * Hashes the platform-default-charset bytes with SHA-256 and hex-encodes them; returns null if
	 * SHA-256 is unavailable.
	 */
	private String encryptString(String password) {
		String hash = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] result = (md.digest(password.getBytes()));
			hash = Utils.bytesToHexString(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}
	
	/**
	 * stores user name and the password's hash to shared preferences
	 */
	private void storeCredentials(Context context, String login, String password) {
        SharedPreferences settings = context.getSharedPreferences("ALTERART_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("login", login);
        editor.putString("password", password);
        // commit() writes synchronously, here on the UI thread because it is called from
        // onPostExecute.
        editor.commit();
	}
	
	/**
	 * Gets registration page url from server.
	 */
	private class RegistrationUrlRet extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Language is chosen between "pl" and "en", e.g. "pl" yields the base address
				// followed by "pl/memberregister/".
				String source_url = SOURCE_BASE_URL + Utils.getLanguage(Login.this, new String[]{"pl", "en"}) + "/memberregister/";
				JSONObject json   = BasicJsonReader.getJsonFrom(source_url);
				// Without "register_url" the field keeps its previous value, so on a first fetch
				// the button stays hidden.
				if (json.has("register_url"))
					url = json.getString("register_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, where the button's views may be changed.
			if (url != null) setRegistrationButton();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Shows small progress bar and clears text of the login button 
	 * @param from activity holding the button
	 */
	private void showProgressBar(Activity from) {
	    Button login_button = ((Button)from.findViewById(R.id.login_login_button));
	    // The text is cleared while the progress bar is visible.
	    login_button.setText("");
	    from.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides small progress bar and restores text of the login button 
	 * @param from activity holding the button
	 */
	private void hideProgressBar(Activity from) {
	    Button login_button = ((Button)from.findViewById(R.id.login_login_button));
	    // Restores the fixed zaloguj_sie string, not whatever text the button had before.
	    login_button.setText(R.string.zaloguj_sie);
	    from.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this activity stays
		// alive.
		moveTaskToBack(true);
	}
}

package pl.quanenex.alterart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import pl.quanenex.alterart.login.Login;

/**
 * Activity extension - wrapper for activities that forces a successful login
 * 
 */
public class SafeActivity extends Activity{

	/**
	 * Subclasses continue their own onResume after the redirect, so they should not rely on being
	 * logged in there.
	 */
	@Override
	protected void onResume() {
		// check if logged in
		if(!userIsAuthenticated()){
			Intent intent = new Intent(this, Login.class);
			// If Login is already in the task, activities above it are finished and it is brought
			// to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		super.onResume();
	}
	
	/**
	 * Check if logged in
	 */
	protected boolean userIsAuthenticated(){
		// Only the presence of both keys is checked, not their values.
		SharedPreferences settings = getSharedPreferences("ALTERART_PREFS", MODE_PRIVATE);
		return (settings.contains("login") && settings.contains("password"));
	}
	
}

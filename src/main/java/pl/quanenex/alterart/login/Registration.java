package pl.quanenex.alterart.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import pl.quanenex.alterart.R;

public class Registration extends Activity {
	
	private WebView browser;
	private LinearLayout main_view;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        main_view = (LinearLayout)findViewById(R.id.main_layout);

        // get a browser and make sure things are properly configured 
        browser = new WebView(this);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setGeolocationEnabled(true);
        browser.getSettings().setBuiltInZoomControls(true);
        // keep page loading inside this view instead of an external browser
        browser.setWebViewClient(new WebViewClientImp());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1f);
        browser.setLayoutParams(params);
        // add browser to layout
        main_view.addView(browser);

        // load registration page
        browser.loadUrl(getUrlFromExtras());
    }

    private String getUrlFromExtras() {
    	return getIntent().getStringExtra("url");
    }

	/**
	 * Distinguishing success action and webpage going back
	 *
	 */
	private class  WebViewClientImp extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	if (url.contains("close=1"))
        		onBackPressed();
        	else
        		view.loadUrl(url);
        	return true;
        } 
	}
}

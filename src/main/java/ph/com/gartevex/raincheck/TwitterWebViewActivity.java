/*
 * Creates a bare WebView as the whole screen, attaches TwitterWebViewClient with this activity so
 * the client can reach the callback prefix and the preferences editor, then loads the address from
 * the launching intent.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows Twitter's authentication page given in the "url" extra. TwitterWebViewClient catches the
 * redirect to the callback and hands it back to ShareTwitterActivity.
 */
public class TwitterWebViewActivity extends Activity {

	/**
	 * The callback prefix the client compares loaded URLs against.
	 */
	String twitterOauthUrl = "oauth://t4jsample";

	/**
	 * Editor of the "updaterService" preferences, where ShareTwitterActivity reads "login".
	 */
	SharedPreferences.Editor prefsEditor;

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The editor is created before the client is attached, so it exists by the time any page
		// callback runs.
		prefsEditor = getSharedPreferences("updaterService", Context.MODE_PRIVATE).edit();
		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new TwitterWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

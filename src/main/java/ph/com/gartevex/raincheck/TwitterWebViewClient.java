package ph.com.gartevex.raincheck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TwitterWebViewClient extends WebViewClient {

	final TwitterWebViewActivity activity;

	TwitterWebViewClient(TwitterWebViewActivity a) { activity = a; }

	@Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("TAG", url);
	}

	@Override public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.d("TwitterWebViewActivity", "url: " + url);
        Intent intent;
        // A URL that already has the callback prefix is passed on unchanged.
        if(url.startsWith("oauth://t4jsample"))
        {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            activity.prefsEditor.putBoolean("login", true);
            activity.prefsEditor.commit();
            activity.finish();
        }
        else if(url.startsWith(activity.twitterOauthUrl))
        {
            // Rewrite the redirect onto the app's own callback scheme
            String newUrl = "oauth://t4jsample" + url.substring(activity.twitterOauthUrl.length());
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(newUrl));
            activity.startActivity(intent);
            activity.prefsEditor.putBoolean("login", true);
            activity.prefsEditor.commit();
            activity.finish();
        }
        else
        {
            // Loading here and returning true keeps the navigation inside this WebView.
            view.loadUrl(url);
        }

        return true;
    }

	@Override public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}

/*
 * Runs Facebook SDK requests as an AsyncTask and, once they finish, dismisses the share screen's
 * progress dialog.
 */
package ph.com.gartevex.raincheck;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;

import java.util.List;

final class FbPostTask extends RequestAsyncTask {

	public FbPostTask(ShareFBActivity activity, Request... requests) {
		super(requests);
		this.activity = activity;
	}

	final ShareFBActivity activity;

	@Override
	protected void onPostExecute(List<Response> list) {
		// The SDK's own completion handling runs first, then the dialog closes.
		super.onPostExecute(list);
		activity.progressDialog.dismiss();

	}
}

// Stand-in for the Facebook SDK 3.x (sign-in service): runs graph requests off the main thread
// (see Request for what a run records and answers) and calls each request's callback with its
// response on the main thread, in onPostExecute.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests) {
			// Requests run one after another, each on its own; the SDK sends them together as one
			// batch.
			responses.add(request.run());
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> result) {
		for (Response response : result) {
			if (response.getRequest().getCallback() != null) {
				response.getRequest().getCallback().onCompleted(response);
			}
		}
	}
}

// Stand-in for the Facebook SDK 3.x (sign-in service): a graph API request. Nothing goes to
// Facebook: running one (through RequestAsyncTask) records it in Request.getExecuted() with its
// graph path, method and parameters (e.g. "message" and the "picture" bytes) and answers a graph
// object {"id": "<generated>"}; while the static answerError is set (only tests set it), it answers
// a FacebookRequestError with that message instead.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Request {

	/** When not null, every request answers an error with this message. */
	public static volatile String answerError;

	private static final List<Request> executed = Collections.synchronizedList(new ArrayList<Request>());
	private static final AtomicLong nextId = new AtomicLong(1000000000000001L);

	/**
	 * The session is only stored and handed back; no access token from it reaches the answer,
	 * unlike the SDK, which sends the session's token with the request.
	 */
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public final Session getSession() {
		return session;
	}

	public final String getGraphPath() {
		return graphPath;
	}

	public final Bundle getParameters() {
		return parameters;
	}

	public final HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public final Callback getCallback() {
		return callback;
	}

	/** The requests run so far, oldest first. */
	public static List<Request> getExecuted() {
		synchronized (executed) {
			return new ArrayList<Request>(executed);
		}
	}

	public static void clearExecuted() {
		executed.clear();
	}

	/** Records the request and makes its answer. */
	final Response run() {
		executed.add(this);
		String error = answerError;
		if (error != null) {
			return new Response(this, null, new FacebookRequestError(error));
		}
		final JSONObject json = new JSONObject();
		try {
			json.put("id", Long.toString(nextId.getAndIncrement()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Response(this, new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		}, null);
	}
}

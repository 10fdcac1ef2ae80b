// Stand-in for the Facebook SDK 3.x (sign-in service): a graph API object, a JSON object inside.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}

// Stand-in for the Facebook SDK 3.x (sign-in service): the old Facebook object, holding the app id.
package com.facebook.android;

public class Facebook {

	private final String appId;

	public Facebook(String appId) {
		// There is no null check here, while the SDK throws IllegalArgumentException for a null
		// appId.
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}

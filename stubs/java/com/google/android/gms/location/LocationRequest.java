// Stand-in for Google Play services location (a device): how often and how precisely updates are
// wanted; the values are kept so a run can read them.
package com.google.android.gms.location;

public final class LocationRequest {

	private long interval;
	private long fastestInterval;
	private int priority;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		// Fields start at 0 here, while the library's create() starts at a one-hour interval and
		// balanced-power priority.
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public long getFastestInterval() {
		return fastestInterval;
	}

	public int getPriority() {
		return priority;
	}
}

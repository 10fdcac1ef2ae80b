/*
 * Serializable record of one updatable package as the list and the downloader use it. The last
 * three fields are display state: bindItem reads them, and it also clears selected once an item is
 * downloaded.
 */
package ph.com.calmebex.updater;

import java.io.Serializable;

public final class UpdateItem implements Serializable {

	String name;
	String description;
	String downloadUrl;
	String imageUrl;
	String packageName;
	String checksum;

	String group;
	int priority;

	long fileSize;
	int versionCode;

	boolean optional;
	boolean hidden;
	boolean locked;
	boolean updated;
	boolean downloaded;

	int progress = 0;

	boolean selected = true;
	boolean inProgress = false;
}

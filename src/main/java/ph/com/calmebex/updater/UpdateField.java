/*
 * Names the update entry fields that UpdateXmlHandler tracks while it reads element text.
 */
package ph.com.calmebex.updater;

enum UpdateField {
	NAME, VERSION, PACKAGENAME, BASELINEVERSION, URL, FILESIZE, PHOTOURL, DESCRIPTION, DISABLE, CHECKSUM, WHITELISTED;
}

/*
 * SAX handler that turns an update feed into UpdateItem objects. startElement opens a new item for
 * each "update" element and, inside it, maps child element names to an UpdateField. characters
 * writes the element's text into the matching item field. endElement files the finished item as
 * the main update or as a related one, and then resets the per-item state. Callers read
 * getMainUpdate, getRelatedUpdates and isUpdatesEnded after the parse, and all matching uses the
 * local name argument.
 */
package ph.com.calmebex.updater;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UpdateXmlHandler extends DefaultHandler {

	private boolean updatesEnded = false;
	private boolean inUpdate = false;

	/**
	 * True while the open update has type "main"; endElement reads it to decide where the item
	 * goes.
	 */
	private boolean mainUpdateFlag = false;

	private UpdateField currentField = null;
	/**
	 * Field that received the previous text chunk; it lets characters join chunks of one element
	 * and is cleared only when an update closes.
	 */
	private UpdateField lastField = null;

	private UpdateItem mainUpdate = null;
	/**
	 * Created in the constructor, so it is never null; the getter hands out this live list, not a
	 * copy.
	 */
	private ArrayList<UpdateItem> relatedUpdates = null;

	private UpdateItem currentUpdate = null;
	private String tmp;

	public UpdateXmlHandler() {
		relatedUpdates = new ArrayList<UpdateItem>();
	}

	public final ArrayList<UpdateItem> getRelatedUpdates() {
		return relatedUpdates;
	}

	/**
	 * Null until an update of type "main" closes; if several close, the last one wins.
	 */
	public final UpdateItem getMainUpdate() {
		return mainUpdate;
	}

	/**
	 * Becomes true once the closing "updates" element has been seen, whether or not any update was
	 * read.
	 */
	public final boolean isUpdatesEnded() {
		return updatesEnded;
	}

	public final void startElement(String uri, String name, String qName,
			Attributes atts) {
		if (name.equals("update")) {
			currentUpdate = new UpdateItem();
			inUpdate = true;
			// Any type value other than "main" files the item as related.
			if (atts.getValue("type").equals("main")) {
				mainUpdateFlag = true;
				currentUpdate.group = "main";
			} else {
				mainUpdateFlag = false;
				currentUpdate.group = "related";
			}
		} else {
			// Child elements outside an update are ignored; names not listed leave currentField as
			// it was, which is null after any closing tag.
			if (inUpdate) {
				if (name.equals("applicationName"))
					currentField = UpdateField.NAME;
				else if (name.equals("versionCode"))
					currentField = UpdateField.VERSION;
				else if (name.equals("packageName"))
					currentField = UpdateField.PACKAGENAME;
				else if (name.equals("baselineVersion"))
					currentField = UpdateField.BASELINEVERSION;
				else if (name.equals("url"))
					currentField = UpdateField.URL;
				else if (name.equals("filesize"))
					currentField = UpdateField.FILESIZE;
				else if (name.equals("photoURL"))
					currentField = UpdateField.PHOTOURL;
				else if (name.equals("description"))
					currentField = UpdateField.DESCRIPTION;
				else if (name.equals("disable"))
					currentField = UpdateField.DISABLE;
				else if (name.equals("checksum"))
					currentField = UpdateField.CHECKSUM;
				else if (name.equals("whitelisted"))
					currentField = UpdateField.WHITELISTED;
			}
		}
	}

	public final void endElement(String uri, String name, String qName) {
		if (name.equals("updates"))
			updatesEnded = true;

		// Clearing on every closing tag stops whitespace between elements from being written into
		// the last field.
		currentField = null;

		if (name.equals("update")) {
			if (mainUpdateFlag)
				mainUpdate = currentUpdate;
			else
				relatedUpdates.add(currentUpdate);
			inUpdate = false;
			mainUpdateFlag = false;
			currentUpdate = null;
			lastField = null;
		}
	}

	public final void characters(char[] ch, int start, int length) {
		if (inUpdate && currentField != null) {
			// text of one element may arrive in several chunks
			if (lastField != null && lastField == currentField) {
				// Each chunk reassigns the field with the full text so far, e.g. "Rain" then
				// "Check" gives "RainCheck", and "12" then "34" parses 12 and then 1234.
				tmp = tmp.concat(new String(ch, start, length));
			} else {
				lastField = currentField;
				tmp = new String(ch, start, length);
			}

			// A non-numeric value for VERSION, BASELINEVERSION, FILESIZE or WHITELISTED throws
			// NumberFormatException out of characters.
			switch (currentField) {
			case NAME:
				currentUpdate.name = tmp;
				break;
			case VERSION:
				currentUpdate.versionCode = Integer.parseInt(tmp);
				break;
			case PACKAGENAME:
				currentUpdate.packageName = tmp;
				break;
			case BASELINEVERSION:
				// The baselineVersion element is stored as the item's priority.
				currentUpdate.priority = Integer.parseInt(tmp);
				break;
			case URL:
				currentUpdate.downloadUrl = tmp;
				Log.d("XMLHandler", tmp);
				break;
			case FILESIZE:
				currentUpdate.fileSize = Long.parseLong(tmp);
				break;
			case PHOTOURL:
				currentUpdate.imageUrl = tmp;
				break;
			case DESCRIPTION:
				currentUpdate.description = tmp;
				break;
			case DISABLE:
				// Only the text "true", in any case, hides the item; anything else gives false.
				currentUpdate.hidden = Boolean.parseBoolean(tmp);
				break;
			case CHECKSUM:
				currentUpdate.checksum = tmp;
				break;
			case WHITELISTED:
				// Only the integer 1 marks the item optional; "0" or any other number gives false.
				currentUpdate.optional = Integer.parseInt(tmp) == 1;
				break;
			}
		}

	}
}

/*
 * Plain holder for one units row's view, label, icon and toggle image, tied to its UnitsActivity.
 */
package ph.com.gartevex.raincheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class UnitsViewHolder {

	final UnitsActivity activity;

	View rowView;
	TextView labelView;
	ImageView iconView;
	ImageView toggleView;

	UnitsViewHolder(UnitsActivity a) { activity = a; }
}

/*
 * Holds the child views of one inflated update_item row. UpdateListAdapter finds them once in
 * initHolder and reuses them through the row's tag on every later bind.
 */
package ph.com.calmebex.updater;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
	
	public TextView nameView;
	public TextView descView;
	public ImageView iconView;
	public TextView sizeView;
	public CheckBox checkBox;
	public Button installButton;
	public RelativeLayout progressLayout;
	public ProgressBar progressBar;
	public TextView progressText;
	public FrameLayout checkLayout;
	
}

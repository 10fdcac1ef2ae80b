/*
 * ArrayAdapter that renders UpdateItems as update_item rows and reuses the inflated row views.
 * getView inflates and caches child views through initHolder, then bindItem fills them. bindItem
 * shows a thumbnail from ImageLoader's memory cache, or queues a request and shows the default
 * icon. It then switches the row between progress, updated, downloaded and selectable states using
 * the item's flags.
 */
package ph.com.calmebex.updater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public final class UpdateListAdapter extends ArrayAdapter<UpdateItem> {
	/**
	 * The same list handed to ArrayAdapter, so changes to it show after the adapter is notified.
	 */
	List<UpdateItem> items;
	private Activity activity;
	public ImageLoader imageLoader;

	public UpdateListAdapter(Activity activity, List<UpdateItem> items, ImageLoader imageLoader) {
		super(activity, 0, items);
		this.items = items;
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means the row was not recycled. Only then is it inflated and its
		// child views looked up.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(Layouts.update_item, null);
			holder = new ViewHolder();
			UpdateListAdapter.initHolder(holder, convertView);
		} else {
			// Recycled rows always come from this adapter, so their tag is the ViewHolder that
			// initHolder stored.
			holder = (ViewHolder)convertView.getTag();
		}

		UpdateItem item = this.items.get(position);
		if (item != null) {
			UpdateListAdapter.bindItem(holder, item, convertView, this.imageLoader);
		}

		return convertView;
	}

	/**
	 * Finds each child view once and stores the holder as the row's tag. getView depends on that
	 * tag when the row is recycled.
	 */
	public static View initHolder(ViewHolder holder, View convertView) {
		holder.nameView = (TextView)convertView.findViewById(Ids.updateitem_name);
		holder.descView = (TextView)convertView.findViewById(Ids.updateitem_desc);
		holder.iconView = (ImageView)convertView.findViewById(Ids.updateitem_image);
		holder.sizeView = (TextView)convertView.findViewById(Ids.updateitem_filesize);
		holder.checkBox = (CheckBox)convertView.findViewById(Ids.updateitem_check);
		holder.installButton = (Button)convertView.findViewById(Ids.updateitem_install);
		holder.progressLayout = (RelativeLayout)convertView.findViewById(Ids.progress_layout);
		holder.progressText = (TextView)convertView.findViewById(Ids.updateitem_progresstext);
		holder.checkLayout = (FrameLayout)convertView.findViewById(Ids.checkLL);
		holder.progressBar = (ProgressBar)convertView.findViewById(Ids.updateitem_progressbar);
		convertView.setTag(holder);
		return convertView;
	}

	public static View bindItem(ViewHolder holder, UpdateItem item, View convertView, ImageLoader imageLoader) {
		holder.nameView.setText(item.name);

		if (!holder.iconView.equals(item.imageUrl)) {

			// The tag marks which url this view now wants. LoaderRunnable compares it to skip
			// results for urls the row no longer shows.
			holder.iconView.setTag(item.imageUrl);

			String url = item.imageUrl;
			ImageView view = holder.iconView;
			if (!imageLoader.bitmapCache.containsKey(url)) {
				int i = 0;

				// drop older requests for the same view
				LoadQueue pendQueue = imageLoader.queue;
				synchronized (pendQueue.pending) {
					while (i < pendQueue.pending.size()) {
						if (pendQueue.pending.get(i).view == view) {
							pendQueue.pending.remove(i);
						} else {
							i++;
						}
					}
				}

				LoadRequest request = new LoadRequest(imageLoader, url, view);
				synchronized (imageLoader.queue.pending) {
					// Pushing and notifying inside the same lock wakes a loader that is waiting on
					// the stack.
					imageLoader.queue.pending.push(request);
					imageLoader.queue.pending.notifyAll();
				}

				// The loader thread is started only once, on the first miss, while its state is
				// still NEW.
				if (imageLoader.loaderThread.getState() == Thread.State.NEW) {
					imageLoader.loaderThread.start();
				}

				// The placeholder covers any image left from the row's previous item until the
				// loader's result arrives.
				view.setImageResource(Drawables.default_icon);
			} else {
				view.setImageBitmap(imageLoader.bitmapCache.get(url));
			}
		}

		if (item.group.equals("main")) {
			ImageView border = (ImageView)convertView.findViewById(Ids.border);
			border.setVisibility(View.GONE);
		} else {
			ImageView border = (ImageView)convertView.findViewById(Ids.border);
			border.setVisibility(View.VISIBLE);
		}

		// Converts bytes to megabytes and rounds to two decimals. For example, 1572864 bytes gives
		// 1.5, then 150.5 floored to 150, so the text is "(1.5mb)".
		double fileSizeMegabytes = Math.floor((item.fileSize / 1048576.0) * 100 + 0.5) / 100;
		holder.sizeView.setText("(" + fileSizeMegabytes + "mb)");

		if (item.inProgress) {
			holder.descView.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.checkLayout.setVisibility(View.GONE);

			// Progress 0 reads as waiting, which covers both a queued item and a download whose
			// length is unknown.
			String progressText = (item.progress == 0) ? "(waiting)" : (item.progress + "%");
			holder.progressBar.setProgress(item.progress);
			holder.progressText.setText(progressText);

			// Rows in progress and rows already updated are made unclickable so they cannot be
			// selected again.
			convertView.setClickable(false);

		} else {
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(item.description);
			if (item.updated) {
				holder.progressLayout.setVisibility(View.GONE);
				holder.checkLayout.setVisibility(View.GONE);
				holder.sizeView.setText(Strings.item_updated);

				convertView.setClickable(false);
			} else {
				holder.progressLayout.setVisibility(View.GONE);
				holder.checkLayout.setVisibility(View.VISIBLE);

				if (!item.downloaded) {
					holder.installButton.setVisibility(View.GONE);
					holder.checkBox.setVisibility(View.VISIBLE);

					holder.checkBox.setChecked(item.selected);

					// A locked item in the "main" group cannot be clicked, so its checkbox stays
					// as set.
					if (item.group.equals("main")) {
						if (item.locked) {
							convertView.setClickable(false);
						}
					}
				} else {
					holder.sizeView.setText(Strings.item_downloaded);
					holder.installButton.setVisibility(View.VISIBLE);
					holder.checkBox.setVisibility(View.GONE);
					// Downloaded items are removed from the selection as they are drawn.
					item.selected = false;

					// Taps on the row are forwarded to the install button. A new listener is set
					// on every bind of a downloaded row.
					convertView.setOnTouchListener(new ForwardTouchListener(holder.installButton));

					if (item.group.equals("main")) {
						convertView.setClickable(true);
					}
				}
			}
		}

		return convertView;
	}
}

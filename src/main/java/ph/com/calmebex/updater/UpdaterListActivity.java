/*
 * Shows pending app updates (one main update plus component updates), lets the user select them,
 * downloads the selection through a shared worker queue and hands each finished package to the
 * system installer. onCreate loads items from UpdaterService, marks those that already have a
 * verified package on disk and decides which controls to show. The update button path runs
 * onClick, an optional confirmation dialog, downloadSelected and then startDownloads. Download
 * results arrive in the static onDownload callbacks, where position -1 means the main item and any
 * other value is an adapter position. onPackageChanged drops installed items and returns to the
 * main screen once all are updated; the static downloading and awaitingResult flags decide whether
 * leaving the screen ends it.
 */
package ph.com.calmebex.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both click interfaces itself: list rows go to onItemClick, while the update,
 * select-all and main-update views all go to onClick.
 */
public class UpdaterListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Component updates only; the main update is kept apart in mainItem and is never added to this
	 * list. onPackageChanged removes installed items from both this list and the adapter.
	 */
	private ArrayList<UpdateItem> updateItems;
	UpdateItem mainItem; // main update
	/**
	 * The current download batch, rebuilt by the update button and drained by the completion and
	 * failure callbacks, which re-enable the buttons once it is empty.
	 */
	ArrayList<UpdateItem> selectedItems;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no screen
	 * exists.
	 */
	private static UpdaterListActivity instance;

	UpdateListAdapter adapter;
	ViewHolder viewState;
	private ListView listView;
	Button updateButton; // Update selected button
	Button selectAllButton; // Select all button
	private RelativeLayout componentsHeader;
	RelativeLayout mainUpdateLayout;
	private LinearLayout componentUpdatesLayout;
	private LinearLayout updateButtonLayout;
	ImageLoader iconLoader;

	/**
	 * Static, so it outlives a recreated activity; true from startDownloads until selectedItems is
	 * drained. While set, Back moves the task to the background and onStop does not finish the
	 * screen.
	 */
	static boolean downloading; // flag to indicate active downloads
	/**
	 * Set just before launching the installer and cleared in onActivityResult, so onStop does not
	 * finish the screen while the installer is in front.
	 */
	private static boolean awaitingResult; // flag to indicate a pending onActivityResult()
	/**
	 * Tracks the select-all toggle; deselecting a single row also clears it, so the next toggle
	 * press selects everything again.
	 */
	private boolean allSelected = true; 

	protected static UpdaterListActivity getInstance() {
		return instance;
	}



	/**
	 * Registered in onCreate for package added and changed broadcasts and unregistered in
	 * onDestroy; the two calls must stay paired.
	 */
	InstallFinishReceiver packageReceiver = new InstallFinishReceiver(); // for
																			// detecting
																			// package
																			// install
																			// finished
	private Handler handler = new UpdaterListHandler(this); // handler for thread
																// to communicate
																// with UI

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("UpdaterListActivity", "onCreate");
		instance = this;

		// Register Receiver for package detection
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI as their data, so without this scheme the filter
		// would match none of them.
		filter.addDataScheme("package");
		this.registerReceiver(packageReceiver, filter);

		// set screen UI
		setContentView(Layouts.download_list);

		// set components on screen
		listView = (ListView) findViewById(Ids.componentsLV);
		listView.setOnItemClickListener(this);

		updateButtonLayout = (LinearLayout) findViewById(Ids.updatebuttonLL);
		updateButton = (Button) findViewById(Ids.updateBtn);
		updateButton.setOnClickListener(this);

		selectAllButton = (Button) findViewById(Ids.selectall_button);
		selectAllButton.setOnClickListener(this);

		mainUpdateLayout = (RelativeLayout) findViewById(Ids.mainupdateRL);
		mainUpdateLayout.setOnClickListener(this);

		componentsHeader = (RelativeLayout) findViewById(Ids.componentsheaderLL);
		componentUpdatesLayout = (LinearLayout) findViewById(Ids.componentupdatesLL);

		// Loader for item icons
		iconLoader = new ImageLoader(getApplicationContext());

		// The rest of onCreate reads fields of mainItem directly, so the service must return one.
		mainItem = UpdaterService.getCurrentUpdate(this);
		updateItems = UpdaterService.getUpdateList(this);
		selectedItems = new ArrayList<UpdateItem>(); // item to be downloaded
														// initialize

		logItems();

		// Stays true only when the main update and every component are already updated or have a
		// verified package on disk; the update buttons are then hidden.
		boolean finished = true; 
		// Runs before bindItem so the main row is drawn with its downloaded state.
		checkDownloaded(mainItem);

		viewState = new ViewHolder();
		UpdateListAdapter.initHolder(viewState, mainUpdateLayout);
		UpdateListAdapter.bindItem(viewState, mainItem, mainUpdateLayout,
				iconLoader);

		if (!mainItem.updated && !mainItem.downloaded)
			finished = false;
		
		// check if there's component updates for displaying components
		if (updateItems.size() > 0) {
			// Also drops components that are already updated and refreshes the downloaded flags;
			// if nothing is left to download, select-all has no use and is hidden.
			boolean update = refreshItems(); 
			if (update)
				finished = false;
			else 
				selectAllButton.setVisibility(View.GONE);
		}
		else {
			componentsHeader.setVisibility(View.GONE);
			componentUpdatesLayout.setVisibility(View.GONE);
		}

		// We're done with updates, hide the update buttons
		if (finished) {
			updateButtonLayout.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
		}

		// After a configuration change the adapter kept by onRetainNonConfigurationInstance comes
		// back here with its item progress and selection, and updateItems is pointed at its list.
		adapter = (UpdateListAdapter) getLastNonConfigurationInstance();
		if (adapter == null) {
			adapter = new UpdateListAdapter(this, updateItems, iconLoader);
		} else {
			updateItems = (ArrayList<UpdateItem>) adapter.items; // keep the list the adapter shows
			adapter.notifyDataSetChanged();
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	private void logItems() {
		// show all update data
		if (updateItems != null)
			for (UpdateItem updateItem : updateItems) {
				Log.d("UpdateList", "*****************************");
				Log.d("UpdateList", "name:" + updateItem.name);
				Log.d("UpdateList", "apk url:" + updateItem.downloadUrl);
				Log.d("UpdateList", "package name: " + updateItem.packageName);
			}
	}

	// Function to determine downloaded or selected components
	private boolean refreshItems() {
		boolean updatesLeft = false;
		int size = updateItems.size();
		// Removing an item shifts later items left, so size is reread and i stepped back; for [A
		// updated, B], A is removed at i 0, i goes to -1 then 0, and B is checked next.
		for (int i = 0; i < size; i++) {
			UpdateItem item = updateItems.get(i);
			if (item.updated) {
				updateItems.remove(item);
				size = updateItems.size();
				i--;
			} else {
				checkDownloaded(item);
				if (!item.updated && !item.downloaded)
					updatesLeft = true;
			}
		}
		return updatesLeft;
	}

	// Checking for existing packages
	private void checkDownloaded(UpdateItem item) {
		// Looks for the file named by the URL's last path segment, first under Updates on external
		// storage, then in the app's files directory; downloaded is true only when a file exists
		// and its MD5 matches checksum. An external file decides the result even when its checksum
		// fails, and the internal copy is then not checked.
		String filename = null;
		// try to check in /Updates
		String url = item.downloadUrl;
		Uri uri = Uri.parse(url);
		String apkName = uri.getLastPathSegment();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Updates/";
		filename = path + apkName;
		if (Utilities.fileExists(filename)) {
			item.downloaded = Utilities.md5Matches(filename, item.checksum);
		} else {
			// try in internal storage
			path = getFilesDir().getAbsolutePath();
			filename = path + "/" + apkName;
			if (Utilities.fileExists(filename))
				item.downloaded = Utilities.md5Matches(filename, item.checksum);
			else
				item.downloaded = false;
		}
	}

	/**
	 * Marks every item in progress at 0 and then queues one DownloadThread per item. For internal
	 * memory the filename is only the APK name and the thread receives the flag; otherwise it is
	 * the full path under Updates. An exception for one item is logged and the remaining items are
	 * still queued.
	 */
	private void startDownloads(ArrayList<UpdateItem> downloadItems,
			boolean isInternalMemory) {
		String filename = null;
		DownloadThread downloadThread;
		downloading = true;

		// disable buttons
		selectAllButton.setEnabled(false);
		updateButton.setEnabled(false);

		// Update view state of download items
		for (UpdateItem updateItem : downloadItems) {
			// The main item is drawn in its own layout rather than in the list, so it is rebound
			// directly; other items are found through their adapter position.
			if ("main".equals(updateItem.group)) {
				mainItem.inProgress = true;
				mainItem.progress = 0;
				UpdateListAdapter
						.bindItem(viewState, mainItem, mainUpdateLayout,
								iconLoader); // refresh item
			} else {
				int pos = adapter.getPosition(updateItem);
				UpdateItem element = adapter.getItem(pos);
				element.inProgress = true;
				element.progress = 0;
			}
		}
		adapter.notifyDataSetChanged();


		for (UpdateItem updateItem : downloadItems) {
			try {
				String url = updateItem.downloadUrl;
				Uri uri = Uri.parse(url);
				String apkName = uri.getLastPathSegment();
				String path = "";
				if (!isInternalMemory)
					path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Updates/";
				filename = path + apkName; // filepath
				url = updateItem.downloadUrl;
				
				Log.d("DownloadList","*************");
				Log.d("DownloadList","url: " + url);
				Log.d("DownloadList","path: " + filename);
				
				downloadThread = new DownloadThread(this, handler, filename,
						updateItem, isInternalMemory);

				WorkerThreadQueue queue = DownloadQueue.getQueue();
					// A thread equal to one already in the queue is not added twice; startNext is
					// called either way.
					if(queue.queue.contains(downloadThread)){
						
					}
					else{
						queue.queue.add(downloadThread);							
					}
					queue.startNext();
					Log.d("WorkerThreadQueue", "enqueue size:" + queue.queue.size() + " " + queue);
				
				Log.d("UpdaterListActivity", "startDownloads(): downloading = "
						+ updateItem.name);
			} catch (Exception e) {
				Log.d("UpdaterListActivity", "error starting download");
				e.printStackTrace();
			}
		}
	}

	// Function for select all (true) and deselect all (false)
	private void setSelection(boolean value) {
		// A clone is used so that adding mainItem does not put it into updateItems. A locked main
		// update is left out, and items already downloaded or updated keep their selection.
		@SuppressWarnings("unchecked")
		ArrayList<UpdateItem> copy = (ArrayList<UpdateItem>) updateItems
				.clone();
		if (!mainItem.locked) {
			copy.add(mainItem); // also select main update
		}
		for (UpdateItem item : copy) {
			if (!item.downloaded && !item.updated)
				item.selected = value;
		}
	}

	// Installs a downloaded item or toggles its selection
	final void onItemAction(UpdateItem item) {
		// Updated items are ignored. A downloaded item goes to the package installer, using the
		// external Updates copy if it exists and otherwise the files-directory copy; any other
		// item just toggles its selection. Callers redraw the views afterwards.
		if (!item.updated) {
			if (item.downloaded) {
				String filename = null;
				String path;

				// File check in device
				String url = item.downloadUrl;
				Uri uri = Uri.parse(url);
				path = uri.getLastPathSegment();
				filename = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Updates/" + path;
				if (!new File(filename).exists()) {
					path = getFilesDir().getAbsolutePath();
					filename = path + "/" + uri.getLastPathSegment();
				}

				Log.d("UpdaterListActivity", "filepath: " + filename);

				// Intent to install the downloaded package
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filename)),
						"application/vnd.android.package-archive");

				// Set before launching, because onStop runs as the installer covers this screen
				// and would otherwise finish the activity.
				awaitingResult = true;
				startActivityForResult(intent, 0);

			} else {
				if (item.selected) {
					item.selected = false;
					allSelected = false;
				} else {
					item.selected = true;
				}
				Log.d("UpdaterListActivity", item.name + " = " + item.selected);
			}
		}
	}

	// Download finished; position -1 stands for the main update
	static void onDownloadComplete(UpdaterListActivity activity, int position) {
		// downloaded is set before onItemAction, so that call takes the install branch and opens
		// the installer for the new package at once.
		if (position == -1) {
			activity.mainItem.selected = false;
			activity.mainItem.downloaded = true;
			activity.mainItem.inProgress = false;
			activity.mainItem.progress = 0;
			UpdateListAdapter.bindItem(activity.viewState, activity.mainItem,
					activity.mainUpdateLayout, activity.iconLoader);
			activity.onItemAction(activity.mainItem);
			activity.selectedItems.remove(activity.mainItem);
			FlurryAgent.logEvent("UpdSmartNetUpdate");
		} else {
			// The position is looked up in the adapter, not in updateItems.
			UpdateItem item = activity.adapter.getItem(position);
			Log.d("UpdaterListActivity", "name = " + item.name);
			item.selected = false;
			item.downloaded = true;
			item.inProgress = false;
			item.progress = 0;
			activity.adapter.notifyDataSetChanged();
			activity.onItemAction(item);
			activity.selectedItems.remove(item);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("AppId", item.name);
			FlurryAgent.logEvent("UpdTPDownload", params);
		}
		// Once every item in the batch has completed or failed, downloading is cleared and both
		// buttons are enabled again.
		if (activity.selectedItems.size() <= 0) {
			downloading = false;
			activity.selectAllButton.setEnabled(true);
			activity.updateButton.setEnabled(true);
		}
	}

	// Download failed; position -1 stands for the main update
	static void onDownloadFailed(UpdaterListActivity activity, int position) {
		// Works like completion, but the item stays undownloaded and keeps its selection, so the
		// update button can retry it; a toast names the item.
		HashMap<String, String> params = new HashMap<String, String>();
		String name;
		if (position == -1) {
			activity.mainItem.downloaded = false;
			activity.mainItem.inProgress = false;
			activity.mainItem.progress = 0;
			UpdateListAdapter.bindItem(activity.viewState, activity.mainItem,
					activity.mainUpdateLayout, activity.iconLoader);
			name = activity.mainItem.name;
			activity.selectedItems.remove(activity.mainItem);
			params.put("AppId", activity.mainItem.name);
		} else {
			UpdateItem item = activity.adapter.getItem(position);
			item.downloaded = false;
			item.inProgress = false;
			item.progress = 0;
			activity.adapter.notifyDataSetChanged();
			name = item.name;
			activity.selectedItems.remove(item);
			params.put("AppId", item.name);
		}
		FlurryAgent.logEvent("UpdFailedUpdate", params);
		Toast.makeText(activity,
				activity.getString(Strings.download_failed, name),
				Toast.LENGTH_SHORT).show();
		if (activity.selectedItems.size() <= 0) {
			downloading = false;
			activity.selectAllButton.setEnabled(true);
			activity.updateButton.setEnabled(true);
		}
	}

	// Download progress; position -1 stands for the main update
	static void onDownloadProgress(UpdaterListActivity activity, int position,
			int progress) {
		if (position == -1) {
			// Progress only moves forward: with 40 stored, a report of 35 is ignored and 45 is
			// applied and redrawn, which also skips redraws for repeated values.
			if (activity.mainItem.progress < progress) {
				activity.mainItem.progress = progress;
				UpdateListAdapter.bindItem(activity.viewState,
						activity.mainItem, activity.mainUpdateLayout,
						activity.iconLoader);
			}
		} else {
			UpdateItem item = activity.adapter.getItem(position);
			Log.d("UpdaterListActivity", "item.download_progress: "
					+ item.progress + "progress: " + progress);
			if (item.progress < progress) {
				item.progress = progress;
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	final void downloadSelected() {
		// Prefers external storage when it is mounted and has room; otherwise it tries internal
		// storage and shows the no-space dialog if that is short too.
		boolean hasEnoughAvailableSpace = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			double totalDownloadSize = 0;
			for (UpdateItem item : selectedItems)
				totalDownloadSize += item.fileSize;
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			double sdAvailSize = (double) stat.getAvailableBlocks()
					* (double) stat.getBlockSize();
			// Keep half a binary megabyte free
			double bufferSpace = 1024 * 512;
			sdAvailSize -= bufferSpace;
			hasEnoughAvailableSpace = !(sdAvailSize < totalDownloadSize);

			if (hasEnoughAvailableSpace) {
				startDownloads(selectedItems, false);
				return;
			}
		}
		// Reached both when external storage is not mounted and when it is mounted but lacks room.
		Log.d("UpdaterListActivity", "SDCard not present");


		if (Utilities.hasEnoughSpace(selectedItems))
			startDownloads(selectedItems, true);
		else
			showDialog(DIALOG_NO_SPACE);
	}

	/**
	 * Counts non-optional items; onClick skips the confirmation dialog when the count is zero, so
	 * a batch made only of optional items downloads at once.
	 */
	private static int countChargeable(ArrayList<UpdateItem> downloadList) {
		// Count items eligible for charging
		int chargeItems = 0;
		for (UpdateItem item : downloadList) {
			Log.d("UpdaterListActivity", item.name + " : " + item.selected);
			if (!item.optional)
				chargeItems++;
		}
		return chargeItems;
	}

	/**
	 * With non-optional items A and B and a count of 2 this gives "- A\n - B\n"; with a count of 1
	 * it gives just "A", which fits the single-item sentence of the dialog.
	 */
	private static String buildNameList(ArrayList<UpdateItem> downloadList,
			int chargeableItems) {
		// Builds a list of the names of the non-optional items
		StringBuilder builder = new StringBuilder();
		for (UpdateItem item : downloadList) {
			if (!item.optional) {
				if (builder.length() == 0)
					builder.append((chargeableItems > 1 ? "- " : "") + item.name);
				else
					builder.append("\n - " + item.name);
			}
		}
		if (chargeableItems > 1)
			builder.append("\n");
		return builder.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The select or install action is applied to the adapter's item, then the list is redrawn
		// to show it.
		UpdateItem item = adapter.getItem(position);
		onItemAction(item);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Ids.updateBtn) {
			// Rebuilt on every press from the current selection, with the main item added last;
			// this becomes the batch that the download callbacks drain.
			ArrayList<UpdateItem> downloadList = new ArrayList<UpdateItem>();
			for (UpdateItem item : updateItems) {
				if (item.selected)
					downloadList.add(item);
			}
			if (mainItem.selected)
				downloadList.add(mainItem);
			selectedItems = downloadList;
			Log.d("UpdaterListActivity",
					"download count = " + selectedItems.size());
			if (selectedItems.size() <= 0) {
				Toast.makeText(this, "No items selected", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Trap for free items
			int chargeItems = countChargeable(selectedItems);
			if (chargeItems <= 0) {
				downloadSelected();
				return;
			}

			// / Show download dialog
			showDialog(DIALOG_DOWNLOAD_CHOICES);
		} else if (id == Ids.mainupdateRL) {
			// System update
			onItemAction(mainItem);
			// The main update lies outside the list, so it is rebound by hand after its action.
			UpdateListAdapter.bindItem(viewState, mainItem, mainUpdateLayout,
					iconLoader);

		} else if (id == Ids.selectall_button) {
			// Toggle select all
			if (allSelected) {
				// The label shows the next action: after deselecting everything it offers select
				// all, and the reverse.
				selectAllButton.setText(Strings.select_all);
				allSelected = false;
			} else {
				selectAllButton.setText(Strings.deselect_all);
				allSelected = true;
			}
			setSelection(allSelected);
			UpdateListAdapter.bindItem(viewState, mainItem, mainUpdateLayout,
					iconLoader);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	final static int DIALOG_DOWNLOAD_CHOICES = 2;
	final static int DIALOG_NO_SPACE = 1;

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		int chargeItems;
		String items;
		String message = null;
		switch (id) {
		case DIALOG_DOWNLOAD_CHOICES:

			// Built from selectedItems, so onClick must set the batch before this dialog is shown.
			chargeItems = countChargeable(selectedItems);
			items = buildNameList(selectedItems, chargeItems);

			if (chargeItems > 1)
				message = "These applications are FREE for download: \n\n "
						+ items
						+ " \nHowever, these applications may incur network data charges when used.";
			else
				message = "Download of "
						+ items
						+ " is FREE. However, use of this application on mobile data  network may incur data charges.";

			dialog = new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton("Continue", new ConfirmDialogListener(this))
					.setNegativeButton("Cancel", new CancelDialogListener(this))
					.setIcon(android.R.drawable.ic_dialog_alert).create();
			break;
		case DIALOG_NO_SPACE:
			message = getString(Strings.description_memory_low_error);

			// Not cancelable, so the only way out is its OK button and FinishListClickListener.
			dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(Strings.title_error))
					.setMessage(message)
					.setPositiveButton("OK", new FinishListClickListener(this))
					.setIcon(android.R.drawable.ic_dialog_alert).create();
			break;

		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While downloading, Back sends the task to the background and consumes the key, so
			// the activity is kept instead of being finished.
			if (downloading) {
				Log.d("UpdaterListActivity", "isDownloading");
				moveTaskToBack(true);
			} else {
				Log.d("UpdaterListActivity", "isNOTDownloading");
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("UpdaterListActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("UpdaterListActivity", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Leaving the screen normally ends it; it is kept only while a batch is downloading or the
		// installer is expected to return.
		if (!downloading && !awaitingResult)
			finish();
		Log.d("UpdaterListActivity", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstance never hands out a destroyed activity, then
		// removes the receiver registered in onCreate.
		instance = null;
		unregisterReceiver(packageReceiver);
		packageReceiver = null;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The adapter carries item states across a configuration change into the next onCreate.
		return adapter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including a cancelled install, clears the flag; completed installs are
		// handled by onPackageChanged instead.
		awaitingResult = false;
	}

	// to be called at the end of package install
	public final void onPackageChanged(String packageName) {
		Log.d("UpdaterListActivity", "removing " + packageName + "from list");
		// packageName is matched with a package: prefix, the form of a package broadcast's data
		// URI. Only the first match is handled: if it is not installed at least at the wanted
		// level the loop stops and it stays listed; otherwise it is marked updated, its APK is
		// deleted from both storage places, and it is removed from the list and the adapter.
		for (UpdateItem item : updateItems) {
			if (!packageName.equals("package:" + item.packageName)) {
				Log.d("UpdaterListActivity", "remove: " + packageName);
				Log.d("UpdaterListActivity", "list: "
						+ item.packageName);
				continue;
			}
			try {
				Log.d("UpdaterListActivity", "Check if updated");
				PackageManager manager = getPackageManager();
				if (!UpdaterService.isInstalledAtLeast(item, manager))
					break;
				Log.d("UpdaterListActivity", "updated");
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			Log.d("UpdaterListActivity", "removing " + packageName);
			item.updated = true; // flag for updating

			// delete the downloaded apk file
			Log.d("UpdaterListActivity",
					"deleting apk file for package name: "
							+ item.packageName);
			
			String url = item.downloadUrl;
			Uri uri = Uri.parse(url);
			String fileName = uri.getLastPathSegment();
			try {
				String path = Environment
						.getExternalStorageDirectory()
						.getAbsolutePath() + "/Updates/";
				File file = new File(path + fileName);
				file.delete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			try{
				File filesDir = getFilesDir();
				File file = new File(filesDir, fileName);
				file.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
			

			// Removing during the for-each loop works here only because the loop breaks right
			// after.
			updateItems.remove(item);
			adapter.remove(item);
			adapter.notifyDataSetChanged();
			break;
		}

		// return to the main screen once everything is updated
		boolean allFinished = allUpdatesDone();
		// Opens the main screen with SHOW UPDATED set only when the main update and every
		// remaining component are updated.
		if (mainItem.updated && allFinished) {
			Intent returnIntent = new Intent("ph.com.calmebex.updater.MAIN");
			returnIntent.putExtra("SHOW UPDATED", true);
			startActivity(returnIntent);
			finish();
		}
	}

	/**
	 * An empty component list counts as done.
	 */
	private boolean allUpdatesDone() {
		boolean done = true;
		if (updateItems.size() > 0) {
			for (UpdateItem updateItem : updateItems) {
				if (!updateItem.updated) {
					done = false;
					break;
				}
			}
		}
		return done;
	}
}

/*
 * Fetches an XML list of updates for this package and SDK level, compares each item with the
 * installed package versions, saves the list to a private file and then tells a bound client or
 * the user. start builds the URL, starts the service and schedules an alarm. onStart spawns
 * UpdateCheckTask, which runs checkForUpdates on a background thread. Results live in static
 * fields that the UI getters read, falling back to the saved Updates.dat file, whose index 0 holds
 * the main item. Clients register through the Messenger returned by onBind and receive numeric
 * result codes.
 */
package ph.com.calmebex.updater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ph.com.calmebex.debug.DebugApplication;
import ph.com.calmebex.debug.DebugLog;

public class UpdaterService extends Service {

    /**
     * Read by onStart, set at the start of checkForUpdates and cleared in its finally block, so
     * every exit path clears it.
     */
    private static boolean busy = false; // If there is an ongoing update request, don't start another

    /**
     * Ends in a slash, in the form base/package/SDK/; checkForUpdates appends updates.xml to it.
     * Only setUpdateUrl writes it.
     */
    private static String updateUrl;
    /**
     * Main item from the last successful parse; while it is null, the getters read Updates.dat
     * instead.
     */
    private static UpdateItem currentUpdate = null;

    /**
     * checkForUpdates replaces this with an empty list before fetching. During a check, or after a
     * failed one, getUpdateList therefore returns that empty list instead of the saved one.
     */
    private static ArrayList<UpdateItem> updateList = null;

    private static boolean debugMode = DebugApplication.debuggable;

    /**
     * Sent after each successful check. start overwrites the default with the app's package name
     * plus .REFRESH, so receivers must read this field after start has run.
     */
    public static String refreshAction = "ph.com.calmebex.update.REFRESH";

    /**
     * Written by ClientMessageHandler and read on the check thread; while it is null, results go
     * out only by broadcast and possibly a status-bar notification.
     */
    static Messenger client  = null;
    private static UpdaterService instance = null;

    /**
     * Must run before any check, because it sets updateUrl and refreshAction; the update alarm is
     * scheduled again on each call.
     */
    public static void start(Context context)
    {
        String serverUrl = ServerConfig.updatesServerUrl;

        DebugLog.debugLog("UpdaterService", serverUrl);

        setUpdateUrl(context, serverUrl);

        String packageName = context.getPackageName();

        refreshAction = packageName + ".REFRESH";

        Intent updaterService = new Intent(context, UpdaterService.class);
        context.startService(updaterService);
        UpdateAlarmReceiver.scheduleUpdateAlarm(context);
    }

    private synchronized static void setUpdateUrl(Context context, String originalUrl) {
        // Strip a trailing slash
        if (originalUrl.endsWith("/"))
            originalUrl = originalUrl.substring(0, originalUrl.length() - 1);

        String packageName = context.getPackageName();
        updateUrl = originalUrl+"/"+packageName+"/"+Build.VERSION.SDK+"/";

        DebugLog.debugLog("UpdaterService", "setUpdateURL: "+updateUrl);
    }

    // Used by UI to get status
    public static synchronized UpdateItem getCurrentUpdate(Context context) {
        // Prefers the in-memory main item; otherwise it uses the first element of the saved list,
        // which is where checkForUpdates puts the main item. Returns null when nothing is in
        // memory and the file cannot be read.
        UpdateItem result;
        if (currentUpdate == null) {
            ArrayList<UpdateItem> savedUpdates = loadSavedUpdates(context);
            if (savedUpdates == null) {
                result = null;
            } else {
                result = savedUpdates.get(0);
            }
        } else {
            result = currentUpdate;
        }
        return result;
    }

    // Get the available update list
    public static synchronized ArrayList<UpdateItem> getUpdateList(Context context) {
        // The file is read fresh on every call, so removing index 0 drops the main item from this
        // copy only, leaving just the related items.
        if (updateList == null) {
            ArrayList<UpdateItem> savedUpdates = loadSavedUpdates(context);
            if (savedUpdates == null) {
                return null;
            } else {
                savedUpdates.remove(0); // Remove the main item from the list
                return savedUpdates;
            }
        } else {
            return updateList;
        }
    }

    // Returns -1 if hidden, 0 if up to date or nothing is known, 2 if locked, 1 if an update is available
    public static int getUpdateStatus(Context context) {
        // The main item comes from memory or from Updates.dat, and its updated flag is refreshed
        // against the installed version before a code is chosen. hidden takes precedence over
        // updated, and updated over locked; for example, an item that is visible, not installed at
        // its priority and locked gives 2. A flag written on an item loaded from the file is not
        // saved back.
        UpdateItem item = currentUpdate;

        if (item == null) {
            ArrayList<UpdateItem> savedUpdates = loadSavedUpdates(context);
            if (savedUpdates == null)
                return 0;
            item = savedUpdates.get(0);
        }

        PackageManager packageManager = context.getPackageManager();

        boolean updated = isInstalledAtLeast(item, packageManager);

        item.updated = updated;

        return item.hidden ? -1 :
               item.updated ? 0 :
               item.locked ? 2 :
               1;
    }

    /**
     * Compares the item's priority field, not its versionCode, with the installed versionCode.
     * Priority 5 against installed 7 gives true, and against installed 4 gives false. A package
     * that is not installed gives false.
     */
    public static boolean isInstalledAtLeast(UpdateItem item, PackageManager packageManager) {
        boolean result = false;

        String packageName = item.packageName;
        int baselineVersion = item.priority;

        try {
            int oldRevision = packageManager.getPackageInfo(packageName, 0).versionCode;

            result = (baselineVersion <= oldRevision);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Synchronized on the service, so overlapping calls run one after another. Any exception ends
     * in the finally block, which sends a failure code to the client and stops the service; after
     * success the service keeps running.
     */
    synchronized void checkForUpdates(Context context, PackageManager packageManager) {

        boolean succeeded = true;
        // Replaced by the caught exception on failure; on success it stays a plain Exception that
        // is only logged.
        Exception failure = new Exception();

        busy = true;

        updateList = new ArrayList<UpdateItem>();

        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true); // local names, as Android's own parser gives them

            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();

            // Keep the parser from resolving external entities
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // The parser does not support these features
            }

            DefaultHttpClient httpClient = null;
            HttpGet httpGet = new HttpGet();

            // Uri.encode keeps ':' and '/' as they are, so the scheme and path separators survive
            // while other characters in the path are percent-encoded.
            DebugLog.debugLog("UpdaterService", Uri.encode(updateUrl+"updates.xml", ":/"));

            httpGet.setURI(new URI(Uri.encode(updateUrl+"updates.xml", ":/")));

            // The same 30 seconds applies to connecting and to waiting for data; a timeout arrives
            // as an IOException and is reported to the client as 4.
            int timeout = 30000;
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            httpClient = new DefaultHttpClient(httpParams);

            final HttpResponse response = httpClient.execute(httpGet);
            UpdateXmlHandler myXMLHandler = new UpdateXmlHandler();
            xr.setContentHandler(myXMLHandler);

            // A non-200 response or an unfinished document throws NullPointerException on purpose,
            // so the client receives 5, the same code it gets when everything is up to date.
            if (200 == response.getStatusLine().getStatusCode()) {
                xr.parse(new InputSource(response.getEntity().getContent()));
                DebugLog.debugLog("UpdaterService", "parsing finished");
                if (!myXMLHandler.isUpdatesEnded()) {
                    DebugLog.debugLog("UpdaterService", "isParse is false");
                    throw new NullPointerException();
                }
            } else {
                DebugLog.debugLog("UpdaterService", "response is not 200");
                throw new NullPointerException(); // reported like a parse failure
            }

            // If the handler found no main item, currentUpdate is null and isInstalledAtLeast
            // throws NullPointerException, which is also reported as 5.
            currentUpdate = myXMLHandler.getMainUpdate();
            updateList = myXMLHandler.getRelatedUpdates();

            boolean updated = isInstalledAtLeast(currentUpdate, packageManager);
            currentUpdate.updated = updated;
            // locked is true when the server versionCode is above the installed one, whatever the
            // priority test above decided.
            currentUpdate.locked = hasNewerVersion(currentUpdate, packageManager);
            if (updated)
                currentUpdate.selected = false;

            // Stays true only if every related item is already installed at its priority; an empty
            // related list leaves it true.
            boolean completeUpdate = true;

            for (UpdateItem subUpdateItem : updateList) {
                updated = isInstalledAtLeast(subUpdateItem, packageManager);
                subUpdateItem.updated = updated;
                if (updated) {
                    subUpdateItem.selected = false;
                } else {
                    completeUpdate = false;
                }
            }

            DebugLog.debugLog("UpdaterService", "xml checking finished + saving to file" );

            // Save the parsed updates in the local storage
            ArrayList<UpdateItem> allUpdates = (ArrayList<UpdateItem>)updateList.clone();
            allUpdates.add(0, currentUpdate);

            // A failed write is only logged; the in-memory fields still serve the getters for as
            // long as the process lives.
            try (FileOutputStream fos = context.openFileOutput("Updates.dat", Context.MODE_PRIVATE)) {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(allUpdates);
                oos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            DebugLog.debugLog("UpdaterService", "initialize check new update" );

            // Status is computed from the freshly parsed currentUpdate, and the refresh broadcast
            // goes out after every successful check, before any client message.
            int status = getUpdateStatus(context);
            Intent refreshIntent = new Intent(refreshAction);
            context.sendBroadcast(refreshIntent);
            // Only when the main item and every related item are up to date does the client get 5,
            // with no notification.
            if (status == 0 && completeUpdate) {
                if (client != null) {
                    Message msg = Message.obtain(null, 5);
                    try {
                        client.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            // Otherwise a registered client gets 3. Without a client, a notification is posted
            // only when no list activity exists and the main item is not up to date, so a pending
            // related update alone posts nothing.
            if (client != null) { // Client will handle notification
                Message msg = Message.obtain(null, 3);
                try {
                    client.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (UpdaterListActivity.getInstance() == null && status != 0) {
                // Create user notifications
                NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification stuff
                int icon = Drawables.stat_notify_update;
                CharSequence tickerText = "Updates Available";
                long when = System.currentTimeMillis();

                Notification notification = new Notification(icon, tickerText, when);

                CharSequence contentTitle = "Updates Available";
                CharSequence contentText = "Updates are available for download";

                // The PendingIntent to launch our activity if the user selects this notification
                Intent notificationIntent = new Intent(context, UpdaterActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notification.flags=Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
                notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

                // Id 1 makes each new notification replace the previous one.
                nm.notify(1, notification);
            }
        } catch (SAXException e) {
            succeeded = false;
            failure = e;
            e.printStackTrace();
        } catch (SocketException e) {
            succeeded = false;
            failure = e;
            e.printStackTrace();
        } catch (IOException e) {
            succeeded = false;
            failure = e;
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            succeeded = false;
            failure = e;
            e.printStackTrace();
        } catch(NullPointerException e) {
            succeeded = false;
            failure = e;
            e.printStackTrace();
        } catch (Exception e) {
            succeeded = false;
            failure = e;
            e.printStackTrace();
        } finally {
            DebugLog.debugLog("UpdaterService", "Finally " + failure);
            busy = false;

            // Failure codes are 5 for NullPointerException (bad status, unfinished XML or no main
            // item) and 4 for everything else, such as network, parser or configuration errors.
            if (!succeeded) {
                if (client != null) {
                    DebugLog.debugLog("UpdaterService", "mClient is not null");
                    Message msg = Message.obtain();
                    if (failure instanceof NullPointerException) {
                        DebugLog.debugLog("UpdaterService", "exception is NullPointer");
                        msg.what = 5;
                    } else {
                        DebugLog.debugLog("UpdaterService", "exception is NOT NullPointer");
                        msg.what = 4;
                    }
                    try {
                        DebugLog.debugLog("UpdaterService", "Finally send message to client " + msg.what);
                        client.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugLog.debugLog("UpdaterService", "mClient is null");
                }

                // Runs on every failure, whether or not a client was told.
                stopSelf();
            }
        }
    }

    /**
     * Reads back the list written by checkForUpdates. A missing file, an unreadable stream or an
     * unknown class all give null, which callers treat as "nothing known".
     */
    private static ArrayList<UpdateItem> loadSavedUpdates(Context context) {
        try (FileInputStream fis = context.openFileInput("Updates.dat")) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            @SuppressWarnings("unchecked")
            ArrayList<UpdateItem> read =  (ArrayList<UpdateItem>)ois.readObject();
            return read;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses versionCode, unlike isInstalledAtLeast: a server value of 12 against installed 10 gives
     * true, and a package that is not installed gives false.
     */
    private static boolean hasNewerVersion(UpdateItem item, PackageManager packageManager) {
        boolean result = false;

        String packageName = item.packageName;
        int revision = item.versionCode;

        try {
            int oldRevision = packageManager.getPackageInfo(packageName, 0).versionCode;

            result = (revision > oldRevision);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Each bind gets a new Messenger, but every handler writes the same static client field, so
     * the most recent registration wins.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.debugLog("UpdaterService", "onBind" );

        Messenger messenger = new Messenger(new ClientMessageHandler());
        return messenger.getBinder();
    }

    /**
     * Runs on every startService call. While a check is in progress, busy prevents a second thread
     * from being spawned.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        instance = this;

        Context context = this;

        PackageManager packageManager = getPackageManager();

        DebugLog.debugLog("UpdaterService", "bIsBusy: " + busy);

        // Starts only if we are not busy
        if (!busy) {
            DebugLog.debugLog("UpdaterService", "Starting new thread");

            Thread updateThread = new Thread(
                new UpdateCheckTask(this, context, packageManager));
            updateThread.start();
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
    }
}

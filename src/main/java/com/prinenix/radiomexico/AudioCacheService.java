/*
 * Keeps an in-memory table of cached audio files (an AudioCacheMap keyed by source uri) for an
 * Android app, starts the worker services that download files and load, save or update cache
 * files, and relays their local broadcasts as its own AudioCache broadcasts. Each named cache file
 * has a map in a static table, and currentFilename and currentMap mark the active one. Saves and
 * loads are tracked by savingFilename and loadingFilename; a load of the file being saved waits in
 * queuedFilename until the save ends. Downloads in flight are tracked by pendingDownloads and
 * foregroundCount, and the last one to finish saves unsaved changes and leaves the foreground.
 * Unsaved changes are found by comparing lastChangeTime, stamped by the status relay, with
 * lastSaveTime, stamped when a save reports SAVED.
 */
package com.prinenix.radiomexico;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements CacheStatusSink {

    /**
     * Capacity given to every AudioCacheMap this service creates; getMaxItems exposes the same
     * value.
     */
    private static final int MAX_ITEMS = 1024;
    /**
     * Static, so registered maps outlive a single service instance. It stays null until the first
     * putCacheMap, so every reader checks it for null. ConcurrentHashMap rejects null keys and
     * values, and putCacheMap filters both out before they reach it.
     */
    private static Map<String, AudioCacheMap> cacheMaps;
    /**
     * An empty name means no named cache is selected yet; selectCache then keeps the current items
     * under the first name chosen.
     */
    private String currentFilename = "";
    /**
     * A load asked for while that same file was being saved. The saver receiver starts it after
     * SAVED, CANCELLED or ERROR for the save, then clears it.
     */
    private String queuedFilename = "";
    /**
     * Name of the save in flight, or "" when none. It is null until onCreate sets it, and equals()
     * on a real name is then simply false. startSave drops a second save of this name, and the
     * saver receiver ignores results for any other name.
     */
    private String savingFilename;
    private String loadingFilename;
    /**
     * Turns a deletion outcome reported by a map into a DELETED broadcast or an ERROR broadcast
     * with a readable message. It is attached to every map the service creates or adopts.
     */
    private AudioCacheMap.DeleteListener deleteListener = (fromUri, toPath, deleted) -> {
        if (deleted) {
            broadcastDeleted(fromUri, toPath);
        } else {
            broadcastFileError(fromUri, getString(R.string.unable_to_delete_file, toPath));
        }
    };
    private AudioCacheMap currentMap = new AudioCacheMap(MAX_ITEMS, deleteListener);
    /**
     * Runs for each status change the current map reports. Stamping lastChangeTime makes
     * hasUnsavedChanges true until the next SAVED. It then rebroadcasts the change with the status
     * enum name and forwards it to statusListener when one is set. It uses localBroadcastManager,
     * which onCreate assigns.
     */
    private CacheStatusSink.CacheStatusListener statusRelay = (file, status) -> {
        this.lastChangeTime = System.currentTimeMillis();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.STATUS_CHANGE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.STATUS", status.name());
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILE", file);
        this.localBroadcastManager.sendBroadcast(broadcastIntent);
        if (this.statusListener != null) {
            this.statusListener.onStatusChanged(file, status);
        }
    };
    private CacheStatusSink.CacheStatusListener statusListener;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    private FileDownloaderReceiver downloaderReceiver;
    /**
     * Carries every broadcast this service sends and receives; it is assigned in onCreate before
     * any receiver is registered.
     */
    android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Uris with a download in flight. The set is created on first use and set back to null
     * whenever a removal empties it, so every reader checks for null first.
     */
    private Set<String> pendingDownloads;
    private long lastSaveTime;
    private long lastChangeTime;
    /**
     * Number of downloads started through startDownload that have not yet reached a terminal
     * event. Each terminal handler clamps it at zero, then saves and leaves the foreground.
     */
    private int foregroundCount;

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, notifications need a channel. The "audio_cache" id must match the one
        // getNotificationBuilder uses. The channel is low importance, hidden on the lock screen,
        // and has no badge, lights or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel("audio_cache",
                getString(R.string.audio_manager_notification_channel),
                NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            serviceChannel.setShowBadge(false);
            serviceChannel.enableLights(false);
            serviceChannel.enableVibration(false);
            notificationManager.createNotificationChannel(serviceChannel);
        }

        // Keeps the status relay bound to a real map. The shared EMPTY instance is replaced by a
        // fresh map of MAX_ITEMS capacity.
        if (currentMap == null || currentMap == AudioCacheMap.EMPTY) {
            currentMap = new AudioCacheMap(MAX_ITEMS, deleteListener);
        }
        currentMap.statusListener = statusRelay;

        // The four receivers are each registered once, filtering on their worker's result actions
        // plus the DEFAULT category that every sender adds. onDestroy unregisters them.
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.prinenix.radiomexico.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.prinenix.radiomexico.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.prinenix.radiomexico.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.prinenix.radiomexico.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.prinenix.radiomexico.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                localBroadcastManager.registerReceiver(downloaderReceiver, filter);
            }
        }

        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.prinenix.radiomexico.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.prinenix.radiomexico.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.prinenix.radiomexico.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                localBroadcastManager.registerReceiver(saverReceiver, filter);
                // "" here means no save in flight; loadingFilename gets the same start value
                // below.
                savingFilename = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.prinenix.radiomexico.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.prinenix.radiomexico.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.prinenix.radiomexico.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.prinenix.radiomexico.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                localBroadcastManager.registerReceiver(loaderReceiver, filter);
                loadingFilename = "";
            }
        }

        if (updaterReceiver == null) {
            IntentFilter filter = new IntentFilter("com.prinenix.radiomexico.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.prinenix.radiomexico.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.prinenix.radiomexico.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                localBroadcastManager.registerReceiver(updaterReceiver, filter);
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind, rather than onBind, when clients bind again.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START and SET_ITEM only serve to get the service started. Actions not listed here are
        // ignored. START_NOT_STICKY keeps a killed service from being restarted unless intents are
        // still pending.
        String action = intent.getAction();
        if (action.equals("com.prinenix.radiomexico.AudioCache.action.START")) {
            // nothing to do
        } else if (action.equals("com.prinenix.radiomexico.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
            // A missing or empty FILENAME falls back to the current file. For example, no extra
            // with currentFilename "a" saves "a"; if both are empty, startSave returns without
            // doing anything.
            if ((filename == null || filename.length() == 0) &&
                    currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            boolean onlyIfChanged = intent.getBooleanExtra("com.prinenix.radiomexico.extra.ONLY_IF_CHANGED", false);
            // With ONLY_IF_CHANGED set, the save runs only when a status change is newer than the
            // last SAVED.
            if (!onlyIfChanged || hasUnsavedChanges()) {
                saveCache(filename);
            }
        } else if (action.equals("com.prinenix.radiomexico.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
            if ((filename == null || filename.length() == 0) &&
                    currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            loadCache(filename);
        } else if (action.equals("com.prinenix.radiomexico.AudioCache.action.SET_ITEM")) {
            // nothing to do
        } else if (action.equals("com.prinenix.radiomexico.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.prinenix.radiomexico.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.prinenix.radiomexico.extra.AUTOPLAY", false);
            // The PendingIntent is sent by the download receiver once the file has arrived, if
            // AUTOPLAY is true.
            PendingIntent autoplayIntent = intent.getParcelableExtra("com.prinenix.radiomexico.extra.AUTOPLAY_INTENT");
            startDownload(fromUri, overwrite, autoplay, autoplayIntent);
        } else if (action.equals("com.prinenix.radiomexico.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
            // The boolean result is dropped; outcomes reach clients only through the DELETED and
            // ERROR broadcasts.
            deleteCachedFile(fromUri);
        }
        return START_NOT_STICKY;
    }

    /**
     * Sent when a download lands in the current map and when the updater has recorded one in
     * another cache file. Listeners match on action plus the DEFAULT category, which every
     * broadcast here carries.
     */
    final void broadcastDownloaded(String uri, String toPath) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.DOWNLOADED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FROM_URI", uri);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent instead of downloading when the map already marks the uri downloaded and its file still
     * exists.
     */
    private void broadcastAlreadyInCache(String uri, String toPath) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.ALREADY_IN_CACHE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FROM_URI", uri);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent after a normal load or a merge has finished; FILENAME is the loaded cache file.
     */
    final void broadcastLoaded(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.LOADED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Used for both a cancelled load and a cancelled save of the named file.
     */
    final void broadcastCancelled(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.CANCELLED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    final void broadcastDeleted(String uri, String toPath) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.DELETED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FROM_URI", uri);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.TO_PATH", toPath);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Shares the ERROR action with broadcastFileError but sends FILE as "" and no ERROR_MESSAGE,
     * for failures not tied to one file.
     */
    final void broadcastError() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILE", "");
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    final void broadcastFileError(String file, String errorMessage) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.ERROR_MESSAGE", errorMessage);
        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILE", file);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Every download reuses one notification id, so foregroundCount, not the notification, records
     * how many are running.
     */
    private void startForegroundNotification(@SuppressWarnings("SameParameterValue") Notification notification) {
        foregroundCount++;
        startForeground(R.id.audio_download_notification, notification);
    }

    @Override
    public void onDestroy() {
        // Receivers are removed first so that no worker result can reach fields this method is
        // about to clear.
        if (downloaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (updaterReceiver != null) {
            localBroadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }
        if (saverReceiver != null) {
            localBroadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFilename = "";
        }
        if (loaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFilename = "";
        }
        // savingFilename was just reset to "", so this last save is never dropped as a duplicate
        // of one in flight. startSave also registers the map in the static table before the saver
        // starts.
        saveIfChanged();
        if (currentMap != null) {
            // The map can stay in the static table after this instance is gone, so its listeners
            // are detached to stop it calling back into this service.
            currentMap.statusListener = null;
            currentMap.deleteListener = null;
        }
        currentMap = null;
        super.onDestroy();
    }

    /**
     * Does nothing when currentFilename is empty, because startSave rejects an empty name.
     */
    private void saveIfChanged() {
        if (hasUnsavedChanges()) {
            startSave(currentFilename, currentMap);
        }
    }

    private void saveCache(String filename) {
        startSave(filename, currentMap);
    }

    /**
     * The saver is handed only the filename, so the map is registered under that name first.
     * savingFilename is set before the start so that a repeat call is dropped at once.
     * ContextCompat starts it as a foreground service on Android O and later and as a plain
     * service before that.
     */
    private void startSave(String filename, AudioCacheMap cache) {
        if (filename == null || filename.length() == 0 || cache == null) {
            return;
        }
        if (filename.equals(savingFilename)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheSaver.class);
        putCacheMap(filename, cache);
        intent.putExtra("com.prinenix.radiomexico.extra.FILENAME", filename);
        savingFilename = filename;
        android.support.v4.content.ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder built around this instance, through which clients reach
        // the public methods.
        return new LocalBinder<>(this);
    }

    /**
     * No-op on an empty filename or when the same file is already loading. A load of the file
     * being saved is queued until the save ends. The result arrives in AudioCacheLoaderReceiver.
     * A queued request for this same file is satisfied by this call, so the queue entry is cleared.
     */
    final void loadCache(String filename) {
        if (filename == null || filename.length() == 0) {
            return;
        }
        if (filename.equals(loadingFilename)) {
            return;
        }
        // Example: while "a" is saving, loadCache("a") only records "a". When the saver reports on
        // "a", the saver receiver calls loadCache("a") again after clearing savingFilename, so the
        // load then goes ahead.
        if (filename.equals(savingFilename)) {
            queuedFilename = filename;
            return;
        }
        // The loader runs as an ordinary started service. loadingFilename is set before it starts,
        // so a repeat request meanwhile is dropped.
        Intent intent = new Intent(this, AudioCacheLoader.class);
        intent.putExtra("com.prinenix.radiomexico.extra.FILENAME", filename);
        loadingFilename = filename;
        startService(intent);
        if (filename.equals(queuedFilename)) {
            queuedFilename = "";
        }
    }

    /**
     * A null cache removes the entry for the name. Empty or null names are ignored, so the table
     * never holds a null key.
     */
    public static void putCacheMap(String filename, AudioCacheMap cache) {
        if (filename == null || filename.length() == 0) {
            return;
        }
        if (cacheMaps == null) {
            cacheMaps = new ConcurrentHashMap<>();
        }
        if (cacheMaps == null) {
            return;
        }
        if (cache != null) {
            cacheMaps.put(filename, cache);
        } else {
            cacheMaps.remove(filename);
        }
    }

    /**
     * Returns null for an empty name, before any map was registered, or when nothing is registered
     * under the name.
     */
    public static AudioCacheMap getCacheMap(String filename) {
        if (filename != null && filename.length() != 0 && cacheMaps != null) {
            return cacheMaps.get(filename);
        }
        return null;
    }

    /**
     * Asks the loader to read another cache file with MERGE_AND_DELETE set. The loader receiver
     * then folds the current items into it, makes it current and deletes the old file. filename
     * must not be null, since length() is called on it.
     */
    public final void mergeCache(String filename) {
        if (filename.length() > 0) {
            // skip cache files already reported as missing
            boolean notFound = false;
            SharedPreferences preferences = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
            if (preferences != null) {
                // This flag is written by markNotFound, after a merge has finished or after the
                // loader could not find the file.
                notFound = preferences.getBoolean("notfound_" + filename, false);
            }
            // Merging the current file into itself is skipped.
            if (!notFound && !filename.equals(currentFilename)) {
                Intent intent = new Intent(this, AudioCacheLoader.class);
                intent.putExtra("com.prinenix.radiomexico.extra.FILENAME", filename);
                intent.putExtra("com.prinenix.radiomexico.extra.MERGE_AND_DELETE", true);
                startService(intent);
            }
        }
    }

    /**
     * Makes filename current. If no map is registered for it, the current map (with merge) or an
     * empty map is registered and a load is started; when LOADED arrives for the still-current
     * file, this runs again and finds the registered map. currentFilename is set last, and
     * startService only queues the loader, so the LOADED check against currentFilename sees the
     * new name.
     */
    private void switchCache(String filename, boolean merge) {
        AudioCacheMap cache = getCacheMap(filename);
        if (cache == null) {
            // Without merge, a fresh map is started so that the previous file's items are not
            // carried over to the new name. With merge, the current map's items are kept and filed
            // under the new name.
            if (!merge || currentMap == null) {
                currentMap = new AudioCacheMap(MAX_ITEMS, deleteListener);
            }
            currentMap.statusListener = statusRelay;
            putCacheMap(filename, currentMap);
            loadCache(filename);
        } else {
            cache.deleteListener = deleteListener;
            cache.statusListener = statusRelay;
            // Items gathered in the current map are copied into the registered one, unless both
            // are the same object.
            if (merge && currentMap != null && cache != currentMap) {
                cache.mergeFrom(currentMap);
            }
            currentMap = cache;
        }
        currentFilename = filename;
    }

    /**
     * Example: with currentFilename "" and "b" selected, switchCache("b", true) keeps the current
     * items under "b". With "a" current, the "a" map is registered and saved, then "b" is opened
     * without merging. When currentMap is null, the switch happens with no save. filename must not
     * be null.
     */
    public final void selectCache(String filename) {
        if (filename.length() > 0) {
            if (currentMap != null) {
                if (filename.equals(currentFilename)) {
                    return;
                }
                if (currentFilename == null || currentFilename.length() <= 0) {
                    switchCache(filename, true);
                    return;
                }
                putCacheMap(currentFilename, currentMap);
                saveCache(currentFilename);
            }
            switchCache(filename, false);
        }
    }

    /**
     * Example: a change at 1000 ms with the last SAVED at 900 ms gives true; a SAVED at 1100 ms
     * turns it false until the next status change.
     */
    private boolean hasUnsavedChanges() {
        return lastChangeTime > lastSaveTime;
    }

    /**
     * The set ignores duplicates, so marking a uri twice has the same effect as once.
     */
    private void markPending(String uri) {
        if (pendingDownloads == null) {
            pendingDownloads = new android.support.v4.util.ArraySet<>();
        }
        pendingDownloads.add(uri);
    }

    /**
     * A null uri is never pending.
     */
    final boolean isPending(String uri) {
        return (pendingDownloads != null && uri != null && pendingDownloads.contains(uri));
    }

    /**
     * Shortcut with no overwrite and no autoplay; it returns the same result as startDownload.
     */
    public final boolean download(String uri) {
        return startDownload(uri, false, false, null);
    }

    /**
     * Built once and reused by every download and progress update. Callers set the content text on
     * each use, because values set on the shared builder carry over to the next build.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                .setContentTitle(getString(R.string.status_downloading))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setShowWhen(false);
        }
        return notificationBuilder;
    }

    /**
     * Returns true when the uri is already pending, already on disk, or newly queued. Returns
     * false with no map, an empty uri, or no connection. Only a newly queued download starts the
     * foreground notification and adds to foregroundCount, since only it ends in a terminal event.
     */
    public final boolean startDownload(String uri, boolean overwrite, boolean autoplay, PendingIntent autoplayIntent) {
        // An in-flight uri returns before the map is touched, so repeat requests start neither a
        // second download nor a second foreground count.
        if (isPending(uri)) {
            return true;
        }
        if (currentMap != null && uri != null && uri.length() > 0) {
            // The map's downloaded flag is trusted only if the file still exists. If the file is
            // gone, the code falls through and downloads it again.
            if (!overwrite
                    && currentMap.isDownloaded(uri)) {
                String toPath = currentMap.getPath(uri);
                File targetFile = new File(toPath);
                if (targetFile.exists()) {
                    currentMap.setStatus(uri, CacheItem.Status.READY);
                    broadcastAlreadyInCache(uri, toPath);
                    return true;
                }
            }
            // With no connection the method returns false and leaves the item's status as it was.
            if (ConnectivityChecker.isConnected()) {
                // The foreground notification starts before the worker, and each start here is
                // matched by one decrement in a terminal handler.
                startForegroundNotification(getNotificationBuilder()
                    .setContentText("")
                    .build());
                currentMap.setStatus(uri, CacheItem.Status.QUEUED);
                // Creates the cache directory if needed; the result is not checked.
                new File(currentMap.getDirectory()).mkdirs();
                // A new path is created and stored for the uri, and the intent reads it back from
                // the map.
                String toPath = currentMap.createPath(uri);
                currentMap.setPath(uri, toPath);
                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.prinenix.radiomexico.extra.FROM_URI", uri);
                intent.putExtra("com.prinenix.radiomexico.extra.TO_PATH", currentMap.getPath(uri));
                intent.putExtra("com.prinenix.radiomexico.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.prinenix.radiomexico.extra.AUTOPLAY", autoplay);
                // Tags the result with the file current at start time, so the receiver can tell
                // whether the current file changed while the download ran.
                intent.putExtra("com.prinenix.radiomexico.extra.AUDIO_CACHE_FILENAME", currentFilename);
                intent.putExtra("com.prinenix.radiomexico.extra.TIMESTAMP", System.currentTimeMillis());
                if (autoplayIntent != null) {
                    intent.putExtra("com.prinenix.radiomexico.extra.AUTOPLAY_INTENT", autoplayIntent);
                }
                intent.putExtra("com.prinenix.radiomexico.extra.OVERWRITE", false);
                // The request asks for audio in its Accept header and lists text/html as a mime
                // type the downloader should not accept.
                ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
                unacceptableMimeTypes.add("text/html");
                intent.putStringArrayListExtra("com.prinenix.radiomexico.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
                startService(intent);
                // Marked only after the worker has started; from here on, isPending short-circuits
                // repeat calls.
                markPending(uri);
                return true;
            }
        }
        return false;
    }

    public final void cancelDownload(String uri) {
        if (currentMap != null && uri != null && uri.length() > 0) {
            CacheItem.Status status = currentMap.getStatus(uri);
            // Only queued or running downloads are sent a CANCEL. The status is left for the
            // CANCELLED broadcast, whose handler also lowers foregroundCount.
            if (status == CacheItem.Status.QUEUED
                    || status == CacheItem.Status.DOWNLOADING) {
                Intent intent = new Intent("com.prinenix.radiomexico.FileDownloader.action.CANCEL", null,
                        getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.prinenix.radiomexico.extra.FROM_URI", uri);
                intent.putExtra("com.prinenix.radiomexico.extra.TIMESTAMP", System.currentTimeMillis());
                intent.putExtra("com.prinenix.radiomexico.extra.AUDIO_CACHE_FILENAME", currentFilename);
                startService(intent);
            }
        }
    }

    /**
     * Returns true once the request is accepted, not when the file is gone. The file is deleted in
     * FileDeleteTask, and its callback updates the map and broadcasts. An empty stored path still
     * returns true and does nothing. A file already missing updates the map at once, with no
     * broadcast.
     */
    public final boolean deleteCachedFile(final String uri) {
        if (currentMap != null && uri != null && uri.length() > 0 && ConnectivityChecker.isConnected()
                && currentMap.isDownloaded(uri)) {
            final String path = currentMap.getPath(uri);
            if (path != null && path.length() > 0) {
                File file = new File(path);
                if (file.exists()) {
                    FileDeleteTask fileDeleteTask = new FileDeleteTask(success -> {
                        if (success) {
                            currentMap.setDownloaded(uri, false);
                            currentMap.setStatus(uri, CacheItem.Status.READY);
                            broadcastDeleted(uri, path);
                        } else {
                            broadcastFileError(uri, getString(R.string.unable_to_delete_file, path));
                        }
                    });
                    fileDeleteTask.execute(path);
                } else {
                    currentMap.setDownloaded(uri, false);
                    currentMap.setStatus(uri, CacheItem.Status.READY);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * These accessors delegate to the current map. After onDestroy sets it to null, they return
     * "", false or an empty item instead.
     */
    @SuppressWarnings("WeakerAccess")
    public final String getCachePath() {
        if (currentMap != null) {
            return currentMap.getDirectory();
        }
        return "";
    }

    public final CacheItem getItem(String uri) {
        if (currentMap != null) {
            return currentMap.getItem(uri);
        }
        return CacheItem.empty();
    }

    public final boolean hasItem(String uri) {
        if (currentMap != null) {
            return currentMap.hasItem(uri);
        }
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public final boolean isDownloaded(String uri) {
        if (currentMap != null) {
            return currentMap.isDownloaded(uri);
        }
        return false;
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setDownloaded(String uri, boolean isCurrent) {
        if (currentMap != null) {
            currentMap.setDownloaded(uri, isCurrent);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public final void setUpdateGeneration(String uri, int updateGeneration) {
        if (currentMap != null) {
            currentMap.setUpdateGeneration(uri, updateGeneration);
        }
    }

    public final void setStatus(String uri, CacheItem.Status status) {
        if (currentMap != null) {
            currentMap.setStatus(uri, status);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public final void setGenerationAndStatus(String uri, int updateGeneration, CacheItem.Status status) {
        if (currentMap != null) {
            currentMap.setGenerationAndStatus(uri, updateGeneration, status);
        }
    }

    public final String getPath(String uri) {
        if (currentMap != null) {
            return currentMap.getPath(uri);
        }
        return "";
    }

    public final String getFileName(String uri) {
        if (currentMap != null) {
            return currentMap.getFileName(uri);
        }
        return "";
    }

    /**
     * Records in the app-private "AudioCacheService" preferences that a cache file was merged or
     * not found; mergeCache reads the flag to skip it. apply() writes asynchronously.
     */
    private static void markNotFound(Context context, String filename) {
        if (filename != null && filename.length() > 0) {
            SharedPreferences preferences = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean("notfound_" + filename, true);
                    editor.apply();
                }
            }
        }
    }

    static int getMaxItems() {
        return MAX_ITEMS;
    }

    /**
     * Handles FileDownloader results. Each is acted on when it belongs to the current file or when
     * the current map already has the uri. DOWNLOADED results for another file are also passed on
     * to the updater.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.AUDIO_CACHE_FILENAME");
            // Example: a download starts under "a" and then "b" is selected. DOWNLOADED arrives
            // tagged "a", so isCurrentMap is false. The "b" map is updated only if it has the uri,
            // and the updater records the file in "a".
            boolean isCurrentMap = (filename != null && filename.equals(currentFilename));
            if ("com.prinenix.radiomexico.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (isCurrentMap || currentMap.hasItem(uri)) {
                        String toPath = intent.getStringExtra("com.prinenix.radiomexico.extra.TO_PATH");
                        currentMap.setStatus(uri, CacheItem.Status.DOWNLOADING);
                        // Marking pending here also covers downloads this instance did not start,
                        // so their terminal event counts them as active. The clamp at zero absorbs
                        // such a decrement.
                        markPending(uri);
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.DOWNLOADING");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FROM_URI", uri);
                        broadcastIntent.putExtra("com.prinenix.radiomexico.extra.TO_PATH", toPath);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            }
            if ("com.prinenix.radiomexico.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (isCurrentMap || currentMap.hasItem(uri)) {
                        String toPath = intent.getStringExtra("com.prinenix.radiomexico.extra.TO_PATH");

                        // The downloaded flag is set before the status, so a listener reacting to
                        // DOWNLOADED already sees the flag; the status change also stamps
                        // lastChangeTime.
                        currentMap.setDownloaded(uri, true);
                        currentMap.setStatus(uri, CacheItem.Status.DOWNLOADED);

                        boolean autoplay = intent.getBooleanExtra("com.prinenix.radiomexico.extra.AUTOPLAY", false);
                        if (autoplay) {
                            PendingIntent autoplayIntent = intent.getParcelableExtra("com.prinenix.radiomexico.extra.AUTOPLAY_INTENT");
                            if (autoplayIntent != null) {
                                try {
                                    // A cancelled PendingIntent is ignored, and the download still
                                    // counts as complete.
                                    autoplayIntent.send();
                                } catch (PendingIntent.CanceledException se) {
                                    // ignore
                                }
                            }
                        }
                        // Read before the uri is removed, because after removal isPending would be
                        // false.
                        boolean isActive = isCurrentMap || isPending(uri);
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(uri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        broadcastDownloaded(uri, toPath);
                        // Only active downloads lower the count. The last one saves unsaved
                        // changes and calls stopForeground(true), which also removes the
                        // notification.
                        if (isActive) {
                            foregroundCount--;
                            if (foregroundCount <= 0) {
                                foregroundCount = 0;
                                saveIfChanged();
                                stopForeground(true);
                            }
                        }
                    }
                    if (!isCurrentMap) {
                        // the download belongs to another cache file: let the updater record it there
                        String toPath = intent.getStringExtra("com.prinenix.radiomexico.extra.TO_PATH");
                        if (filename != null && filename.length() > 0
                                && uri != null && uri.length() > 0
                                && toPath != null && toPath.length() > 0) {
                            Intent updaterIntent = new Intent("com.prinenix.radiomexico.AudioCacheUpdater.action.SET_DOWNLOADED",
                                null, AudioCacheService.this.getApplicationContext(), AudioCacheUpdater.class);
                            // All original extras, autoplay settings included, are copied so the
                            // updater's SAVED result can carry them back. The tag, key and path
                            // are then set explicitly.
                            updaterIntent.putExtras(intent.getExtras());
                            updaterIntent.putExtra("com.prinenix.radiomexico.extra.AUDIO_CACHE_FILENAME", filename);
                            updaterIntent.putExtra("com.prinenix.radiomexico.extra.KEY", uri);
                            updaterIntent.putExtra("com.prinenix.radiomexico.extra.PATH", toPath);

                            android.support.v4.content.ContextCompat.startForegroundService(AudioCacheService.this, updaterIntent);
                        }
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (isCurrentMap || currentMap.hasItem(uri)) {
                        long progress = intent.getLongExtra("com.prinenix.radiomexico.extra.PROGRESS_BYTES", 0);
                        long total = intent.getLongExtra("com.prinenix.radiomexico.extra.TOTAL_BYTES", 0);
                        String targetPath = intent.getStringExtra("com.prinenix.radiomexico.extra.TO_PATH");

                        if (targetPath != null) {
                            // Only the file name is shown, e.g. "/x/cache/song.mp3" becomes
                            // "song.mp3". A backslash separator is tried if there is no slash, and
                            // a path with neither is shown whole.
                            int index = targetPath.lastIndexOf('/');
                            if (index < 0) {
                                index = targetPath.lastIndexOf('\\');
                            }
                            if (index >= 0) {
                                targetPath = targetPath.substring(index + 1);
                            }
                        } else {
                            targetPath = "";
                        }
                        // Example: TOTAL_BYTES 5000 and PROGRESS_BYTES 1200 give a determinate bar
                        // at 1200 of 5000. The same notification id as the foreground notice is
                        // updated in place.
                        Notification notification = getNotificationBuilder()
                                .setContentText(targetPath)
                                .setProgress((int) total, (int) progress, false)
                                .build();
                        notificationManager.notify(R.id.audio_download_notification, notification);
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (isCurrentMap || currentMap.hasItem(uri)) {
                        currentMap.setStatus(uri, CacheItem.Status.CANCELLED);
                        // Only current-file or pending downloads lower the count, the same rule
                        // the DOWNLOADED branch uses.
                        if (isCurrentMap || isPending(uri)) {
                            if (pendingDownloads != null) {
                                pendingDownloads.remove(uri);
                                if (pendingDownloads.isEmpty()) {
                                    pendingDownloads = null;
                                }
                            }
                            foregroundCount--;
                            if (foregroundCount <= 0) {
                                foregroundCount = 0;
                                saveIfChanged();
                                stopForeground(true);
                            }
                        }
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.FileDownloader.broadcast.ERROR".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (isCurrentMap || currentMap.hasItem(uri)) {
                        currentMap.setStatus(uri, CacheItem.Status.ERROR);
                        String errorMessage = intent.getStringExtra("com.prinenix.radiomexico.extra.ERROR_MESSAGE");
                        // The downloader's message travels in the FILE extra of the ERROR
                        // broadcast; without one, broadcastError sends FILE as "".
                        if (errorMessage != null && errorMessage.length() > 0) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.ERROR");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILE", errorMessage);
                            localBroadcastManager.sendBroadcast(broadcastIntent);
                        } else {
                            broadcastError();
                        }
                        if (isCurrentMap || isPending(uri)) {
                            if (pendingDownloads != null) {
                                pendingDownloads.remove(uri);
                                if (pendingDownloads.isEmpty()) {
                                    pendingDownloads = null;
                                }
                            }
                            foregroundCount--;
                            if (foregroundCount <= 0) {
                                foregroundCount = 0;
                                saveIfChanged();
                                stopForeground(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles results from AudioCacheUpdater, which records downloads in cache files other than
     * the current one. These results carry the uri under KEY rather than FROM_URI, and only
     * pending uris change foregroundCount.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.prinenix.radiomexico.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.KEY");
                if (uri != null && uri.length() > 0) {
                    String toPath = intent.getStringExtra("com.prinenix.radiomexico.extra.PATH");
                    boolean autoplay = intent.getBooleanExtra("com.prinenix.radiomexico.extra.AUTOPLAY", false);
                    if (autoplay) {
                        PendingIntent autoplayIntent = intent.getParcelableExtra("com.prinenix.radiomexico.extra.AUTOPLAY_INTENT");
                        if (autoplayIntent != null) {
                            try {
                                autoplayIntent.send();
                            } catch (PendingIntent.CanceledException se) {
                                // ignore
                            }
                        }
                    }
                    // SAVED broadcasts DOWNLOADED either way. A pending uri additionally leaves
                    // the pending set and lowers the foreground count.
                    boolean isActive = isPending(uri);
                    if (isActive) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(uri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        broadcastDownloaded(uri, toPath);
                        foregroundCount--;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    } else {
                        broadcastDownloaded(uri, toPath);
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.KEY");
                if (uri != null && uri.length() > 0) {
                    // CANCELLED and ERROR send nothing to clients; they only settle the pending
                    // set and the foreground count.
                    boolean isActive = isPending(uri);
                    if (isActive) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(uri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        foregroundCount--;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String uri = intent.getStringExtra("com.prinenix.radiomexico.extra.KEY");
                if (uri != null && uri.length() > 0) {
                    boolean isActive = isPending(uri);
                    if (isActive) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(uri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }
                        foregroundCount--;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles AudioCacheLoader results. LOADED either completes a merge started by mergeCache or
     * finishes a normal load of the current file. The other outcomes clear loadingFilename only
     * for the load being tracked, and merge failures stay silent.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.prinenix.radiomexico.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                if (filename != null && filename.length() > 0) {
                    boolean mergeAndDelete = intent.getBooleanExtra("com.prinenix.radiomexico.extra.MERGE_AND_DELETE", false);
                    if (mergeAndDelete) {
                        boolean isValid = false;
                        if (!filename.equals(currentFilename)) {
                            // The map registered under the merged file's name receives the current
                            // items and becomes current. It is registered under currentFilename,
                            // and the old name is flagged, deleted on disk and dropped from the
                            // table. Example: current "b" merging "old" leaves "b" holding the
                            // items of both.
                            AudioCacheMap loadedMap = getCacheMap(filename);
                            if (loadedMap != null) {
                                loadedMap.deleteListener = deleteListener;
                                loadedMap.statusListener = statusRelay;
                                if (loadedMap != currentMap) {
                                    if (currentMap != null) {
                                        loadedMap.mergeFrom(currentMap);
                                    }
                                }
                                currentMap = loadedMap;
                                putCacheMap(currentFilename, currentMap);
                                // The merged cache file is taken from the app's private files
                                // directory under its name and deleted in the background; the
                                // outcome is ignored.
                                File oldMapFile = getFileStreamPath(filename);
                                String path = oldMapFile.getAbsolutePath();
                                if (oldMapFile.exists()) {
                                    FileDeleteTask fileDeleteTask = new FileDeleteTask(success -> {
                                        // do nothing
                                    });
                                    fileDeleteTask.execute(path);
                                }
                                markNotFound(AudioCacheService.this, filename);
                                if (cacheMaps != null && filename.length() > 0) {
                                    cacheMaps.remove(filename);
                                }
                                isValid = true;
                            }
                        }
                        if (isValid) {
                            // Stamping the change time makes the merged map count as unsaved, so
                            // the next conditional save writes it under the current name.
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(filename);
                        }
                        return;
                    }
                    // A result for a file that is no longer current is ignored. switchCache with
                    // merge adopts the map registered under the name. If that is not the current
                    // object, the current items are merged in, so changes made during the load are
                    // kept.
                    if (filename.equals(currentFilename)) {
                        switchCache(filename, true);
                        if (filename.equals(queuedFilename)) {
                            queuedFilename = "";
                        }
                        lastChangeTime = System.currentTimeMillis();
                        broadcastLoaded(filename);
                        loadingFilename = "";
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                if (filename != null && filename.equals(loadingFilename)) {
                    broadcastCancelled(filename);
                    loadingFilename = "";
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.prinenix.radiomexico.extra.MERGE_AND_DELETE", false);
                if (mergeAndDelete) {
                    // A merge source that does not exist is flagged, so mergeCache will not
                    // request it again.
                    markNotFound(AudioCacheService.this, filename);
                    return;
                }
                if (filename != null && filename.equals(loadingFilename)) {
                    broadcastError();
                    loadingFilename = "";
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.prinenix.radiomexico.extra.MERGE_AND_DELETE", false);
                if (mergeAndDelete) {
                    // Merge errors are dropped without a flag, so a later mergeCache may try the
                    // file again.
                    return;
                }
                if (filename != null && filename.equals(loadingFilename)) {
                    broadcastError();
                    loadingFilename = "";
                }
            }
        }
    }

    /**
     * Handles AudioCacheSaver results for the save being tracked. Every outcome clears
     * savingFilename and then runs any queued load, and only SAVED stamps lastSaveTime.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.prinenix.radiomexico.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                if (filename != null && filename.equals(savingFilename)) {
                    // lastSaveTime is stamped when SAVED arrives; hasUnsavedChanges compares it
                    // with the time of the last status change.
                    lastSaveTime = System.currentTimeMillis();
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.prinenix.radiomexico.AudioCache.broadcast.SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.prinenix.radiomexico.extra.FILENAME", filename);
                    localBroadcastManager.sendBroadcast(broadcastIntent);
                    // Cleared before the queued load runs; otherwise loadCache would see the name
                    // still being saved and queue it again.
                    savingFilename = "";

                    if (queuedFilename != null && queuedFilename.length() > 0) {
                        loadCache(queuedFilename);
                        queuedFilename = "";
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                if (filename != null && filename.equals(savingFilename)) {
                    broadcastCancelled(filename);
                    savingFilename = "";

                    if (queuedFilename != null && queuedFilename.length() > 0) {
                        loadCache(queuedFilename);
                        queuedFilename = "";
                    }
                }
                return;
            }
            if ("com.prinenix.radiomexico.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.prinenix.radiomexico.extra.FILENAME");
                if (filename != null && filename.equals(savingFilename)) {
                    broadcastError();
                    savingFilename = "";

                    if (queuedFilename != null && queuedFilename.length() > 0) {
                        loadCache(queuedFilename);
                        queuedFilename = "";
                    }
                }
            }
        }
    }
}

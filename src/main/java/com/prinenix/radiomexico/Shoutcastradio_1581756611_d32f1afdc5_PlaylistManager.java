/*
 * Loads, expands and saves a playlist in a background service, reporting each outcome through
 * in-app broadcasts and writing a status name to shared preferences. LOAD, EXPAND and SAVE intents
 * are handled one at a time on the IntentService worker thread by onHandleIntent. CANCEL is caught
 * earlier in onStartCommand, on the main thread, where it sets flags that the worker thread
 * checks. The last loaded or expanded playlist is kept in a static field, and both EXPAND and SAVE
 * work from it, so a successful load or expansion has to come first. Static helpers let other
 * components read the persisted status without binding to the service.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.prinenix.radiomexico.Playlist.PlaylistExpander;
import com.prinenix.radiomexico.Playlist.PlaylistLoader;
import com.prinenix.radiomexico.Playlist.PlaylistLoader.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * onStartCommand and onDestroy run on the main thread while onHandleIntent runs on the worker
 * thread, which is why the fields they share are volatile.
 */
public class Shoutcastradio_1581756611_d32f1afdc5_PlaylistManager extends IntentService {
    /**
     * The trailing dot lets each action be formed by appending a suffix, and PREF_PLAYLIST strips
     * it off again.
     */
    private static final String ACTION_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581756611_d32f1afdc5.PlaylistManager.";
    public static final String getActionPrefix() {
        return ACTION_PREFIX;
    }

    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";

    public static final String ACTION_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String ACTION_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String ACTION_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    /**
     * Name of the preferences file that holds the status: the action prefix minus its final ".".
     */
    private static final String PREF_PLAYLIST = ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1);
    private static final String PREF_STATUS = "STATUS";

    /**
     * Extra keys use a shorter prefix than the actions, so they do not share the action namespace.
     */
    private static final String EXTRA_PREFIX = "com.prinenix.radiomexico.PlaylistManager.";

    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * Read only by LOAD; when absent onHandleIntent uses 86400000 ms (24 × 60 × 60 × 1000, one
     * day), and a value of 0 turns the age check off.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    /**
     * Honoured only by EXPAND, and only when the filename extra is not the empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    /**
     * Set by the cancel action and checked by the worker thread after a load and before an
     * expansion.
     */
    private volatile boolean cancelled;

    /**
     * Each load or save replaces the loader and each expansion replaces the expander, so onDestroy
     * and the cancel action only reach the most recent one.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistExpander expander;

    /**
     * In-memory copy of the persisted status; broadcast extras read their status from here, and
     * setStatus keeps the two in step.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Static, so it outlives a service instance; broadcastLoaded and broadcastExpanded replace it,
     * and other code in the package can reach it through the accessors.
     */
    private static Playlist currentPlaylist;

    private LocalBroadcastManager broadcastManager;

    static void setCurrentPlaylist(Playlist playlist) {currentPlaylist = playlist;}
    static Playlist getCurrentPlaylist() {return currentPlaylist;}

    public Shoutcastradio_1581756611_d32f1afdc5_PlaylistManager() {
        super("Shoutcastradio_1581756611_d32f1afdc5_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be created before any intent is handled, because every broadcast method uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel a running load or save, unless the playlist is currently being saved.
        boolean saving = (status == PlaylistStatus.SAVING);
        // SAVING is set before savePlaylist creates its loader, so a loader that exists during a
        // save is the one writing the file and is left alone.
        if(!saving && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = LoaderState.CANCELLED;
        }

        // Cancel a running expansion of the playlist
        if(expander != null) {
            if(expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handle the cancel action
        if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Handling cancel here takes effect at once, whereas onHandleIntent would see it only
            // after the queued work ahead of it had finished.
            cancelled = true;
            if(loader != null) {
                loader.state = LoaderState.CANCELLED;
            }
            if(expander != null) {
                expander.cancel();
            }

            // Stopping the service also runs onDestroy, which cancels the loader and expander
            // again if they are still pending or running.
            stopSelf();
        }
        // The cancel intent is still passed on and queued, and onHandleIntent ignores it when it
        // arrives.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, (long)86400000);
                // A missing or empty filename ends the load at once; a null filename is left out
                // of the error broadcast's extras.
                if(filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    // loadPlaylist leaves a status behind, such as FRESH, STALE, NOT_FOUND or
                    // ERROR_LOADING, or leaves LOADING when its load was cancelled.
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
                    // Any one of the three cancel signals overrides the load result, so a playlist
                    // loaded just before a cancel is dropped and never becomes current.
                    if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                        if(playlist != null) {
                            broadcastLoaded(filename, playlist);
                        }
                        else {
                            // A null playlist that was not cancelled is reported as not loaded,
                            // with the status that loadPlaylist set; for example, a playlist that
                            // is too old arrives with STALE.
                            final Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction(ACTION_NOT_LOADED);
                            notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                            notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(notLoadedIntent);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                String existingPlaylistId = null;
                // Read once into a local so that a concurrent change to the static field cannot
                // mix two playlists within one expansion.
                final Playlist existingPlaylist = currentPlaylist;
                if(existingPlaylist != null) {
                    existingPlaylistId = existingPlaylist.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this check; savePlaylist rejects it later.
                    final boolean saveAfterExpanding = ("".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    Playlist expandedPlaylist;
                    // A cancel that arrived before expanding starts skips building the expander
                    // and reports CANCELLED_EXPANDING with the current playlist's id.
                    if (cancelled) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, existingPlaylist.id);
                        return;
                    } else if (existingPlaylist != null) {
                        final Resources resources = this.getResources();
                        if (resources != null) {
                            // Kept in a field so that onDestroy and the cancel action can stop it.
                            expander = new PlaylistExpander(existingPlaylist.id, existingPlaylist.source);
                            if(expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The expander is given the current playlist's name, category and
                                // types before expand and build produce the new playlist from the
                                // four resource string arrays.
                                expander.name = existingPlaylist.name;
                                expander.category = existingPlaylist.category;
                                expander.type = existingPlaylist.type;
                                expander.trackType = existingPlaylist.trackType;
                                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                            else {
                                expandedPlaylist = null;
                            }
                        } else {
                            expandedPlaylist = null;
                        }
                    } else {
                        expandedPlaylist = null;
                    }

                    // If no longer running because the expansion was cancelled, then return
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, existingPlaylistId);
                        return;
                    }

                    if(expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is given the playlist from before expansion;
                        // broadcastExpanded, called next, is what makes the expanded playlist
                        // current.
                        AudioService.onPlaylistExpanded(existingPlaylist);
                        if(expandedPlaylist != null) {
                            broadcastExpanded(expandedPlaylist);
                        }
                        // Save the expanded playlist if requested
                        if(saveAfterExpanding) {
                            // Saving moves the status on to SAVED or ERROR_SAVING, so after a save
                            // the persisted status is no longer EXPANDED; a null filename ends up
                            // as ERROR_SAVING.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, existingPlaylistId);
                    }
                }
                else {
                    // With no current playlist there is nothing to expand, so the error broadcast
                    // carries neither a filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Set before saving begins so that onDestroy, which reads it, lets a save that has
                // started finish.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist is currently held; if none is held, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand, outside of the queue.
            }
        }
    }

    /**
     * Returns the playlist only when the load succeeded, was not cancelled and is new enough; in
     * every other case it returns null, with the status showing why.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;
        loader = new PlaylistLoader();
        if(loader != null) {
            try {
                // Taken before the load, so the time spent reading the file does not count toward
                // the playlist's age.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                if(loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // A maxAgeMilliseconds of 0 means that any age is allowed.
                    long playlistAge = (now - loader.timestamp);
                    // With maxAge 86400000 and a timestamp 90000000 ms before now, the age
                    // 90000000 exceeds the limit, giving STALE and null; a timestamp in the future
                    // gives a negative age and is also stale.
                    if(maxAgeMilliseconds > 0 && (playlistAge < 0 || playlistAge > maxAgeMilliseconds)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified on the worker thread, before broadcastLoaded
                        // makes this playlist current and sends the broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            }
            catch(FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * The loader field is replaced by one wrapping the playlist, which makes it the loader that
     * onDestroy sees while saving. Any failure, including null or empty input or an IOException,
     * ends in ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean saved = false;
        // The playlist may be null, e.g. when no playlist has been loaded.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new PlaylistLoader(playlist);
            if(loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(!saved) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Every change is also written to preferences, so getStatus callers outside the service see
     * the same value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        persistStatus(PREF_STATUS, status);
    }

    private void persistStatus(String key, PlaylistStatus status) {
        final SharedPreferences preferences = getSharedPreferences(PREF_PLAYLIST, Context.MODE_PRIVATE);
        if(preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the stored status is updated before the worker
                // thread goes on to broadcast.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN until the service has stored a status at least once.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences = contextWrapper.getSharedPreferences(PREF_PLAYLIST, Context.MODE_PRIVATE);
        if(preferences != null && preferences.contains(PREF_STATUS)) {
            status = PlaylistStatus.valueOf(preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These helpers let callers check, from the persisted status, whether work is in progress
     * before they queue more.
     */
    static boolean isExpanding(ContextWrapper activity) {
        return getStatus(activity) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper activity) {
        final PlaylistStatus status = getStatus(activity);
        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);
    }
    static boolean isSavingOrExpanding(ContextWrapper activity) {
        final PlaylistStatus status = getStatus(activity);
        return (status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING);
    }

    static Intent createLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1581756611_d32f1afdc5_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check, so any saved playlist that loads without
        // error is accepted.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
        return intent;
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastLoaded(String filename, Playlist playlist) {
        if(playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(ACTION_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before the broadcast is sent so that receivers calling getCurrentPlaylist get
            // this playlist.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }
    private void broadcastExpanded(Playlist playlist) {
        if(playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(ACTION_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before sending, for the same reason as in broadcastLoaded; later SAVE intents
            // then write this expanded playlist.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Each caller sets the status just before calling, so this extra names the specific
        // failure or cancellation.
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

}

/*
 * Runs playlist loading, expanding and saving on the IntentService worker thread, one intent at a
 * time, and reports each outcome through local broadcasts. Every step records a PlaylistStatus
 * both in a field and in SharedPreferences, so other components can ask what the service is doing
 * through the static getStatus helpers. A CANCEL intent is caught in onStartCommand on the main
 * thread and sets volatile flags that the worker checks after a load or expand returns. The static
 * currentPlaylist is the shared result: broadcasts set it, EXPAND reads it and SAVE writes it out.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1581755486_377ba94f78_PlaylistManager extends IntentService {
    
    /**
     * Starts as UNKNOWN and is changed only through setStatus, so this field and the stored
     * preference stay in step; sendErrorBroadcast and the not-loaded broadcast copy its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * Volatile because onStartCommand and onDestroy on the main thread read and cancel it while
     * onHandleIntent on the worker thread replaces it; savePlaylist also reuses this field for its
     * saving loader.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;
    
    /**
     * Static, so it outlives a single service instance and is shared with callers through the
     * package-private getter and setter.
     */
    private static Playlist currentPlaylist;
    
    private LocalBroadcastManager broadcastManager;
    
    // needed to know whether to sendErrorBroadcast()
    private volatile boolean cancelled;
    
    /**
     * The hashed segment here is also part of ACTION_PREFIX and BROADCAST_PREFIX, but not of
     * EXTRA_PREFIX, so callers must use the constants rather than rebuilding the strings.
     */
    static final String PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581755486_377ba94f78";
    static final String NAME = Shoutcastradio_1581755486_377ba94f78_PlaylistManager.class.getSimpleName();
    static final String PREFS_NAME = PREFIX + ".PlaylistManager";
    static final String STATUS = "STATUS";
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000; this is the default maximum age when a LOAD
     * intent has no age extra.
     */
    static final long MILLISECS_IN_DAY = 86400000L;
    
    /**
     * Common start of both ACTION_PREFIX and BROADCAST_PREFIX, so a caller can match either kind
     * of string with one prefix test.
     */
    public static String getActionPrefix() {
        return PREFIX + ".PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;        
    }
    
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    
    public Shoutcastradio_1581755486_377ba94f78_PlaylistManager() {
        super(NAME);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is not marked cancelled while status is SAVING, so a save that is still under
        // way is not flagged by this step; the expander is cancelled in every case.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // CANCEL is handled here, before super queues the intent, because the worker thread is
            // busy with the running job; the queued CANCEL later reaches onHandleIntent, which
            // does nothing with it.
            if (CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on, so it takes its turn in the queue like any other
        // intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist = null;
        if (intent != null) {
            final String action = intent.getAction();
            if (LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra the limit is one day; createLoadIntent passes 0, which turns the
                // age check in loadPlaylist off.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        MILLISECS_IN_DAY);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxAge);
                    // Cancellation is checked before the result, because a cancelled load returns
                    // null and would otherwise be reported as an ordinary not-loaded result.
                    if (cancelled || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    } else if (playlist != null) {
                        sendPlaylistLoadedBroadcast(playlist, filename);
                    } else {
                        // Reached when loadPlaylist returned null without a cancel, for example
                        // for STALE, NOT_FOUND or ERROR_LOADING. The status extra tells receivers
                        // which of these happened.
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(PLAYLIST_NOT_LOADED);
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(notLoadedIntent);
                    }
                }
            } else if (EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Copied into a local so a later change to the static field cannot affect this
                // expansion halfway through.
                Playlist thePlaylist = currentPlaylist;
                if (thePlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                String playlistId = thePlaylist.id;
                playlist = null;
                // A missing extra gives resource id 0, which getStringArray cannot resolve, so
                // callers must always supply all four ids.
                int filesArrayResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesArrayResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsArrayResId = intent.getIntExtra (EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesArrayResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Only an explicit empty name is excluded here; savePlaylist checks for null
                // itself and reports ERROR_SAVING in that case.
                boolean saveAfterExpand = !"".equals(filename) && intent.getBooleanExtra(
                        EXTRA_SAVE_AFTER_EXPANDING, false);
                // This catches a CANCEL that arrived before the expander existed. A cancel during
                // expand() is caught by the isCancelled check after the expansion.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, thePlaylist.id);
                    return;
                } else if (thePlaylist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        expander = new Playlist.PlaylistExpander(thePlaylist.id, thePlaylist.source);
                        if (expander != null) {
                            // Carry over the current playlist's contents to the expander.
                            String[] fileNames = res.getStringArray(filesArrayResId);
                            String[] titles = res.getStringArray(titlesArrayResId );
                            String[] descriptions = res.getStringArray(descriptionsArrayResId);
                            String[] trackTypes = res.getStringArray(trackTypesArrayResId);
                            // The expander starts from the current playlist's arrays; expand()
                            // then takes the resource arrays as the new contents, and build()
                            // produces the resulting playlist.
                            expander.files = thePlaylist.files;
                            expander.titles = thePlaylist.titles; 
                            expander.descriptions = thePlaylist.descriptions; 
                            expander.trackTypes = thePlaylist.trackTypes; 
                            playlist = expander.expand(
                                    fileNames,
                                    titles,
                                    descriptions,
                                    trackTypes
                            ).build();
                        }
                    }
                }
                // A cancel takes priority over a built playlist, so a playlist built during a late
                // cancel is thrown away and not broadcast.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                } else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(thePlaylist);
                    // Broadcasting first makes the expanded playlist current before it is saved,
                    // and the save result then follows as a separate broadcast.
                    sendPlaylistExpandedBroadcast(playlist);
                    if (saveAfterExpand) {
                        savePlaylist(playlist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                }
            } else if (SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist is current; savePlaylist reports ERROR_SAVING if there
                // is none.
                savePlaylist(currentPlaylist, filename);
            } else if (CANCEL.equals(action)) {}
        }
    }

    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is read before loading, so age is measured from when this load started
                // and not from when it ended.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                // On cancel the status stays LOADING and null is returned; onHandleIntent then
                // sets CANCELLED_LOADING from the loader's state.
                if (loader.isCancelled() || loader.hasFailed()) {
                    // loading was cancelled
                } else {
                    long age = now - loader.timestamp;
                    // A negative age means timestamp is in the future and counts as stale.
                    // Example: with maxAge 86,400,000 and a file saved 25 hours ago, age is
                    // 90,000,000, so the status is STALE.
                    if (maxAge > 0 && ((age < 0) || (age > maxAge))) {
                        // playlist is too old
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Only a fresh playlist is built and passed to AudioService; a stale one
                        // returns null even though it was read.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips the save and falls through to the
        // error report at the end.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field, so while status is SAVING onDestroy leaves this loader
            // alone.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                sendSavedBroadcast(filename);
                // Returns early so the shared error path below runs only for rejected input or an
                // IOException.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(filename, null);
    }

    /**
     * The persisted copy is what the static queries read, so status is visible to other components
     * even after this instance has been destroyed.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        persistStatus(STATUS, status);
    }
    
    /**
     * Returns UNKNOWN when nothing has been stored yet. valueOf throws IllegalArgumentException if
     * the stored text is not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper c) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(STATUS)) {
                status = PlaylistStatus.valueOf(
                        prefs.getString(STATUS,
                                PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }
    
    static boolean isExpanding(ContextWrapper c) {
        return (getStatus(c) == PlaylistStatus.EXPANDING);
    }

    /**
     * Reads the stored value, so a status written just before the service died stays in place
     * until the next setStatus call.
     */
    static boolean isLoadingOrExpanding(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }
    
    static boolean isSavingOrExpanding(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * commit() writes synchronously; it runs on the worker thread, so the wait does not block the
     * main thread.
     */
    private void persistStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(key, status.name());
                edit.commit();
            }
        }        
    }

    public static final String BROADCAST_PREFIX = PREFIX + ".PlaylistManager.broadcast.";
    
    public static final String PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

    public static final String PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    public static final String PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    public static final String PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    public static final String ERROR = BROADCAST_PREFIX + "ERROR";
    
    public static final String ACTION_PREFIX = PREFIX + ".PlaylistManager.action.";
    
    public static final String LOAD = ACTION_PREFIX + "LOAD";

    public static final String EXPAND = ACTION_PREFIX + "EXPAND";
    
    public static final String SAVE = ACTION_PREFIX + "SAVE";
    
    public static final String CANCEL = ACTION_PREFIX + "CANCEL";

    /**
     * This prefix has no hashed segment, unlike PREFIX.
     */
    public static final String EXTRA_PREFIX = "com.prinenix.radiomexico.PlaylistManager.extra.";

    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    private void sendPlaylistLoadedBroadcast(Playlist playlist, String filename) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Makes the loaded playlist current only when a broadcast is actually sent, so a
            // failed load leaves the previous current playlist in place.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void sendSavedBroadcast(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendPlaylistExpandedBroadcast(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }
    
    /**
     * Status is read at send time, so callers must call setStatus first; each call site in
     * onHandleIntent does this.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Intent createLoadIntent(Context c, String filename) {
        Intent intent = new Intent(LOAD, null, c, Shoutcastradio_1581755486_377ba94f78_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Zero disables the age check in loadPlaylist (maxAge > 0 is required), so a playlist
        // loaded this way is never reported as STALE.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);  // no max age
        return intent;
    }

}

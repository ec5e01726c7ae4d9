/*
 * Runs playlist loading, expansion and saving as queued jobs on the IntentService worker thread,
 * one intent at a time, and reports each outcome as a local broadcast carrying the status, file
 * name or playlist id. A load reads through Playlist.PlaylistLoader and keeps the result only if
 * it is young enough. An expand builds a new playlist from the current one plus string-array
 * resources through Playlist.PlaylistExpander and may then save it. A save writes the current
 * playlist through a loader. Results become the static current playlist, each status change is
 * written to shared preferences for the static status helpers, and cancel intents act at once in
 * onStartCommand.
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

public class Shoutcastradio_1581757720_242681e844_PlaylistManager extends IntentService
{
    /**
     * Shared by every instance and by other classes through the static accessors. A successful
     * load or expand replaces it before its broadcast is sent, and ACTION_SAVE writes whatever it
     * holds when that intent is handled.
     */
    private static Playlist currentPlaylist;

    /**
     * Besides prefixing the actions, this string without its trailing dot is the name of the
     * shared preferences file that holds the persisted status.
     */
    private static final String ACTION_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757720_242681e844" + ".PlaylistManager.";

    public static final String ACTION_LOAD = ACTION_PREFIX + "action" + ".LOAD";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action" + ".EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action" + ".SAVE";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action" + ".CANCEL";
    
    private static final String EXTRA_PREFIX = "com.prinenix.radiomexico" + ".PlaylistManager.";

    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra" + ".FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra" + ".MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra" + ".FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra" + ".TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra" + ".DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra" + ".TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra" + ".SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra" + ".STATUS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra" + ".PLAYLIST_ID";

    /**
     * Broadcasts go through LocalBroadcastManager, so only receivers in this app's process see
     * them, and each one carries Intent.CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

    public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
    public static final String BROADCAST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    public static final String BROADCAST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    
    /**
     * Volatile because the worker thread writes it while onDestroy and onStartCommand run on the
     * main thread. broadcastError copies its current name into the broadcast, so it must be set
     * before any error is reported.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel intent on the main thread and read by the worker before or after a load or
     * expand; nothing shown here clears it again.
     */
    private volatile boolean cancelled;
    /**
     * Holds the loader for the current load, and savePlaylist replaces it with a loader for
     * saving, so it can refer to either kind of job.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcaster;

    /**
     * The name passed to IntentService names its worker thread.
     */
    public Shoutcastradio_1581757720_242681e844_PlaylistManager()
    {
        super("Shoutcastradio_1581757720_242681e844_PlaylistManager");
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();        
        broadcaster = LocalBroadcastManager.getInstance(this);
    }
    
    /**
     * Runs on the main thread and flags the loader or expander so that work still running on the
     * worker thread can notice the cancellation. The loader is left alone while SAVING because
     * savePlaylist has put its saving loader in that field.
     */
    @Override
    public void onDestroy()
    {
        // Stop a loader or expander that is still working
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
        {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        
        super.onDestroy();
    }
    
    /**
     * onStartCommand runs on the main thread before the intent is queued, so a cancel takes effect
     * even while another intent is being handled; the cancel intent is still queued and then
     * ignored in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action))
            {
                // Flag that it was cancelled, if the request to cancel came before we started
                cancelled = true;
                
                if (loader != null)
                {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null)
                {
                    expander.cancel();
                }
                
                // We've been asked to stop
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
                // Setting the status first also persists LOADING, so isLoadingOrExpanding()
                // reports true to other components while the load runs.
                setStatus(PlaylistStatus.LOADING);

                Playlist playlist = null;
                final String filePathOrUrl = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra the limit is 24 * 60 * 60 * 1000 = 86,400,000 ms, so a file older
                // than one day is rejected as STALE.
                final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L * 60 * 60 * 1000);
                if (filePathOrUrl == null || "".equals(filePathOrUrl))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filePathOrUrl, null);
                    return;
                }
                else
                {
                    // Blocks the worker thread until the loader finishes, fails or is cancelled.
                    playlist = loadPlaylist(filePathOrUrl, maxAgeMilliSecs);
                    
                    // The expander flag is checked too, so a cancelled earlier expand still held
                    // in the field also turns this load into CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filePathOrUrl, null);
                        return;
                    }
                    else if (playlist == null)
                    {
                        // Status here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING, also when the loader reported an error without throwing.
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(BROADCAST_NOT_LOADED);
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                        notLoadedIntent.putExtra(EXTRA_FILENAME, filePathOrUrl);
                        broadcaster.sendBroadcast(notLoadedIntent);
                        return;
                    }
                }
                
                if (playlist != null)
                {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_LOADED);
                    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Set before the broadcast so receivers calling getCurrentPlaylist() see the new
                    // playlist.
                    currentPlaylist = playlist;
                    loadedIntent.putExtra(EXTRA_FILENAME, filePathOrUrl);
                    loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcaster.sendBroadcast(loadedIntent);
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                // Takes a snapshot so the expansion works from one playlist even if
                // currentPlaylist is replaced elsewhere meanwhile.
                Playlist original = currentPlaylist;
                String playlistId = null;
                if (original != null)
                {                
                    playlistId = original.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty file name turns saving off even when the flag is set; a null name
                    // with the flag set still calls savePlaylist, which then reports ERROR_SAVING.
                    final boolean saveAfter = "".equals(fileName) ? false : intent.getBooleanExtra( EXTRA_SAVE_AFTER_EXPANDING, false);

                    // Honours a cancel that arrived before this intent was handled, without
                    // building an expander.
                    if (cancelled)
                    {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.id);
                        return;
                    }
                    else if (original == null)
                    {
                        playlist = null;
                    }
                    else
                    {
                        final Resources resources = getResources();
                        if (resources == null)
                        {
                            playlist = null;
                        }
                        else
                        {
                            // Kept in the field so onStartCommand and onDestroy can cancel it from
                            // the main thread.
                            expander = new Playlist.PlaylistExpander(original.id, original.name);
                            if (expander == null)
                            {
                                playlist = null;
                            }
                            else
                            {                        
                                // The resource ids default to 0 when their extras are missing.
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // Carry the original playlist's injected tracks over to the expander
                                expander.files = original.files;
                                expander.descriptions = original.descriptions;
                                expander.titles = original.titles;
                                expander.trackTypes = original.trackTypes;
                                
                                // expand() merges the resource arrays with the tracks copied from
                                // the original, and build() produces the new playlist.
                                playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    
                    // A cancel during expand() wins over any playlist that was produced.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (playlist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService receives the original playlist here, before currentPlaylist
                        // is switched to the expanded one.
                        AudioService.onPlaylistExpanded(original);

                        if (playlist != null)
                        {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(BROADCAST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(expandedIntent);
                        }
                        
                        // Saving runs in the same intent, so the status moves from EXPANDED to
                        // SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfter)
                        {
                            savePlaylist(playlist, fileName);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    // Reached when no playlist has been loaded or expanded yet, so there is
                    // nothing to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);

                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Saves the playlist current when this intent is handled; if it is null,
                // savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, fileName);
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // Dealt with in onStartCommand()
            }
        }
    }

    /**
     * Returns the playlist only when the load succeeds and the file is young enough; otherwise it
     * returns null and leaves STALE, NOT_FOUND or ERROR_LOADING in status.
     */
    private Playlist loadPlaylist(final String filePathOrUrl, final long maxAgeMilliSecs)
    {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null)
        {
            try
            {
                // Taken before the load, so the age is measured from the start of the request and
                // the time spent loading does not count.
                long now = System.currentTimeMillis();
                loader.load(this, filePathOrUrl);
                if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                
                if (loader.isCancelled() || loader.hasFailed())
                {
                    // Cancelled or failed
                }
                else
                {
                    long fileAgeMilliSecs = now - loader.timestamp;
                    // Example with a one-day limit: a file stamped 2 hours ago gives 7,200,000 ms
                    // and is FRESH, one stamped 25 hours ago is STALE, and a stamp in the future
                    // gives a negative age and is STALE too; a limit of 0 or less accepts any age.
                    if (maxAgeMilliSecs <= 0 || (fileAgeMilliSecs >= 0 && fileAgeMilliSecs <= maxAgeMilliSecs))
                    {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e)
            {                                        
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist through a loader built from it, then broadcasts SAVED; a null playlist,
     * a null or empty name, or an IOException all end in ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, final String fileName)
    {
        if ((playlist != null) && (fileName != null) && !"".equals(fileName))
        {
            setStatus(PlaylistStatus.SAVING);

            // Replaces any load loader in the field, which is why onDestroy skips cancelling it
            // while SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
            {
                return;
            }
            try
            {
                loader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(fileName);
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Keeps the in-memory copy for broadcasts and persists the same value for getStatus() in other
     * components.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        putStatus("STATUS", status);
    }
        
    private void putStatus(final String key, final PlaylistStatus status)
    {
        final SharedPreferences prefs = getSharedPreferences(ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1), Context.MODE_PRIVATE);
        if (prefs != null)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                // commit() writes synchronously, so a getStatus() call right after setStatus
                // returns sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Reads the status persisted by putStatus under key "STATUS", giving UNKNOWN when nothing has
     * been stored yet; valueOf turns the stored enum name back into the constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1), Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS"))
        {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
    
    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }    
    
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * A maximum age of 0 makes loadPlaylist accept the file however old its timestamp is.
     */
    static Intent createLoadIntent(Context context, String file)
    {
        Intent loadIntent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1581757720_242681e844_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, file);
        // No maximum age
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return loadIntent;
    }
    
    private void broadcastSaved(final String fileName)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Sends the current status name and adds the file name and playlist id only when they are
     * non-null, so receivers must allow for either extra being absent.
     */
    private void broadcastError(final String fileName, final String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null)
        {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    /**
     * The prefix keeps its trailing dot, matching the start of every action and broadcast name
     * here.
     */
    public static String getActionPrefix()
    {        
        return ACTION_PREFIX;
    }    
}

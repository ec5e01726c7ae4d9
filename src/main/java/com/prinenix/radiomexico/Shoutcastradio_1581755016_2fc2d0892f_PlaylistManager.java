/*
 * Runs playlist work on a background queue: it loads a saved playlist from a file and checks its
 * age, expands the current playlist from four string-array resources, and saves a playlist to a
 * file. LOAD, EXPAND and SAVE intents are handled one at a time by onHandleIntent. A CANCEL intent
 * is caught in onStartCommand on the calling thread, where it sets a flag and marks the loader or
 * expander cancelled; the worker checks these after each step. The current playlist lives in the
 * static sharedPlaylist, which a successful load or expand replaces before it broadcasts. Progress
 * is recorded as a PlaylistStatus in a field and in shared preferences, so other components can
 * poll it through the static status helpers, while results go out as local broadcasts.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Extends IntentService, so onHandleIntent runs on a single worker thread, and queued intents are
 * processed in arrival order.
 */
public class Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager extends IntentService
{
    private LocalBroadcastManager broadcastManager;
    /**
     * Written by onStartCommand on the main thread and read by onHandleIntent on the worker, hence
     * volatile; once true, LOAD reports CANCELLED_LOADING and EXPAND stops before expanding.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Holds the loader of the latest load or save; savePlaylist replaces it with a saving loader,
     * which is why onDestroy checks the status before marking it cancelled.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    /**
     * Mirrors the last value given to setStatus; broadcastError and the not-loaded broadcast read
     * it, so the failure status must be set before they are called.
     */
    private volatile PlaylistStatus status;

    public Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * sharedPlaylist is static, so one current playlist is shared by all users of this class in
     * the process and outlives each service instance.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        sharedPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist()
    {
        return sharedPlaylist;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Local broadcasts stay inside this app's process; every result below is sent through this
        // manager, so it must exist before onHandleIntent runs.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // While saving, the loader field holds the saving loader, so it is not marked cancelled; a
        // loading loader that is still pending or running is marked CANCELLED so the worker sees
        // it.
        if(status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if(playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so CANCEL takes effect while a LOAD or
     * EXPAND is still running on the worker. The CANCEL intent is still passed to super and
     * queued, but onHandleIntent has no branch for it and ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.CANCEL".equals(action))
            {
                cancelled = true;
                if(playlistLoader != null)
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if(playlistExpander != null)
                    playlistExpander.cancel();
                // Once the service stops, onDestroy repeats the cancellation for any loader or
                // expander still pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles one queued request on the worker; each branch sets a starting status and ends with
     * broadcasts that report the outcome, and an unknown action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                // The default max age is one day (DAY_IN_MILLIS); createLoadIntent sends 0,
                // which turns the age check off.
                long maxAge = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                // A null or empty filename skips loading and reports ERROR_LOADING; if the name
                // was null, the error broadcast has no FILENAME extra.
                if(filename != null && !"".equals(filename))
                {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Cancellation is detected three ways: the CANCEL flag, a cancelled loader, or
                    // a cancelled expander. A cancelled load returns null with the status still
                    // LOADING, and this branch turns that into CANCELLED_LOADING, even when a
                    // playlist was read before the flag was set.
                    if(!cancelled && (playlistLoader == null || !playlistLoader.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled()))
                    {
                        if(playlist != null)
                        {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory("android.intent.category.DEFAULT");
                            // sharedPlaylist is set before the broadcast so receivers calling
                            // getCurrentPlaylist get the new one.
                            sharedPlaylist = playlist;
                            loadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
                            loadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        } else
                        {
                            Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                            // STATUS holds whatever loadPlaylist left: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            notLoadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
                            notLoadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
                            broadcastManager.sendBroadcast(notLoadedIntent);
                        }
                    } else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // Read once; LOAD, EXPAND or setCurrentPlaylist must have set it beforehand,
                // otherwise the request fails with ERROR_EXPANDING and a broadcast with no ids.
                Playlist original = sharedPlaylist;
                if(original != null)
                {
                    Playlist expanded = null;
                    // Kept so that the error broadcasts below can name the playlist.
                    String playlistId = original.id;
                    boolean saveAfterExpanding;
                    // All four IDs default to 0 and must name string-array resources, since
                    // Resources.getStringArray throws for an ID it cannot find.
                    int filesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test, so SAVE_AFTER_EXPANDING is still read;
                    // savePlaylist then rejects the null name and reports ERROR_SAVING after the
                    // expanded broadcast.
                    if(!"".equals(filename))
                        saveAfterExpanding = intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    else
                        saveAfterExpanding = false;
                    if(!cancelled)
                    {
                        if(original != null)
                        {
                            Resources resources = getResources();
                            if(resources != null)
                            {
                                playlistExpander = new Playlist.PlaylistExpander(original.id, original.name);
                                if(playlistExpander != null)
                                {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    playlistExpander.description = original.description;
                                    playlistExpander.author = original.author;
                                    playlistExpander.imageUrl = original.imageUrl;
                                    playlistExpander.language = original.language;
                                    expanded = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    } else
                    {
                        // A cancel that arrived before expanding began ends the request here, with
                        // CANCELLED_EXPANDING and the original's id.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.id);
                        return;
                    }
                    // Checked before expanded: a cancelled expander reports CANCELLED_EXPANDING
                    // even when expand and build returned a playlist.
                    if(playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else
                    if(expanded != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the original playlist, before sharedPlaylist is
                        // switched to the expanded one.
                        AudioService.onPlaylistExpanded(original);
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory("android.intent.category.DEFAULT");
                        sharedPlaylist = expanded;
                        expandedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                        // Saving comes after the broadcast and moves the status on to SAVING and
                        // then SAVED or ERROR_SAVING, so in that case EXPANDED is not the last
                        // stored status.
                        if(saveAfterExpanding)
                            savePlaylist(expanded, filename);
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else
            if("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.SAVE".equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                // The filename is taken straight from the intent; a null shared playlist, or a
                // null or empty name, is reported by savePlaylist as ERROR_SAVING.
                savePlaylist(sharedPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
            }
        }
    }

    /**
     * Returns a playlist only when the load was neither cancelled nor failed and it passed the age
     * check. Otherwise it returns null and leaves a status giving the reason, except that a
     * cancelled load leaves LOADING unchanged.
     */
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        playlistLoader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if(playlistLoader != null)
        {
            try
            {
                // Taken before load, so the age is measured from when loading began. Example: with
                // the one-day default of 86,400,000 ms and a timestamp two days before now, age is
                // 172,800,000 and the playlist is STALE.
                long now = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                if(playlistLoader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                if(!playlistLoader.isCancelled() && !playlistLoader.hasFailed())
                {
                    long age = now - playlistLoader.timestamp;
                    // a positive max age rejects playlists saved longer ago than that, or in the future
                    if(maxAge > 0L && (age < 0L || age > maxAge))
                    {
                        setStatus(PlaylistStatus.STALE);
                    } else
                    {
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            }
            catch(FileNotFoundException e)
            {
                // FileNotFoundException extends IOException, so it must be caught first to report
                // NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist through a new loader built from it, which also becomes the
     * playlistLoader field. On success it returns early after the SAVED broadcast; a null
     * playlist, a null or empty filename, or an IOException all fall through to ERROR_SAVING and
     * an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if(playlist != null && filename != null && !"".equals(filename))
        {
            // Set again here because EXPAND calls this method directly without passing through the
            // SAVE branch, and onDestroy relies on SAVING to leave this loader alone.
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if(playlistLoader == null)
                return;
            try
            {
                playlistLoader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field serves broadcasts from this instance, while the preference copy lets getStatus
     * answer for any component, even after the service has stopped.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        saveStatusToPrefs("STATUS", newStatus);
    }

    private void saveStatusToPrefs(String key, PlaylistStatus newStatus)
    {
        SharedPreferences preferences = getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager", Context.MODE_PRIVATE);
        if(preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null)
            {
                editor.putString(key, newStatus.name());
                // commit writes synchronously, which the worker thread can afford, so the stored
                // status is current before the following broadcast goes out.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status was ever stored; a stored name that is not a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager", Context.MODE_PRIVATE);
        if(preferences != null && preferences.contains("STATUS"))
            status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    /**
     * Like the two helpers after it, this reads the stored preference rather than a live service,
     * so it reflects the last status written by any run.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Builds an explicit intent that targets this service class, for use with startService; the
     * LOAD branch reads its FILENAME extra.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent("com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager.class);
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * getActionPrefix plus the suffix gives the same action string as the literal prefixes in
     * onHandleIntent, so receivers can match every broadcast under one prefix.
     */
    private void broadcastSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * STATUS carries the status in effect at the call, which is why callers set the failure status
     * first; FILENAME and PLAYLIST_ID are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
        if(filename != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
        if(playlistId != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    private static Playlist sharedPlaylist;

    public static String getActionPrefix()
    {
        return "com.prinenix.radiomexico.Shoutcastradio_1581755016_2fc2d0892f.PlaylistManager.";
    }

}

/*
 * Handles LOAD, EXPAND, SAVE and CANCEL intents for the playlist. onStartCommand acts on CANCEL at
 * once by setting the cancelled flag and cancelling the loader and expander fields, which
 * onHandleIntent, load() and save() also write and check on the worker thread. LOAD reads a saved
 * file through load() and keeps it only when fresh. EXPAND builds a new playlist from
 * currentPlaylist and four string-array resources and may then call save(), while SAVE writes
 * currentPlaylist. Every step goes through setStatus, which updates both the field that broadcasts
 * read and the shared preferences that the static getStatus helpers read.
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
 * Runs LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread, keeps the
 * result in a process-wide playlist and reports each outcome as an in-process broadcast.
 */
public class Shoutcastradio_1581757724_84a78a99c9_PlaylistManager extends IntentService {
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * writes these fields on the worker thread.
     */
    private volatile PlaylistStatus status;
    /**
     * Replaced by every load() and save() call, so it holds a reader after a LOAD and a writer
     * after a SAVE; LOAD's cancel check reads it after load() returns.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Set only by EXPAND and never cleared, so an expander cancelled in an earlier EXPAND also
     * makes a later LOAD in this instance report CANCELLED_LOADING.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    /**
     * Static, so the playlist outlives this service instance and stays readable through the static
     * getter after the service stops.
     */
    private static Playlist currentPlaylist;
    /**
     * Assigned in onCreate, which runs before any intent reaches onHandleIntent, so the broadcast
     * helpers can use it directly.
     */
    private LocalBroadcastManager broadcastManager;

    public Shoutcastradio_1581757724_84a78a99c9_PlaylistManager() {
        super("Shoutcastradio_1581757724_84a78a99c9_PlaylistManager");
        // Only the field starts as UNKNOWN; the stored preference keeps whatever an earlier
        // instance wrote until the first setStatus call.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Replaces the playlist that EXPAND expands and SAVE writes, without changing status or
     * sending a broadcast.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Null until a LOAD returns a fresh playlist, an EXPAND succeeds or setCurrentPlaylist is
     * called; a stale, missing or cancelled load leaves it unchanged.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is left alone while saving, because during a save this field holds the writer
        // created in save() rather than a reader.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // Only an expander still pending or running is cancelled, and unlike the loader check this
        // one applies whatever the status is.
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        // super.onDestroy runs after both cancel requests, so they are issued before the
        // IntentService stops its worker.
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL is acted on here because onStartCommand runs on the main thread at once, whereas
        // queued intents wait until the running LOAD or EXPAND finishes.
        if (intent != null && "com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            // Nothing clears this flag, so every LOAD or EXPAND this instance handles afterwards
            // reports a cancelled status.
            cancelled = true;
            // Unlike onDestroy, this does not check for SAVING, so a writer left in the field by
            // save() is marked cancelled too.
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf() without a start id stops the service even while intents are still queued,
            // and onDestroy then repeats the cancel checks.
            stopSelf();
        }
        // CANCEL is still queued like any other intent; onHandleIntent simply returns for it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unrecognised action changes no status and sends no broadcast.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the extras are checked, so isLoadingOrExpanding is true
                // for the whole request.
                setStatus(PlaylistStatus.LOADING);
                // Extra keys use a shorter prefix than action names, without the class-specific
                // part, and createLoadIntent writes this same FILENAME key.
                String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                // defaults to one day
                long maxAge = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                Playlist playlist;
                Intent loadedIntent;
                // A null or empty filename ends the request with ERROR_LOADING, and the error
                // broadcast then has no filename extra.
                if (filename != null && !"".equals(filename)) {
                    // load() leaves its outcome in status; the check below can still override it
                    // with a cancel.
                    playlist = load(filename, maxAge);
                } else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // Any of the three cancel signals replaces whatever status load() set with
                // CANCELLED_LOADING.
                if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                    // A null playlist here means load() already set NOT_FOUND, STALE or
                    // ERROR_LOADING.
                    if (playlist != null) {
                        if (playlist != null) {
                            loadedIntent = new Intent();
                            loadedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory("android.intent.category.DEFAULT");
                            // Set before sending so that receivers calling getCurrentPlaylist()
                            // already get the new playlist.
                            currentPlaylist = playlist;
                            loadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
                            // The broadcast carries only the filename and the playlist id, not the
                            // playlist object itself.
                            loadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        }
                    } else
                    {
                        // The STATUS extra (NOT_FOUND, STALE or ERROR_LOADING) tells receivers why
                        // no playlist came back.
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
                        notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                        notLoadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
                        notLoadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
                        broadcastManager.sendBroadcast(notLoadedIntent);
                    }
                } else
                {
                    // This also discards a playlist that load() did return, and currentPlaylist
                    // keeps its previous value.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            } else
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.EXPAND".equals(action)) {
                Playlist original;
                String playlistId;
                // EXPANDING is stored first, so isExpanding and isSavingOrExpanding stay true
                // while the resources are read and expanded.
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding works on the playlist from the last successful load or expand; without
                // one it fails straight away.
                original = currentPlaylist;
                if (original == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The id is taken before expanding so that the cancel and error broadcasts below
                // can name the playlist.
                playlistId = original.id;
                // All four resource ids must be supplied; the default 0 is not a valid resource id
                // for getStringArray.
                int filesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                // The filename is used only for the optional save after expanding.
                String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                boolean saveAfterExpanding;
                Playlist expanded;
                // Saving afterwards is requested only by the extra; save() itself rejects a null
                // or empty filename with ERROR_SAVING.
                if (!"".equals(filename) && intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                    saveAfterExpanding = true;
                } else {
                    saveAfterExpanding = false;
                }
                // The cancelled flag is checked once, before any resource is read; a CANCEL that
                // arrives later is seen only through expander.isCancelled() below.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, original.id);
                    expanded = null;
                    return;
                } else
                if (original != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // A new expander replaces the field on each EXPAND, so onStartCommand and
                        // onDestroy can cancel only the most recent one; it gets the original's id
                        // and name.
                        expander = new Playlist.PlaylistExpander(original.id, original.name);
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // Description, author, image URL and category are copied from the
                            // original before expand is called.
                            expander.description = original.description;
                            expander.author = original.author;
                            expander.imageUrl = original.imageUrl;
                            expander.category = original.category;
                            // The arrays are passed by position as files, titles, descriptions and
                            // track types, and build() produces the candidate that the cancel
                            // check below can still drop.
                            expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                        } else {
                            expanded = null;
                        }
                    } else {
                        expanded = null;
                    }
                } else {
                    expanded = null;
                }
                // A cancelled expander wins over a built result, so a playlist expanded during a
                // cancel is dropped.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expanded != null) {
                    // EXPANDED is set before AudioService is told and before the broadcast, so a
                    // failing save afterwards replaces it with ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the playlist as it was before expansion, before
                    // currentPlaylist is replaced.
                    AudioService.onPlaylistExpanded(original);
                    if (expanded != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory("android.intent.category.DEFAULT");
                        // As in LOAD, the static playlist is replaced before the broadcast is
                        // sent.
                        currentPlaylist = expanded;
                        expandedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }
                    // A save failure here sets ERROR_SAVING and sends its own error after the
                    // EXPANDED broadcast has already gone out.
                    if (saveAfterExpanding)
                        save(expanded, filename);
                } else {
                    // Reached when expanding yielded no playlist without being cancelled.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }

            } else
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is stored here and again inside save() once the playlist and filename
                // pass its checks.
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is current; when none exists the result is ERROR_SAVING.
                save(currentPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
            } else
            if ("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.action.CANCEL".equals(action)) {
                return;
            }
        }
    }

    /**
     * Returns the playlist only when it reads without error and is fresh enough; otherwise returns
     * null and leaves the reason in status.
     */
    private Playlist load(String filename, long maxAge) {
        Playlist playlist;
        // A new loader replaces the field for every load, so a cancel or onDestroy during the read
        // acts on this one.
        loader = new Playlist.PlaylistLoader();
        playlist = null;
        if (loader != null) {
            long now;
label0:
            {
                try {
                    // The time is taken before reading so that a slow read does not count toward
                    // the playlist's age.
                    now = System.currentTimeMillis();
                    loader.load(this, filename);
                    // A failed read returns null with ERROR_LOADING; a cancelled read returns null
                    // with status still LOADING, and onHandleIntent then sets CANCELLED_LOADING.
                    if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                    if (loader.isCancelled() || loader.hasFailed()) {
                        break label0;
                    }
                    // a max age of zero or less accepts a saved playlist of any age
                    long age = now - loader.timestamp;
                    // With a max age of 86,400,000 ms, a file saved 1,000 ms ago is fresh; a
                    // timestamp in the future gives a negative age and counts as stale.
                    if (maxAge <= 0L || age >= 0L && age <= maxAge) {
                        // getPlaylist is called only for a fresh file, and AudioService hears of
                        // it before onHandleIntent stores it as currentPlaylist.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                        break label0;
                    }
                    // A stale file was read successfully but still yields null.
                    setStatus(PlaylistStatus.STALE);
                } catch (FileNotFoundException ex) {
                    // This catch comes before the IOException one, its superclass, so a missing
                    // file gives NOT_FOUND rather than ERROR_LOADING.
                    setStatus(PlaylistStatus.NOT_FOUND);
                    break label0;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // The error is reported only through status; the stack trace is just printed.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    break label0;
                }
            }
        }
        return playlist;
    }

    /**
     * Any path that does not end in SAVED falls through to ERROR_SAVING and an error broadcast.
     */
    private void save(Playlist playlist, String filename) {
        if (playlist != null) {
            if (filename != null && !"".equals(filename)) {
                // Set again because EXPAND reaches here with status EXPANDED.
                setStatus(PlaylistStatus.SAVING);
                // This replaces the loader field, so a later cancel or onDestroy sees the writer.
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader != null) {
                    try {
                        loader.save(this, filename);
                        // SAVED is set only when loader.save returns without throwing; an
                        // IOException falls through to ERROR_SAVING below.
                        setStatus(PlaylistStatus.SAVED);
                        broadcastSaved(filename);
                        return;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        }
        // The filename is passed even when null or empty; broadcastError adds it only when
        // non-null.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Each status is also stored in shared preferences so that other components can query it
     * without a reference to this service.
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is written first, so broadcastError and the stored preference report the same
        // value.
        status = newStatus;
        saveStatus("STATUS", newStatus);
    }

    private void saveStatus(String key, PlaylistStatus newStatus) {
        // The file name embeds this class's name, and getStatus reads the same file and key.
        SharedPreferences preferences = getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putString(key, newStatus.name());
            // commit() writes synchronously, so a getStatus() call made right after this returns
            // sees the new value.
            editor.commit();
        }
    }

    /**
     * Returns UNKNOWN when no status was ever stored; the stored value survives the service, so
     * this reports the last status any instance set.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            // setStatus stores PlaylistStatus names under this key, which valueOf parses back; the
            // contains check makes a missing key give UNKNOWN.
            if (preferences.contains("STATUS"))
                status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Because it reads preferences, it still reports EXPANDING if the process stopped in the
     * middle of an expand.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * False once a LOAD or EXPAND has stored its outcome status, whether fresh, stale, failed or
     * cancelled.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * LOADING is not counted here, and SAVING is also the status while save() runs after an
     * EXPAND.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns an explicit intent that targets this class, so only this manager handles it.
     */
    static Intent createLoadIntent(Context context, String filename) {
        // The action is built from the same prefix the handler's literal action strings start
        // with.
        Intent intent = new Intent(getActionPrefix() + "action.LOAD", null, context, Shoutcastradio_1581757724_84a78a99c9_PlaylistManager.class);
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 accepts a saved playlist of any age.
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Sent only after SAVED is stored; unlike the error broadcast it carries no STATUS extra.
     */
    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * STATUS is always sent, while the filename and playlist id extras are added only when they
     * are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        // Status comes from the field, so each caller sets it through setStatus just before
        // calling this.
        intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    public static String getActionPrefix() {
        // Every action and broadcast name is this prefix plus "action." or "broadcast." and a
        // name, so it must stay equal to the start of the literal action strings above.
        return "com.prinenix.radiomexico.Shoutcastradio_1581757724_84a78a99c9.PlaylistManager.";
    }
}

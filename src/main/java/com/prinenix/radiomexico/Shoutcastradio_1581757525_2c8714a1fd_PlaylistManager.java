/*
 * Runs playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread,
 * while CANCEL is applied at once in onStartCommand on the main thread by setting cancelled and
 * cancelling the current loader and expander. onHandleIntent picks a branch by action, calls
 * loadPlaylist or savePlaylist, and reports each outcome as a local broadcast whose status extra
 * comes from the status field. setStatus also writes every status to a private preferences file
 * that readStatus and its helpers read. The static sharedPlaylist carries a playlist from a LOAD
 * to a later EXPAND or SAVE.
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

/**
 * IntentService that runs load, expand and save requests one at a time on a worker thread.
 * Progress is kept in the instance and in SharedPreferences, and results go out as local
 * broadcasts.
 */
public class Shoutcastradio_1581757525_2c8714a1fd_PlaylistManager extends IntentService {
    /**
     * Must stay equal to ACTION_PREFIX, or intents built from it will not match any action handled
     * here.
     */
    public static String getActionPrefix() { return "com.prinenix.radiomexico.Shoutcastradio_1581757525_2c8714a1fd.PlaylistManager."; }

    private static final String ACTION_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757525_2c8714a1fd.PlaylistManager.";
    /**
     * onHandleIntent acts only on these three actions and CANCEL; an intent with any other action
     * is dequeued with no status change and no broadcast.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    /**
     * Intercepted in onStartCommand, because a queued request would only be handled after the
     * current one finishes.
     */
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";    // Stop loading, expanding, saving
    /**
     * Extra keys share a shorter prefix without the Shoutcastradio part, so callers must use these
     * exact strings rather than ones built from getActionPrefix.
     */
    private static final String EXTRA_FILENAME = "com.prinenix.radiomexico.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Static, so it outlives the service instance. It holds the last loaded or expanded playlist
     * that receivers read after a broadcast.
     */
    private static Playlist sharedPlaylist;
    /**
     * Assigned in onCreate, which the framework runs before any intent is delivered, so the
     * broadcast helpers use it without a null check.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Receivers must filter on these full action strings; every broadcast sent here also carries
     * CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757525_2c8714a1fd.PlaylistManager.broadcast.";
    private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
    private static final String EXTRA_STATUS = "com.prinenix.radiomexico.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID";
    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Checked by the LOAD and EXPAND branches only; the SAVE branch does not read it.
     */
    private volatile boolean cancelled;
    /**
     * Replaced by every load and every save, so onStartCommand and onDestroy always act on the
     * most recent loader, even one that has already finished.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Created per EXPAND request and kept afterwards; the LOAD branch also consults its
     * isCancelled().
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * The name given to super becomes the name of the IntentService worker thread.
     */
    public Shoutcastradio_1581757525_2c8714a1fd_PlaylistManager() {
        super("Shoutcastradio_1581757525_2c8714a1fd_PlaylistManager");
    }

    /**
     * Lets another component supply the playlist that the next EXPAND or SAVE request will read.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        sharedPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return sharedPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader used for saving is left alone, so a save still running is not marked cancelled.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // Unlike the loader check above, this one ignores status, so a pending or running
        // expansion is cancelled whatever the status is.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Cancellation happens here on the main thread, right away. Once set, cancelled stays
            // true for this service instance.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                // Either field may still be null if no load or expansion has run in this instance;
                // a loader that already finished is marked CANCELLED as well.
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf() with no start id ends the service even while requests are still
                // queued, and onDestroy then runs.
                stopSelf();
            }
        }

        // The cancel intent is still passed on and queued, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the worker thread, one intent at a time in arrival order. Each LOAD, EXPAND or SAVE
     * that returns normally sends at least one local broadcast, an EXPAND that saves afterwards
     * sends two, and a CANCEL that reaches here does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Stored first so readStatus reports the request as in progress for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to 24 * 60 * 60 * 1000 = 86,400,000 ms. A value of 0 or less turns off
                // the staleness check.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000L);
                // A null or empty filename skips loading and falls to the last else branch, which
                // stores ERROR_LOADING and sends BROADCAST_ERROR.
                if (filename != null && !"".equals(filename)) {
                    // loadPlaylist leaves FRESH, STALE, NOT_FOUND or ERROR_LOADING in status, or
                    // LOADING when the loader was cancelled without failing.
                    final Playlist p = loadPlaylist(filename, maxAge);
                    // Checked before the result, so a cancelled load reports an error even if a
                    // playlist came back.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (p != null) {
                        if (p != null) {
                            // Only a FRESH load reaches this branch, because every other
                            // loadPlaylist outcome returns null.
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast so receivers can read it through
                            // getCurrentPlaylist().
                            sharedPlaylist = p;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            // Receivers get only the filename and id here; the playlist itself is
                            // read through getCurrentPlaylist.
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, p.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                    else {
                        // Unlike the cancelled and empty-filename cases, a load that ran but
                        // returned nothing is reported with PLAYLIST_NOT_LOADED rather than
                        // BROADCAST_ERROR.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Status tells receivers why nothing loaded, for example STALE, NOT_FOUND
                        // or ERROR_LOADING.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                // The expand request works on whatever playlist is current, so a LOAD or
                // setCurrentPlaylist must have run before it.
                setStatus(PlaylistStatus.EXPANDING);
                // Snapshot, so later changes to sharedPlaylist cannot affect this expansion.
                final Playlist original = sharedPlaylist;
                if (original != null) {
                    // Captured now so the error broadcasts below can still name the playlist when
                    // expansion fails or is cancelled.
                    final String playlistId = original.id;
                    // All four array ids must name real string-array resources. With the default
                    // 0, getStringArray throws Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this check. The later save then ends in ERROR_SAVING.
                    final boolean saveAfterExpanding =
                        !"".equals(filename) &&
                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    final Playlist expanded;
                    // A cancel received earlier in this instance stops the request before any
                    // resource is read, and the return skips the result checks below.
                    if (cancelled) {
                        expanded = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.id);
                        return;
                    }
                    else if (original != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field before expand() runs so that onStartCommand or
                            // onDestroy can cancel it during expansion. The constructor takes only
                            // id and name, so the rest of the metadata is copied below.
                            expander = new Playlist.PlaylistExpander(original.id, original.name);
                            if (expander != null) {
                                // If any resource id is missing, the exception leaves
                                // onHandleIntent with the stored status still EXPANDING and no
                                // broadcast sent.
                                final String[] fileMap = resources.getStringArray(filesResId);
                                final String[] titleMap = resources.getStringArray(titlesResId);
                                final String[] descriptionMap = resources.getStringArray(descriptionsResId);
                                final String[] trackTypeMap = resources.getStringArray(trackTypesResId);
                                expander.title = original.title;
                                expander.author = original.author;
                                expander.description = original.description;
                                expander.imageUrl = original.imageUrl;

                                // All four arrays go to expand() together, and build() produces
                                // the Playlist that replaces the current one if no cancel arrived.
                                expanded = expander.expand(fileMap, titleMap, descriptionMap, trackTypeMap)
                                                   .build();
                            }
                            else {
                                expanded = null;
                            }
                        }
                        else {
                            expanded = null;
                        }
                    }
                    else {
                        expanded = null;
                    }

                    // Checked before the result, so a cancel during expansion reports
                    // CANCELLED_EXPANDING even if expand() still returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expanded != null) {
                        // EXPANDED is stored before AudioService and receivers are told, so a
                        // readStatus from either sees it.
                        setStatus(PlaylistStatus.EXPANDED);
                        // Receives the playlist from before expansion, not the expanded one.
                        AudioService.onPlaylistExpanded(original);
                        if (expanded != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast so receivers see the expanded
                            // playlist.
                            sharedPlaylist = expanded;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // saveAfterExpanding is false for an empty filename or a missing extra;
                        // when true, savePlaylist moves status from EXPANDED to SAVED or
                        // ERROR_SAVING and sends a second broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(expanded, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    // With no current playlist, the error broadcast carries neither a filename nor
                    // a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Set here as well as inside savePlaylist, so even a save rejected for missing
                // input passes through SAVING before ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                // sharedPlaylist is null if nothing was loaded or set, and savePlaylist then
                // reports ERROR_SAVING.
                savePlaylist(
                    sharedPlaylist,
                    intent.getStringExtra(EXTRA_FILENAME)
                );
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns null if the load was cancelled, failed, stale, missing or unreadable. The reason is
     * left in status.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        Playlist playlist = null;
        // Assigned to the field before load() so a cancel on the main thread can reach this loader
        // while it runs.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before loading, so a slow load does not add to the measured age.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled load that did not fail keeps status LOADING here; onHandleIntent
                // then replaces it with CANCELLED_LOADING.
                if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);

                if (loader.isCancelled() || loader.hasFailed()) {
                }
                else {
                    // An age exactly equal to maxAge still counts as fresh; only a larger age is
                    // stale, for example 86,400,001 against 86,400,000.
                    final long ageInMillisecs = now - loader.timestamp;
                    // A negative age means the stored timestamp is in the future, and that counts
                    // as stale. Example: maxAge 86,400,000 and age 90,000,000 gives STALE.
                    if (maxAge > 0L && (ageInMillisecs < 0L || ageInMillisecs > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        // AudioService hears of the playlist here, before onHandleIntent sends
                        // PLAYLIST_LOADED.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            }
            catch (FileNotFoundException e) {
                // Caught before IOException, its superclass, so a missing file is reported as
                // NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist or a null or empty filename is not saved, and sends an ERROR_SAVING
     * broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        // Stays false unless save() returns without throwing, which sends rejected input and an
        // IOException alike to the single error report at the end.
        boolean saved = false;

        if (playlist != null && filename != null && !"".equals(filename)) {
            // Setting SAVING before the loader is replaced keeps onDestroy from cancelling the
            // save.
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    // saved and SAVED are set only after save() returns, so a throw skips both
                    // along with the saved broadcast.
                    saved = true;
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                return;
            }
        }

        // Each failed save therefore sends exactly one BROADCAST_ERROR, with status ERROR_SAVING
        // and the filename if it is non-null.
        if (!saved) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Persisted so other components can query progress through readStatus without binding to the
     * service.
     */
    private void setStatus(final PlaylistStatus status) {
        // The field is updated before the write, so a broadcastError that follows reads the new
        // status.
        this.status = status;
        storeStatus("STATUS", status);
    }

    /**
     * Writes the enum's name under key in the same preferences file that readStatus opens; the two
     * file names must stay identical.
     */
    private void storeStatus(final String key, final PlaylistStatus status) {
        final SharedPreferences settings =
            getSharedPreferences(
                "com.prinenix.radiomexico.Shoutcastradio_1581757525_2c8714a1fd.PlaylistManager",
                Context.MODE_PRIVATE
            );

        final SharedPreferences.Editor editor = (settings != null) ? settings.edit() : null;
        if (editor != null) {
            editor.putString(key, status.name());
            // commit() writes synchronously, so a readStatus that runs right after sees the new
            // value.
            editor.commit();
        }
    }

    /**
     * Returns UNKNOWN when nothing is stored. Stored names must match PlaylistStatus constants, or
     * valueOf throws IllegalArgumentException.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        final SharedPreferences settings =
            context.getSharedPreferences(
                "com.prinenix.radiomexico.Shoutcastradio_1581757525_2c8714a1fd.PlaylistManager",
                Context.MODE_PRIVATE
            );

        if (settings != null && settings.contains("STATUS")) {
            result = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return result;
    }

    /**
     * Reads the persisted value, so it reflects the last status written even after the service has
     * stopped.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts here too, since an EXPAND request may end in savePlaylist.
     */
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Builds an explicit LOAD intent for this service; passing it to startService queues the
     * request for the worker thread.
     */
    static Intent createLoadIntent(final Context context, final String playlistFilename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1581757525_2c8714a1fd_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, playlistFilename);
        // 0 turns off the age check, so any saved playlist is accepted.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Sent only after save() returns; it carries the filename but no playlist id or status.
     */
    private void broadcastSaved(final String filename) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastError(final String filename, final String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the current status so receivers can tell cancellation from failure. Filename and
        // playlist id are added only when not null.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }
}

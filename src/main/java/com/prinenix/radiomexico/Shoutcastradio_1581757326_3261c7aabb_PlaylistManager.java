/*
 * Background service that runs playlist work one intent at a time on IntentService's worker
 * thread. LOAD reads a saved playlist and checks its age, EXPAND builds a new playlist from four
 * string-array resources, and SAVE writes the shared playlist to a file. Results go to a static
 * shared playlist, read with getCurrentPlaylist, and to local broadcasts, and every status change
 * is also written to private preferences so static readers can query it. CANCEL is acted on in
 * onStartCommand on the main thread, so it reaches the loader or expander the worker is using.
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
 * An {@link IntentService} subclass that loads or expands a playlist or saves
 * the shared playlist object.
 * 
 */
public class Shoutcastradio_1581757326_3261c7aabb_PlaylistManager extends IntentService {

	// ------ PLAYLIST ACTIONS ------//

	private static final String ACTION_LOAD = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.action.LOAD";
	/**
	 * Read by onHandleIntent for LOAD, EXPAND and SAVE and also put on broadcasts, so receivers
	 * find the filename under the same key.
	 */
	private static final String EXTRA_FILENAME = "com.prinenix.radiomexico.PlaylistManager.extra.FILENAME";
	/**
	 * Must be stored as a long, as createLoadIntent does with 0L, because getLongExtra reads only
	 * a long value.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS";

	private static final String ACTION_EXPAND = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.action.EXPAND";
	/**
	 * Each of these four extras holds an array resource id read with getIntExtra; EXPAND passes
	 * the resulting arrays to expand in the order files, titles, descriptions, track types.
	 */
	private static final String EXTRA_TITLES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_FILES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	private static final String ACTION_SAVE = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.action.CANCEL";

	/**
	 * Sent with the filename and the new playlist id once the shared playlist is set.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * Sent with the status name and filename when loadPlaylist returns null and no cancel was
	 * seen.
	 */
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	/**
	 * Carries only the id of the expanded playlist.
	 */
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	/**
	 * Carries the filename that was written.
	 */
	private static final String BROADCAST_PLAYLIST_SAVED = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * Used for cancels and failures of every action; it carries the status name and, when known,
	 * the filename or playlist id.
	 */
	private static final String BROADCAST_ERROR = "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.broadcast.ERROR";
	private static final String EXTRA_PLAYLIST_ID = "com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * The value is a PlaylistStatus name, which receivers can turn back into the enum with
	 * valueOf.
	 */
	private static final String EXTRA_STATUS = "com.prinenix.radiomexico.PlaylistManager.extra.STATUS";

	/**
	 * Static, so the loaded or expanded playlist outlives this service instance. It is replaced
	 * only after a successful load or expansion, and before the matching broadcast.
	 */
	private static Playlist sharedPlaylist;

	/**
	 * Created in onCreate; every broadcast method uses it, so none of them may run before
	 * onCreate.
	 */
	private LocalBroadcastManager broadcaster;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and cancel these while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Holds the loader of the current LOAD and, during SAVE, the writer that savePlaylist creates.
	 */
	private volatile Playlist.PlaylistLoader loader;

	/**
	 * In-memory copy of the last status set; broadcasts read its name, and onDestroy checks it for
	 * SAVING.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Set on the main thread by ACTION_CANCEL and never cleared in this class, so it stays true
	 * for the rest of this instance.
	 */
	private volatile boolean cancelled;

	/**
	 * Creates an IntentService.
	 * 
	 */
	public Shoutcastradio_1581757326_3261c7aabb_PlaylistManager() {
		// Names the worker thread that runs onHandleIntent.
		super("Shoutcastradio_1581757326_3261c7aabb_PlaylistManager");
	}

	/**
	 * Also lets other code in the package seed the playlist that EXPAND and SAVE start from.
	 */
	static void setCurrentPlaylist(Playlist sharedPlaylist) {
		Shoutcastradio_1581757326_3261c7aabb_PlaylistManager.sharedPlaylist = sharedPlaylist;
	}

	/**
	 * Returns null until a load, an expansion or setCurrentPlaylist has stored a playlist.
	 */
	static Playlist getCurrentPlaylist() {
		return sharedPlaylist;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		super.onCreate();
		// LocalBroadcastManager keeps every broadcast below inside the app's process.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// A loader is not cancelled while SAVING, because savePlaylist puts its writer in the same
		// field.
		if (status != PlaylistStatus.SAVING && loader != null
				&& (loader.isPending() || loader.isRunning())) {
			// Sets the loader's state field directly, as the CANCEL path does too.
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			// Only a pending or running expander is cancelled; a finished one keeps its state.
			expander.cancel();
		}
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Handled here on the main thread because onHandleIntent would see the cancel only
			// after the queued work ends. This reaches work that is already running.
			if (ACTION_CANCEL.equals(action)) {
				// Read by onHandleIntent after loading and before expanding, so work already
				// inside those steps stops at that check.
				cancelled = true;
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Stopping triggers onDestroy, which repeats the cancellation for any loader or
				// expander still started.
				this.stopSelf();
			}
		}
		// The cancel intent is still queued for onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns,
	 * IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Set first, so isLoadingOrExpanding reports true while the file is read.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, the age limit is 86,400,000 ms, which is 24 h.
				long expiryInMillisecs = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, 86400000L);
				// A null or empty filename skips loading and reports ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					// On failure this returns null and leaves the reason in status.
					Playlist playlist = loadPlaylist(filename, expiryInMillisecs);
					
					// Stop if the loading or an expansion was cancelled
					if (cancelled || loader != null && loader.isCancelled() 
							|| expander != null && expander.isCancelled()) {
						// Because && binds tighter than ||, this is three alternatives. A cancel
						// noticed here wins over a playlist that did load, and the shared playlist
						// is left as it was.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}

					if (playlist != null) {
						if (playlist != null) {

							// Broadcast the notice
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers can read it through
							// getCurrentPlaylist().
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
									playlist.id);
							broadcaster.sendBroadcast(broadcastIntent);
						}
					} else {

						// Broadcast the notice
						final Intent broadcastIntent = new Intent();
						broadcastIntent
								.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the reason set by loadPlaylist, such as STALE or NOT_FOUND.
						broadcastIntent.putExtra(EXTRA_STATUS,
								status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcastIntent);
					}
				} else {
					// Reached for a null or empty filename; the error broadcast then includes the
					// filename only if it is not null.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion starts from the shared playlist; without one, it ends in
				// ERROR_EXPANDING with an error broadcast that has no extras.
				final Playlist originalPlaylist = getCurrentPlaylist();
				if (originalPlaylist != null) {
					Playlist newPlaylist = null;
					// Captured here so error broadcasts name the original playlist.
					String originalPlaylistId = originalPlaylist.id;
					// All four array resource IDs must be supplied. The default 0 is no valid
					// resource, and getStringArray throws Resources.NotFoundException for it.
					final int filesResourceId = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					final int titlesResourceId = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResourceId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResourceId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent
							.getStringExtra(EXTRA_FILENAME);
					// Saving needs the flag and a non-empty filename. A null filename passes this
					// test, and savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = !""
							.equals(filename)
							&& intent.getBooleanExtra(
									EXTRA_SAVE_AFTER_EXPANDING, false);
					
					// Catches a cancel that arrived before the expander is built; a cancel during
					// expand is caught by the isCancelled check further down.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist.id);
						return;
					} else if (originalPlaylist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// Stored in the field before expanding, so onStartCommand and
							// onDestroy can cancel it from the main thread.
							expander = new Playlist.PlaylistExpander(
									originalPlaylist.id,
									originalPlaylist.title);
							if (expander != null) {
								final String[] files = resources
										.getStringArray(filesResourceId);
								final String[] titles = resources
										.getStringArray(titlesResourceId);
								final String[] descriptions = resources
										.getStringArray(descriptionsResourceId);
								final String[] trackTypes = resources
										.getStringArray(trackTypesResourceId);
								// Metadata is copied from the original so the expanded playlist
								// keeps it.
								expander.description = originalPlaylist.description;
								expander.genre = originalPlaylist.genre;
								expander.imageUrl = originalPlaylist.imageUrl;
								expander.language = originalPlaylist.language;
								// A null result leaves newPlaylist null and ends in
								// ERROR_EXPANDING.
								final Playlist expandedPlaylist = expander
										.expand(files, titles, descriptions,
												trackTypes).build();
								if (expandedPlaylist != null) {
									newPlaylist = expandedPlaylist;
								}
							}
						}
					}

					// Stop if the expansion was cancelled
					if (expander != null && expander.isCancelled()) {
						// Checked even when build returned a playlist, so a cancel during expand
						// discards the result.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylistId);
						return;
					}

					if (newPlaylist != null) {
						// Status becomes EXPANDED before the broadcast, so receivers that read it
						// see the finished state.
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService gets the original playlist, before the shared reference is
						// replaced.
						AudioService.onPlaylistExpanded(originalPlaylist);
						if (newPlaylist != null) {
							// Broadcast the notice
							final Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(newPlaylist);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
									newPlaylist.id);
							broadcaster.sendBroadcast(broadcastIntent);
						}
						// Saving runs after the expanded broadcast and reports through its own
						// saved or error broadcast.
						if (saveAfterExpanding) {
							// Uses the filename extra; the status then moves on to SAVING and then
							// SAVED or ERROR_SAVING.
							savePlaylist(newPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, originalPlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// Neither a filename nor a playlist id is known here, so the error carries
					// only the status.
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever the shared playlist holds at this moment. A null playlist or a
				// missing filename ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(
						getCurrentPlaylist(),
						intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Already processed in onStartCommand()
			}

		}
	}

	/**
	 * Returns the playlist only when it is fresh. Otherwise it returns null, with status set to
	 * STALE, NOT_FOUND or ERROR_LOADING. A cancelled or failed loader also gives null.
	 */
	private Playlist loadPlaylist(String filename, long millisecsMaxAge) {
		Playlist playlist = null;
		// Stored in the field before loading, so a CANCEL can reach it while load runs.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Time is taken before loading, so a slow load does not add to the age.
				long millisecsNow = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled load that has not failed leaves the status at LOADING;
				// onHandleIntent then sets CANCELLED_LOADING.
				if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				if (loader.isCancelled() || loader.hasFailed()) {
					// A cancel or error occurred
				} else {
					long age = millisecsNow - loader.timestamp;
					// A max age of 0 or less disables the check. A negative age, from a timestamp
					// ahead of the clock, counts as stale. Example: max 86,400,000 and age
					// 90,000,000 gives STALE.
					if (millisecsMaxAge > 0 && (age < 0 || age > millisecsMaxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// Only the fresh branch builds the Playlist, so a stale file is never
						// handed back.
						playlist = loader.getPlaylist(this);
	    				setStatus(PlaylistStatus.FRESH);
						// AudioService learns of the load before onHandleIntent broadcasts it.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException fnfe) {
				// Caught before IOException, its superclass, so a missing file is told apart from
				// a read error.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Success broadcasts saved and returns early. A null playlist, a null or empty filename, or an
	 * IOException all end in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null
				&& !"".equals(filename)) {
			// Repeated here for the expand-then-save path, which arrives with status EXPANDED.
			setStatus(PlaylistStatus.SAVING);
			// Kept in the loader field; onDestroy leaves it alone while status is SAVING.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					// On success the method returns before the error lines, so the error broadcast
					// is sent only on failure.
					loader.save(this, filename);
	    			setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		// The filename is included only when it is not null, so a missing extra gives an error
		// that carries just the status.
		broadcastError(filename, null);
	}

	/**
	 * Kept in memory and also persisted, so the static readers can see it from other components.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// Written on every change, so the stored value follows each step, for example LOADING and
		// then FRESH.
		saveStatus("STATUS", status);
	}

	/**
	 * readStatus must use the same preferences file and key as this method.
	 */
	private void saveStatus(final String key, final PlaylistStatus value) {
		final SharedPreferences preferences = getSharedPreferences(
				"com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager",
				Context.MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor preferencesEditor = preferences
					.edit();
			if (preferencesEditor != null) {
				preferencesEditor.putString(key, value.name());
				// commit() writes the state synchronously
				preferencesEditor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN if no status was ever written. valueOf throws IllegalArgumentException when
	 * the stored name is no longer a PlaylistStatus constant, so renaming a constant breaks stored
	 * values.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences preferences = context.getSharedPreferences(
				"com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager",
				Context.MODE_PRIVATE);
		if (preferences != null && preferences.contains("STATUS")) {
			final String statusName = preferences.getString("STATUS",
					PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	/**
	 * These read the persisted status. That is the last one written, not necessarily work in
	 * progress.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * True only for LOADING or EXPANDING; SAVING and every finished or error status give false.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * True only for SAVING or EXPANDING; between the two, a save after expanding passes through
	 * EXPANDED, which gives false.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * A max age of 0 turns off the staleness check, so this load accepts a file of any age.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		// Builds an explicit intent for this service; the caller still has to start it, for
		// example with startService.
		Intent intent = new Intent(ACTION_LOAD, null, context,
				Shoutcastradio_1581757326_3261c7aabb_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	// ------ BROADCASTING METHODS ------//
	private void broadcastSaved(String filename) {
		// Broadcast the file saving results
		final Intent broadcastIntent = new Intent();
		// The only extra is the filename given to savePlaylist.
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcastIntent);
	}

	/**
	 * Always carries the current status; filename and playlist ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		// Broadcast the error
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field, so callers must call setStatus before calling this.
		broadcastIntent
				.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(broadcastIntent);
	}

	// ------ GENERAL METHODS ------//
	/**
	 * Returns the prefix used for the names of this manager's actions and
	 * broadcasts.
	 * 
	 * @return The prefix string.
	 */
	public static String getActionPrefix() {
		// Must match the prefix of the ACTION_ and BROADCAST_ constants. The EXTRA_ keys use a
		// shorter prefix that does not start with this.
		return "com.prinenix.radiomexico.Shoutcastradio_1581757326_3261c7aabb.PlaylistManager.";
	}

}

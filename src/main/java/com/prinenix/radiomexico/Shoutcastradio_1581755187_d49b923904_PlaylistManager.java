/*
 * An IntentService that loads a playlist file, expands the current playlist with track data from
 * string-array resources, and saves it, reporting each outcome through local broadcasts. Load,
 * expand and save intents are handled one at a time on the worker thread in onHandleIntent. A
 * cancel intent is acted on earlier, on the main thread, in onStartCommand, which sets flags and
 * cancels the loader or expander that the worker is using. Each status change goes through
 * setStatus, which keeps it in a volatile field and in shared preferences so the static queries
 * can read it from other components. The static currentPlaylist is shared state: a successful load
 * or expand replaces it, and a plain save writes it out.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
* Manages all the playlists.
*/
public class Shoutcastradio_1581755187_d49b923904_PlaylistManager extends IntentService {

	/**
	 * Both ACTION_PREFIX and BROADCAST_PREFIX start with NAME_PREFIX, and getActionPrefix returns
	 * NAME_PREFIX, so a prefix match on it covers actions and broadcasts alike.
	 */
	private static final String NAME_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581755187_d49b923904.PlaylistManager.";
	/**
	 * Name of the preferences file where setStatus persists the status under the key "STATUS".
	 */
	private static final String PREFERENCES_NAME = "com.prinenix.radiomexico.Shoutcastradio_1581755187_d49b923904.PlaylistManager";
	private static final String EXTRA_PREFIX = "com.prinenix.radiomexico.PlaylistManager.extra.";
	private static final String BROADCAST_PREFIX = NAME_PREFIX + "broadcast.";
	private static final String ACTION_PREFIX = NAME_PREFIX + "action.";

	public static String getActionPrefix() {
		return NAME_PREFIX;
	}

	// extras
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX
			+ "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX
			+ "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX
			+ "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX
			+ "TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX
			+ "MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX
			+ "SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	// actions
	public static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";

	// broadcasts
	public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX
			+ "PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX
			+ "PLAYLIST_SAVED";

	/**
	 * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The main thread cancels these from onStartCommand and onDestroy while the worker thread is
	 * using them, hence volatile.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set only by ACTION_CANCEL and never cleared, so it stays true for every later intent this
	 * instance handles.
	 */
	private volatile boolean cancelled;
	/**
	 * Static so it outlives service instances; an expand reads the playlist a previous load stored
	 * here, even after the service has stopped and been recreated.
	 */
	private static Playlist currentPlaylist;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Shoutcastradio_1581755187_d49b923904_PlaylistManager() {
		super("Shoutcastradio_1581755187_d49b923904_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// LocalBroadcastManager delivers these broadcasts only to receivers registered inside this
		// app's process.
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	/**
	 * The loader is left alone while SAVING because savePlaylist reuses the playlistLoader field,
	 * so a save in progress is not interrupted.
	 */
	@Override
	public void onDestroy() {
		// cancel the playlistLoader if it is loading
		if (status != PlaylistStatus.SAVING && playlistLoader != null
				&& (playlistLoader.isPending() || playlistLoader.isRunning())) {
			playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		// cancel the playlistExpander if it is expanding
		if (playlistExpander != null
				&& (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Runs on the main thread before the intent is queued, which lets a cancel take effect while
	 * the worker is busy; the cancel intent is still queued afterwards and does nothing in
	 * onHandleIntent.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		String action;

		if (intent != null) {
			action = intent.getAction();

			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;

				if (playlistLoader != null) {
					// cancel the playlistLoader
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (playlistExpander != null) {
					// cancel the playlistExpander
					playlistExpander.cancel();
				}

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action;

		if (intent != null) {
			action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				Playlist playlist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to 86400000 ms, i.e. 24 hours, when the extra is absent;
				// createLoadIntent passes 0, which turns the freshness check off.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						86400000L);

				if (filename == null || "".equals(filename)) {
					// can't load an unspecified playlist file
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, maxAge);

					// report a cancellation if loading or expanding was
					// interrupted
					if (cancelled
							|| (playlistLoader != null && playlistLoader
									.isCancelled())
							|| (playlistExpander != null && playlistExpander
									.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist == null) {
						// the file was not found, was too old or could not
						// be read
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the status set by loadPlaylist (STALE, NOT_FOUND or
						// ERROR_LOADING), or LOADING if the loader was cancelled without throwing.
						notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
						notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(notLoadedIntent);
					} else {
						// broadcast that it's been loaded
						if (playlist != null) {
							Intent loadedIntent = new Intent();
							loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist changes only on a successful load, so a failed
							// load keeps the previous one available for expanding.
							currentPlaylist = playlist;
							loadedIntent.putExtra(EXTRA_FILENAME, filename);
							loadedIntent.putExtra(EXTRA_PLAYLIST_ID,
									playlist.id);
							broadcastManager.sendBroadcast(loadedIntent);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expanding needs a playlist already stored by a successful load or by
				// setCurrentPlaylist.
				Playlist source = currentPlaylist;
				if (source != null) {
					Playlist playlist = null;
					String playlistId = source.id;
					// get resource names for track info
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					// All four resource ids must be supplied; each defaults to 0 and is passed
					// straight to getStringArray.
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A missing filename still passes this test, and savePlaylist then rejects it
					// with ERROR_SAVING.
					boolean saveAfter = !"".equals(filename)
							&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
									false);

					// Checked before any work, so a cancel that arrived earlier stops the expand
					// without creating an expander.
					if (cancelled) {
						// the user cancelled, so fail
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
						return;
					} else if (source != null) {
						// get resources to use for the tracks
						Resources resources = getResources();
						if (resources != null) {
							// expand the playlist
							playlistExpander = new Playlist.PlaylistExpander(source.id,
									source.name);
							if (playlistExpander != null) {
								String[] files = resources
										.getStringArray(filesResId);
								String[] titles = resources
										.getStringArray(titlesResId);
								String[] descriptions = resources
										.getStringArray(descriptionsResId);
								String[] trackTypes = resources
										.getStringArray(trackTypesResId);
								// The expander is built from id and name alone, so the remaining
								// metadata is copied from the source here.
								playlistExpander.title = source.title;
								playlistExpander.category = source.category;
								playlistExpander.description = source.description;
								playlistExpander.imageUrl = source.imageUrl;
								playlist = playlistExpander.expand(files, titles,
										descriptions, trackTypes).build();
							}
						}
					}

					// Cancellation is checked before success, so a cancelled expand reports
					// CANCELLED_EXPANDING even if a playlist was built.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						// the user cancelled the expanding, so fail
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						// expanding was successful
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the source playlist, before the broadcast and
						// before currentPlaylist is replaced with the expanded one.
						AudioService.onPlaylistExpanded(source);

						if (playlist != null) {
							// broadcast that it's been expanded
							Intent expandedIntent = new Intent();
							expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							expandedIntent.putExtra(EXTRA_PLAYLIST_ID,
									playlist.id);
							broadcastManager.sendBroadcast(expandedIntent);
						}

						// Saving follows the EXPANDED broadcast, so status then moves on to SAVING
						// and ends as SAVED or ERROR_SAVING.
						if (saveAfter) {
							savePlaylist(playlist, filename);
						}

					} else {
						// expanding failed
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// there is no playlist to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever is shared at the moment; a null playlist or filename yields
				// ERROR_SAVING.
				savePlaylist(currentPlaylist,
						intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Returns a playlist only when it ends FRESH; otherwise null with status NOT_FOUND,
	 * ERROR_LOADING or STALE, or still LOADING if the loader was cancelled. Storing the new loader
	 * in the field is what lets cancel and onDestroy reach it.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		playlistLoader = new Playlist.PlaylistLoader();
		Playlist result = null;

		if (playlistLoader != null) {
			try {
				// Taken before loading, so the time spent reading the file does not count toward
				// the file's age.
				long now = System.currentTimeMillis();

				playlistLoader.load(this, filename);
				if (playlistLoader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				// If the loader is cancelled or failed without throwing, the result stays null; a
				// failure is ERROR_LOADING.
				if (!playlistLoader.isCancelled()
						&& !playlistLoader.hasFailed()) {
					// we got a playlist and it wasn't cancelled or errored
					// check to make sure it's fresh enough
					long lastModified = playlistLoader.timestamp;
					// With maxAge 86400000 and a timestamp 25 hours old, age is 90000000, more
					// than maxAge, so STALE; a timestamp in the future gives a negative age and is
					// stale too; maxAge 0 or less skips the check.
					long age = now - lastModified;

					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						// it's too old
						setStatus(PlaylistStatus.STALE);
					} else {
						// it's fresh enough, so build the playlist
						result = playlistLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is told before onHandleIntent sends the PLAYLIST_LOADED
						// broadcast.
						AudioService.onPlaylistLoaded(result);
					}
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}

	/**
	 * Replaces playlistLoader with one wrapping the playlist; status is SAVING beforehand, so
	 * onDestroy will not cancel it.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			if (playlistLoader == null) {
				return;
			}
			try {
				playlistLoader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Every change is persisted at once so getStatus in other components sees the same value as
	 * this instance.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		storeStatus("STATUS", status);
	}

	private void storeStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously on the worker thread, so the value is stored before
				// the following broadcast goes out.
				editor.commit();
			}
		}
	}

	/**
	 * Reads only the persisted value, so it works without a service instance and keeps reporting
	 * the last status after the service stops; UNKNOWN when nothing has been stored.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper
				.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			result = PlaylistStatus.valueOf(prefs.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}

		return result;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		boolean result;
		PlaylistStatus status = getStatus(contextWrapper);

		result = status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;

		return result;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		boolean result;
		PlaylistStatus status = getStatus(contextWrapper);

		result = status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;

		return result;
	}

	/**
	 * The maxAge of 0 disables the staleness check, so any readable file loads as FRESH.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent result = new Intent(ACTION_LOAD, null, context,
				Shoutcastradio_1581755187_d49b923904_PlaylistManager.class);
		result.putExtra(EXTRA_FILENAME, filename);
		result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return result;
	}

	private void broadcastSaved(String filename) {
		Intent savedIntent = new Intent();
		savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		savedIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(savedIntent);
	}

	/**
	 * The broadcast carries the current status field, so callers set the status first; filename
	 * and playlist id are included only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(errorIntent);
	}
}

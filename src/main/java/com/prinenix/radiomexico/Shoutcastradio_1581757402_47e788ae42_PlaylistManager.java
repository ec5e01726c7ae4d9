package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.prinenix.radiomexico.Playlist.PlaylistExpander;
import com.prinenix.radiomexico.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves playlists one request at a time on its worker
 * thread. It records its status in shared preferences so other components can read it, and reports
 * each outcome as a broadcast intent.
 */
public class Shoutcastradio_1581757402_47e788ae42_PlaylistManager extends IntentService {
	/** Prefix shared by the actions and broadcasts of this service. */
	private static final String PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757402_47e788ae42.PlaylistManager.";

	/** Name of the shared preferences holding the status. */
	private static final String PREFERENCES_NAME = "com.prinenix.radiomexico.Shoutcastradio_1581757402_47e788ae42.PlaylistManager";

	/** Broadcast receiver API: broadcast action prefix. */
	private static final String BROADCAST_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757402_47e788ae42.PlaylistManager.broadcast.";

	/** Broadcast receiver API: loaded playlist identifier. */
	public static final String EXTRA_PLAYLIST_ID = "com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID";

	/** Broadcast receiver API: file name. */
	public static final String EXTRA_FILENAME = "com.prinenix.radiomexico.PlaylistManager.extra.FILENAME";

	/** Broadcast receiver API: status code for error broadcasts. */
	public static final String EXTRA_STATUS = "com.prinenix.radiomexico.PlaylistManager.extra.STATUS";

	/** Action type prefix. */
	private static final String ACTION_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757402_47e788ae42.PlaylistManager.action.";

	/** Action type: load a playlist. */
	public static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";

	/** Action type: expand a playlist. */
	public static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";

	/** Action type: save a playlist. */
	public static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";

	/** Action type: cancel any in-progress operations. */
	public static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";

	/** Intent extra field type prefix. */
	public static final String EXTRA_PREFIX = "com.prinenix.radiomexico.PlaylistManager.extra.";

	/** Intent extra field: resource id of the files array. */
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

	/** Intent extra field: resource id of the titles array. */
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

	/** Intent extra field: resource id of the descriptions array. */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

	/** Intent extra field: resource id of the track types array. */
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

	/** Intent extra field type: maximum age (milliseconds). */
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

	/** Intent extra field type: flag indicating whether expanded playlists should be saved. */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	/** Currently loaded playlist. */
	private static Playlist currentPlaylist;

	/** Current status (only active if the PlaylistManager is alive). */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/** Current playlist loader, if any. */
	private volatile PlaylistLoader playlistLoader;

	/** Current playlist expander, if any. */
	private volatile PlaylistExpander playlistExpander;

	/** Local broadcast manager. */
	private android.support.v4.content.LocalBroadcastManager broadcastManager;

	/** Cancelled flag. */
	private volatile boolean cancelled;

	/**
	 * Constructor.
	 */
	public Shoutcastradio_1581757402_47e788ae42_PlaylistManager() {
		// The name labels the IntentService worker thread.
		super("Shoutcastradio_1581757402_47e788ae42_PlaylistManager");
	}

	/**
	 * Returns the prefix shared by the actions and broadcasts of this service.
	 *
	 * @return prefix
	 */
	public static String getActionPrefix() {
		return PREFIX;
	}

	/**
	 * Sets the current playlist.
	 *
	 * @param playlist playlist
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		// Static, so the playlist outlives any one service instance and is shared across the
		// process.
		currentPlaylist = playlist;
	}

	/**
	 * Returns the current playlist.
	 *
	 * @return playlist or null if there is no current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is passed as context here because it is not usable as one in the
		// constructor.
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Destroys the service.
	 *
	 * @see android.app.Service#onDestroy
	 */
	@Override
	public void onDestroy() {
		// A loader is not cancelled while the status is SAVING. Otherwise a load that is still
		// pending or running is marked cancelled.
		if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
			playlistLoader.state = PlaylistLoader.LoaderState.CANCELLED;
		}

		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Processes a request to start this service.
	 *
	 * @see android.app.Service#onStartCommand
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Cancel is handled here, on the calling thread, because onHandleIntent runs queued
		// requests in order and would reach this intent only after the current work ended.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// Never reset, so LOAD and EXPAND requests already queued to this instance also end as
			// cancelled.
			cancelled = true;

			if (playlistLoader != null) {
				playlistLoader.state = PlaylistLoader.LoaderState.CANCELLED;
			}

			if (playlistExpander != null) {
				playlistExpander.cancel();
			}

			stopSelf();
		}

		// The intent is still queued, and onHandleIntent then ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Handles an intent.
	 *
	 * @see android.app.IntentService#onHandleIntent
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default maximum age is one day: 1000 * 60 * 60 * 24 = 86,400,000 ms.
				// createLoadIntent passes 0, which turns the age check off.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				final Playlist playlist = loadPlaylist(filename, maxAge);

				// Checked after loading, so a cancel that arrives mid-load discards any playlist
				// read and replaces the status set in loadPlaylist.
				if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				if (playlist != null) {
					// Sets currentPlaylist as a side effect
					final Intent loadedIntent = new Intent();
					loadedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_LOADED");
					loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

					currentPlaylist = playlist;
					loadedIntent.putExtra(EXTRA_FILENAME, filename);
					loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcastManager.sendBroadcast(loadedIntent);

				} else {
					final Intent notLoadedIntent = new Intent();
					notLoadedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED");
					notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Holds whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
					notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
					notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(notLoadedIntent);
				}

			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Read once, so a later change to the static field does not affect this expansion.
				final Playlist current = currentPlaylist;
				if (current == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				final String existingPlaylistId = current.id;
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saving is skipped for an empty file name even when requested. A null name still
				// goes through and ends in ERROR_SAVING.
				final boolean saveAfterExpanding = "".equals(filename)
						? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				final Playlist playlist;
				// A cancel received before this point ends the expansion before any resources are
				// read.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, current.id);
					playlist = null;
					return;
				} else if (current != null) {
					final Resources res = getResources();
					if (res != null) {
						// The expander gets the current playlist's id, name and metadata so the
						// expanded playlist keeps them.
						playlistExpander = new PlaylistExpander(current.id, current.name);
						if (playlistExpander != null) {
							final String[] files = res.getStringArray(filesResId);
							final String[] titles = res.getStringArray(titlesResId);
							final String[] descriptions = res.getStringArray(descriptionsResId);
							final String[] trackTypes = res.getStringArray(trackTypesResId);

							final PlaylistExpander expander = playlistExpander;
							expander.description = current.description;
							expander.imageUrl = current.imageUrl;
							expander.genre = current.genre;
							expander.info = current.info;

							playlist = expander.expand(files, titles, descriptions, trackTypes).build();
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
				} else {
					playlist = null;
				}

				// Checked even when a playlist was built, so a cancel during expansion discards
				// the result.
				if (playlistExpander != null && playlistExpander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, existingPlaylistId);
					return;
				}

				if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);

					// Receives the playlist as it was before expansion; currentPlaylist is
					// replaced only below.
					AudioService.onPlaylistExpanded(current);

					// Sets currentPlaylist as a side effect
					final Intent expandedIntent = new Intent();
					expandedIntent.setAction(BROADCAST_PREFIX + "PLAYLIST_EXPANDED");
					expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);

					currentPlaylist = playlist;
					expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcastManager.sendBroadcast(expandedIntent);

					// Runs after the expanded broadcast, so receivers see PLAYLIST_EXPANDED before
					// PLAYLIST_SAVED or ERROR.
					if (saveAfterExpanding) {
						savePlaylist(playlist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, existingPlaylistId);
				}

			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is current when this request is handled. A null playlist
				// or file name ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

			} else if (ACTION_CANCEL.equals(action)) {
				//
				// Cancel request - already handled in onStartCommand
				//
			}
		}
	}

	/**
	 * Loads a playlist from a file.
	 *
	 * @param filename file name
	 * @param maxAge   maximum allowable age (milliseconds) of a file in order for it to be used - if the file is
	 *                 older the status is set to stale and nothing is returned
	 * @return playlist or null if the load was unsuccessful
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist result = null;

		playlistLoader = new PlaylistLoader();

		if (playlistLoader != null) {
			try {
				// Taken before loading, so the age is measured from the moment the request
				// started.
				final long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				if (playlistLoader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);

				if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
					final long age = now - playlistLoader.timestamp;

					// A maxAge of 0 or less accepts any age, and a future timestamp (negative age)
					// counts as stale. For example, maxAge 86,400,000 with a file saved 90,000,000
					// ms ago gives STALE.
					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						result = playlistLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(result);
					}
				}
			} catch (FileNotFoundException e) {
				// Must come before the IOException catch because FileNotFoundException is a
				// subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}

	/**
	 * Saves the playlist. BROADCASTS LOCAL INTENT.
	 *
	 * @param playlist playlist
	 * @param filename file name
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);
		// From here playlistLoader is the saving loader. onDestroy leaves it alone while the
		// status is SAVING, but ACTION_CANCEL still sets its state to CANCELLED.
		playlistLoader = new PlaylistLoader(playlist);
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

	/**
	 * Sets the current status.
	 *
	 * @param s status
	 */
	private void setStatus(final PlaylistStatus s) {
		// Kept in memory for broadcasts and in preferences for the static queries below, which
		// read only preferences.
		status = s;
		storeStatus("STATUS", s);
	}

	/**
	 * Stores a status in the shared preferences.
	 *
	 * @param id     preference key
	 * @param s      status
	 */
	private void storeStatus(final String id, final PlaylistStatus s) {
		final SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(id, s.name());
				// commit writes synchronously, so the stored status is in place before the next
				// step or broadcast.
				editor.commit();
			}
		}
	}

	/**
	 * Retrieves the current status.
	 *
	 * @param c context
	 * @return status
	 */
	static PlaylistStatus getStatus(final ContextWrapper c) {
		// UNKNOWN when nothing is stored. A stored value stays after the service stops, so it can
		// describe a finished request.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		final SharedPreferences prefs = c.getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			// valueOf throws IllegalArgumentException if the stored name matches no PlaylistStatus
			// constant.
			result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return result;
	}

	/**
	 * Indicates whether a playlist is being expanded.
	 *
	 * @param c context
	 * @return true if a playlist is being expanded, else false
	 */
	static boolean isExpanding(final ContextWrapper c) {
		return (getStatus(c) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Indicates whether at least one playlist is being loaded or expanded.
	 *
	 * @param c context
	 * @return true if at least one playlist is being loaded or expanded, else false
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper c) {
		final PlaylistStatus status = getStatus(c);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Indicates whether at least one playlist is being saved or expanded.
	 *
	 * @param c context
	 * @return true if at least one playlist is being saved or expanded, else false
	 */
	static boolean isSavingOrExpanding(final ContextWrapper c) {
		final PlaylistStatus status = getStatus(c);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Creates an intent for loading a playlist.
	 *
	 * @param context  context
	 * @param filename file name
	 * @return intent ready to pass to startService
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1581757402_47e788ae42_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 disables the staleness check, so a file of any age is loaded.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Broadcasts a "playlist saved" intent.
	 *
	 * @param filename file name
	 */
	private void broadcastSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PREFIX + "PLAYLIST_SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Broadcasts an "error" intent.
	 *
	 * @param filename    (optional) file name
	 * @param playlistId  (optional) playlist id
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PREFIX + "ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the status at the time of the call, so setStatus must run before broadcastError.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}
}

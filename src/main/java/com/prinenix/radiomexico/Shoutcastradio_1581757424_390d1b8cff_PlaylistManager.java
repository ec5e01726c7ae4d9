/*
 * Runs playlist work on a background worker thread: loading a saved playlist file, expanding the
 * current playlist from string-array resources, and saving it to a file. Callers start the service
 * with LOAD, EXPAND or SAVE intents built on ACTION_PREFIX, and results go out as local broadcasts
 * carrying the filename, playlist id or status name. A loaded or expanded playlist is kept in a
 * static field that EXPAND and SAVE read, so LOAD or setCurrentPlaylist must run first. Each
 * status change is also written to private shared preferences, which the static isLoading,
 * isExpanding and isBusy helpers read back.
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

public class Shoutcastradio_1581757424_390d1b8cff_PlaylistManager extends IntentService {

	/**
	 * Incoming actions are ACTION_PREFIX plus "action.LOAD", "action.EXPAND", "action.SAVE" or
	 * "action.CANCEL". Extras use EXTRA_PREFIX, which is a different string, so senders must use
	 * it for every extra.
	 */
	private static final String ACTION_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757424_390d1b8cff.PlaylistManager.";
	private static final String BROADCAST_ACTION_PREFIX = ACTION_PREFIX + "broadcast.";
	private static final String EXTRA_PREFIX = "com.prinenix.radiomexico.PlaylistManager.extra.";

	/**
	 * Static, so it outlives any one service instance. LOAD and EXPAND replace it on success, and
	 * SAVE writes whatever it holds.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader playlistFile;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by CANCEL and never cleared. Every later intent handled by the same instance therefore
	 * takes the cancelled path.
	 */
	private volatile boolean cancelled;

	private LocalBroadcastManager broadcastManager;

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Shoutcastradio_1581757424_390d1b8cff_PlaylistManager() {
		super("Shoutcastradio_1581757424_390d1b8cff_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader is not marked cancelled while SAVING, so a save that is under way keeps running
		// when the service is destroyed.
		if (this.status != PlaylistStatus.SAVING && this.playlistFile != null
				&& (this.playlistFile.isPending() || this.playlistFile.isRunning())) {
			this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// CANCEL is acted on here, before queuing, because the worker thread may still be
			// inside a long load or expand. If it were handled only in onHandleIntent, it would
			// run after that job had finished.
			if ((ACTION_PREFIX + "action.CANCEL").equals(intent.getAction())) {
				this.cancelled = true;
				if (this.playlistFile != null) {
					this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				this.stopSelf();
			}
		}
		// The CANCEL intent is still queued, and onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ((ACTION_PREFIX + "action.LOAD").equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_PREFIX + "FILENAME");
				// When the extra is absent, the limit is 24 × 60 × 60 × 1000 = 86,400,000 ms.
				final long maxAge = intent.getLongExtra(EXTRA_PREFIX + "MAX_AGE_MILLISECS",
						24 * 60 * 60 * 1000);	// 24 hours
				Playlist playlist = null;
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAge);
					// A result is broadcast only if none of three cancel signals fired. These are
					// the instance flag, the loader's state and an expander left over from an
					// earlier EXPAND.
					if (!cancelled && (this.playlistFile == null || !this.playlistFile.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PREFIX + "FILENAME",
									filename);
							broadcastIntent.putExtra(EXTRA_PREFIX + "PLAYLIST_ID",
									playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						} else {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status set by loadPlaylist (NOT_FOUND, STALE or ERROR_LOADING)
							// tells listeners why nothing loaded.
							broadcastIntent.putExtra(EXTRA_PREFIX + "STATUS",
									status.name());
							broadcastIntent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ((ACTION_PREFIX + "action.EXPAND").equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = currentPlaylist;
				Playlist newPlaylist = null;
				if (playlist != null) {
					final String playlistId = playlist.id;
					// Each ID is passed to getStringArray below, so callers must supply all four
					// resource IDs.
					final int filesRes = intent.getIntExtra(EXTRA_PREFIX + "FILES_RES_ID", 0);
					final int titlesRes = intent.getIntExtra(EXTRA_PREFIX + "TITLES_RES_ID", 0);
					final int descsRes = intent.getIntExtra(EXTRA_PREFIX + "DESCRIPTIONS_RES_ID", 0);
					final int trackTypesRes = intent.getIntExtra(EXTRA_PREFIX + "TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra(EXTRA_PREFIX + "FILENAME");
					// A null filename passes this test. If the save flag is also true,
					// savePlaylist then rejects the null name and reports ERROR_SAVING.
					final boolean save = (!"".equals(filename)) &&
							intent.getBooleanExtra(EXTRA_PREFIX + "SAVE_AFTER_EXPANDING", false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else {
						if (playlist != null) {
							Resources resources = getResources();
							if (resources != null) {
								expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
								if (expander != null) {
									final String[] files = resources.getStringArray(filesRes);
									final String[] titles = resources.getStringArray(titlesRes);
									final String[] descs = resources.getStringArray(descsRes);
									final String[] trackTypes = resources.getStringArray(trackTypesRes);
									expander.description = playlist.description;
									expander.imageUrl = playlist.imageUrl;
									expander.author = playlist.author;
									expander.category = playlist.category;
									newPlaylist = expander.expand(files, titles, descs, trackTypes).build();
								}
							}
						}
					}

					// The expander can be cancelled from the main thread during expand(), so this
					// check runs after the build.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (newPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService receives the original playlist. currentPlaylist is
							// replaced with the expanded one only after this call.
							AudioService.onPlaylistExpanded(playlist);
							if (newPlaylist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = newPlaylist;
								broadcastIntent.putExtra(EXTRA_PREFIX + "PLAYLIST_ID",
										newPlaylist.id);
								broadcastManager.sendBroadcast(broadcastIntent);
							}
							if (save) {
								savePlaylist(newPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ((ACTION_PREFIX + "action.SAVE").equals(action)) {
				// savePlaylist sets SAVING again and then reports either SAVED or ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_PREFIX + "FILENAME");
				savePlaylist(currentPlaylist, filename);
			} else if ((ACTION_PREFIX + "action.CANCEL").equals(action)) {

			}
		}
	}

	/**
	 * Returns null if the load is cancelled, fails, is stale or the file is missing, or on an IO
	 * error. Cancel leaves the status at LOADING; failure sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		playlistFile = new Playlist.PlaylistLoader();
		if (playlistFile != null) {
			try {
				// The time is read before load, so time spent loading counts toward the age.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (playlistFile.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
					long age = (now - playlistFile.timestamp);
					// With maxAge 0, any age is accepted, as createLoadIntent requests. With the
					// default limit, a file written 90,000,000 ms ago is STALE. A timestamp later
					// than now gives a negative age, which is also STALE whenever maxAge is above
					// zero.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
						playlist = this.playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					} else {
						setStatus(PlaylistStatus.STALE);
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
		boolean success = false;
		// A null playlist or an empty or null filename skips the save and falls through to the
		// failure path below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new Playlist.PlaylistLoader(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					success = true;
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				}
			}
		}
		// On failure, listeners receive an ERROR broadcast whose STATUS is ERROR_SAVING, not a
		// PLAYLIST_SAVED broadcast.
		if (!success) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// The status is kept both in the field, for this instance's broadcasts, and in
		// preferences, for the static readers that have no service instance.
		storeStatus("STATUS", status);
	}

	private void storeStatus(final String key, final PlaylistStatus status) {
		// The preference file name is ACTION_PREFIX without its trailing dot. readStatus must use
		// exactly the same name to see these writes.
		SharedPreferences prefs = this.getSharedPreferences(
				ACTION_PREFIX.substring(0, ACTION_PREFIX.length()-1),
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the stored status is in place before the next
				// step of the handler runs.
				editor.commit();
			}
		}
	}

	static PlaylistStatus readStatus(ContextWrapper context) {
		// UNKNOWN is returned when nothing has been stored yet.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(
						ACTION_PREFIX.substring(0, ACTION_PREFIX.length()-1),
						Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				String statusString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				result = PlaylistStatus.valueOf(statusString);
			}
		}
		return result;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// isLoading counts EXPANDING as well as LOADING. isBusy below counts SAVING and EXPANDING
		// but not LOADING.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isBusy(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static Intent createLoadIntent(final Context context, final String filename) {
		Intent loadIntent = new Intent(ACTION_PREFIX + "action.LOAD",
				null, context,
				Shoutcastradio_1581757424_390d1b8cff_PlaylistManager.class);
		loadIntent.putExtra(EXTRA_PREFIX + "FILENAME",
				filename);
		// A maxAge of 0 makes loadPlaylist skip the age check entirely.
		loadIntent.putExtra(EXTRA_PREFIX + "MAX_AGE_MILLISECS",
				0L);	// always load the playlist
		return loadIntent;
	}

	private void broadcastSaved(final String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_PREFIX + "FILENAME",
				filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void broadcastError(final String filename, final String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ACTION_PREFIX + "ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is read at send time, so every caller sets the status before broadcasting the
		// error.
		broadcastIntent.putExtra(EXTRA_PREFIX + "STATUS", this.status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_PREFIX + "FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PREFIX + "PLAYLIST_ID", playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}
}

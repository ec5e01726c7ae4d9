package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The PlaylistManager loads, expands and saves playlists. It runs as an
 * IntentService so that this work is kept away from the UI thread.
 * <p>
 * The PlaylistManager is programmed by sending it intents with one of the
 * LOAD, EXPAND, SAVE or CANCEL actions. CANCEL stops any current load or
 * expand activity.
 * <p>
 * Results are sent back to the caller as local broadcast intents
 * (PLAYLIST_LOADED, PLAYLIST_NOT_LOADED, PLAYLIST_EXPANDED, PLAYLIST_SAVED
 * or ERROR). The current status is also stored in the shared preferences.
 */
public class ShoutcastradioPlaylistManager extends IntentService {

	private android.support.v4.content.LocalBroadcastManager broadcastManager;	
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private static Playlist currentPlaylist;
	
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander builder;
	private volatile boolean cancelled;
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Default Constructor does nothing. Other than set the name of the Service.
	 */
	public ShoutcastradioPlaylistManager() {
		// IntentService uses this name for its worker thread. All LOAD, EXPAND and SAVE intents
		// run one at a time on that thread.
		super("Shoutcastradio_1581756004_f64bec245d_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);		
	}
	
	@Override
	public void onDestroy() {
		// The loader is left alone while a save is in progress, so stopping the service does not
		// cancel a write that has already started.
		if (status != PlaylistStatus.SAVING && loader != null) {
			if (loader.isPending() || loader.isRunning()) {
				// The loader's state is set directly. A loader that is neither pending nor running
				// keeps its final state.
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (builder != null) {
			if (builder.isPending() || builder.isRunning()) {
				builder.cancel();
			}
		}
		super.onDestroy();
	}


	/**
	 * Overrides the default implementation to capture the ACTION_CANCEL command, set
	 * the PlaylistManager.cancelled flag to true, then cancels the request.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.action.CANCEL".equals(action)) {
                // This runs on the main thread before the intent is queued. A CANCEL would
                // otherwise wait behind the load or expand it is meant to stop. The flag and the
                // loader and builder fields are volatile so that the worker thread sees these
                // writes.
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }
                this.stopSelf();
            }
        }
        // CANCEL still goes to super, so it is queued, and onHandleIntent later ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
	
	/**
	 * Runs the task requested by the intent's action.
	 * <p>
	 * The code here checks whether the work has been cancelled via an incoming
	 * CANCEL intent before reporting a result.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
				// The default of 86400000 ms is 24 h. createLoadIntent always sends 0 instead,
				// which accepts any age.
				long maxAge = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename != null && ! "".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a cancelled load reports
					// CANCELLED_LOADING even if a playlist came back.
					if (cancelled || (loader != null && loader.isCancelled())
							       || (builder != null && builder.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							// Send the intent broadcast back to the caller.
							Intent resultIntent = new Intent();
							resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.broadcast.PLAYLIST_LOADED");
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is already set when the broadcast is sent, so a
							// receiver calling getCurrentPlaylist() gets this playlist.
							currentPlaylist = playlist;
							resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
							resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							broadcastManager.sendBroadcast(resultIntent);
						}
					} else {
                        Intent resultIntent = new Intent();
                        resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is whatever loadPlaylist left, for example STALE or
                        // NOT_FOUND.
                        resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
						resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
						broadcastManager.sendBroadcast(resultIntent);
                    }
				} else {
					// setStatus must come before broadcastError, because the broadcast reads the
					// status field.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null); // no playlist to return
				}
			} else if ("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.action.EXPAND".equals(action)) {
			    setStatus(PlaylistStatus.EXPANDING);
			    // The static field is copied once, so a concurrent setCurrentPlaylist cannot
			    // change the playlist partway through the expansion.
			    Playlist current = currentPlaylist;
			    if (current != null) {
                    String playlistID = current.id;
                    boolean includeSave = false;
                    Playlist playlist = null;
                    // A missing resource id extra is 0, and getStringArray then throws
                    // Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
                    // A null filename passes this check. In that case savePlaylist then rejects it
                    // and reports ERROR_SAVING.
                    if (! "".equals(filename) && intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                        includeSave = true;
                    }
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.id);
                        return;
                    } else if (current != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            builder = new Playlist.PlaylistExpander(current.id, current.title);
                            if (builder != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                builder.author = current.author;
                                builder.imageUrl = current.imageUrl;
                                builder.info = current.info;
                                builder.description = current.description;
                                playlist = builder.expand(files, titles, descriptions, trackTypes)
                                                  .build();
                            }
                        }
                    }
                    // Cancellation takes precedence over a built playlist, so a cancel during
                    // build() reports CANCELLED_EXPANDING.
                    if (builder != null && builder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(current);
                      	if (playlist != null) {
                            // Send the intent broadcast back to the caller.
                            Intent resultIntent = new Intent();
                            resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(resultIntent);
                        }
                        // The save runs only after the EXPANDED broadcast. The final status is
                        // SAVED or ERROR_SAVING.
                        if (includeSave) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
					    broadcastError(null, playlistID);
                    }
			    } else {
			        setStatus(PlaylistStatus.ERROR_EXPANDING);
			        broadcastError(null, null);
			    }
			} else if ("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.action.SAVE".equals(action)) {
		        setStatus(PlaylistStatus.SAVING);
				// With no current playlist, savePlaylist reports ERROR_SAVING and broadcasts an
				// error.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
			} else if ("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.action.CANCEL".equals(action)) {
				// Already handled by onStartCommand()
			}
		}
	}
	
	private Playlist loadPlaylist(String filename, long maxAge) {
		// The loader is stored in the field so that onStartCommand and onDestroy can cancel it
		// from another thread.
		loader = new Playlist.PlaylistLoader();
		Playlist.PlaylistLoader newLoader = loader;
		Playlist playlist = null;
		if (newLoader != null) {
			try {
				// The time is taken before the load, so the age is measured from when the request
				// started. For example, now=10000 and timestamp=4000 give fileAge=6000: that is
				// stale for maxAge=5000 and fresh for maxAge=0.
				long now = System.currentTimeMillis();
				// Load synchronously
				loader.load(this, filename);
				if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				// On cancel or failure the result stays null. On failure the status is ERROR_LOADING.
				if (loader.isCancelled() || loader.hasFailed()) {
					// If the loader is cancelled or encountered an error, do nothing more
				} else {
			        // The playlist is stale when its age is negative or above maxAge;
			        // a maxAge of zero or less accepts any age.
					long fileAge = now - loader.timestamp;
			        if (maxAge <= 0
			        		|| (fileAge >= 0 && fileAge <= maxAge)) {
						playlist = loader.getPlaylist(this);
				        setStatus(PlaylistStatus.FRESH);
						// AudioService is notified only for a fresh playlist. A stale one is not
						// passed on.
						AudioService.onPlaylistLoaded(playlist);
					} else {
				        setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
		        // This is caught ahead of IOException, of which it is a subclass, so a missing
		        // file gives NOT_FOUND rather than ERROR_LOADING.
		        setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
		        setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, final String filename) {
		// A null playlist, or a null or empty filename, falls through to ERROR_SAVING with an
		// error broadcast.
		if (playlist != null && filename != null && ! "".equals(filename)) {
			// Synchronously save the playlist
	        setStatus(PlaylistStatus.SAVING);
			// Reusing the loader field means onDestroy sees this saving loader. Because the status
			// is SAVING, onDestroy does not cancel it.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				// This return keeps a successful save from reaching the error status below.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// The status is stored in the preferences so that other components can query it through
		// readStatus without binding to the service.
		persistStatus("STATUS", status);
	}
	
	private void persistStatus(String key, PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(
				"com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager", 
				MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name()); 
				// commit writes synchronously, so readStatus sees the new value as soon as
				// setStatus returns.
				editor.commit();
			}
		}
	}
	
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences(
				"com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager",
				MODE_PRIVATE);
		// If no status has been stored yet, the result is UNKNOWN.
		if (prefs != null && prefs.contains("STATUS")) {
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			// valueOf throws if the stored name matches no PlaylistStatus constant.
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Creates an intent to trigger a load of the playlist.
	 * <p>
	 * The result of loading will be posted as a broadcast intent.
	 * @param context - the context the intent is created for
	 * @param filename - the name of the playlist file to load
	 * @return - the Intent
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent requestIntent = 
			new Intent("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.action.LOAD", null,
					context, ShoutcastradioPlaylistManager.class);
		requestIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		// A maximum age of 0 makes loadPlaylist accept the file whatever its timestamp.
		requestIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		return requestIntent;
	}

	/**
	 * Broadcast a message letting any listeners know that the playlist
	 * was saved.
	 * @param filename
	 */
	private void broadcastSaved(String filename) {
		Intent resultIntent = new Intent();
		resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.broadcast.PLAYLIST_SAVED");
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		broadcastManager.sendBroadcast(resultIntent);		
	}
	
	/**
	 * Broadcast a message letting any listeners know that there was a problem
	 * Load, expansion, or save.
	 * @param filename - added to the broadcast when not null
	 * @param playlistID - added to the broadcast when not null
	 */
	private void broadcastError(String filename, String playlistID) {
		Intent resultIntent = new Intent();
		resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.broadcast.ERROR");
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status field is read here, so callers set the status before calling this method.
		resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistID != null) {
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		}
		broadcastManager.sendBroadcast(resultIntent);	
	}
	
    public static String getActionPrefix() {
        // The trailing dot lets callers append a name: prefix + "action.LOAD" equals the LOAD
        // action string. Extra keys do not start with this prefix.
        return "com.prinenix.radiomexico.Shoutcastradio_1581756004_f64bec245d.PlaylistManager.";
    }
}

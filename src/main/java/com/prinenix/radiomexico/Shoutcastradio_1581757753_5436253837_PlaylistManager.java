/*
 * An IntentService that loads, expands and saves playlists on its worker thread, handling queued
 * intents one at a time, while a static field holds the current playlist for other classes. Each
 * step sets a status that is kept both in a volatile field and in private SharedPreferences, so
 * the static getStatus helpers can read it from any context. Results go out as local broadcasts
 * whose action names start with getActionPrefix(). A CANCEL arrives through onStartCommand on the
 * main thread and flags the running loader or expander, and onHandleIntent checks those flags
 * after its blocking call returns.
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

public class Shoutcastradio_1581757753_5436253837_PlaylistManager
extends IntentService
{
	/**
	 * Static, so it outlives the service, which stops once its queue is empty. It is set by a
	 * successful LOAD or EXPAND and by setCurrentPlaylist, and read by EXPAND and SAVE.
	 */
	private static Playlist currentPlaylist = null;
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	static Playlist getCurrentPlaylist ()
	{
		return currentPlaylist;
	}

	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent writes them on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set only by a CANCEL and not reset anywhere in this class, so any EXPAND handled later by
	 * the same instance ends as CANCELLED_EXPANDING.
	 */
	private volatile boolean cancelled;

	/**
	 * Assigned in onCreate; every broadcast helper depends on it.
	 */
	private LocalBroadcastManager broadcastManager;

	public Shoutcastradio_1581757753_5436253837_PlaylistManager()
	{
		super(Shoutcastradio_1581757753_5436253837_PlaylistManager.class.getSimpleName());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// A loader is cancelled only by setting its state field. This is skipped while status is
		// SAVING, so a save in progress is not marked cancelled.
		if (status !=  PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

		if (expander != null && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// CANCEL is acted on here because onHandleIntent handles intents in order and would reach
		// it only after the current job has finished.
		if (intent != null && (Shoutcastradio_1581757753_5436253837_PlaylistManager.getActionPrefix() + "action.CANCEL").equals(intent.getAction()))
		{
			cancelled = true;

			if (loader != null)
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

			if (expander != null)
				expander.cancel();

			stopSelf();
		}
		// The CANCEL intent is still passed on and queued; its branch in onHandleIntent does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if ((Shoutcastradio_1581757753_5436253837_PlaylistManager.getActionPrefix() + "action.LOAD").equals(action))
			{
				// LOADING is stored before the file is read, so isLoading() reports true for the
				// whole load.
				this.setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
				// Default maximum age is one day.
				long maxPlaylistAge = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				// A null or empty name skips loading and reports ERROR_LOADING instead.
				if (filename != null && !"".equals(filename))
				{
					Playlist playlist = this.loadPlaylist(filename, maxPlaylistAge);

					// Cancellation is checked first, so a playlist that finished loading just
					// before a CANCEL is discarded and currentPlaylist is left unchanged.
					if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled()))
					{
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						// If a playlist was loaded, announce that we've successfully loaded a playlist.
						if (playlist != null)
						{
							Intent broadcast = new Intent();
							broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);

							// The loaded playlist becomes the current playlist.
							currentPlaylist = playlist;

							broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
							broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							broadcastManager.sendBroadcast(broadcast);
						}
					}
					else
					{
						// No playlist was loaded: broadcast it together with the current status.
						Intent broadcast = new Intent();
						broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// The status is whatever loadPlaylist last set, such as STALE or
						// NOT_FOUND, and tells receivers why nothing was loaded.
						broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
						broadcastManager.sendBroadcast(broadcast);
					}
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
				}
			}
			else if ((Shoutcastradio_1581757753_5436253837_PlaylistManager.getActionPrefix() + "action.EXPAND").equals(action))
			{
				this.setStatus(PlaylistStatus.EXPANDING);

				boolean save = false;
				String filename = null;

				// Read the current playlist reference once; it is the source of data for expansion.
				Playlist expandedFrom = Shoutcastradio_1581757753_5436253837_PlaylistManager.currentPlaylist;
				// Kept separately so the error broadcasts below can still name the source
				// playlist.
				String fromPlaylistId = (expandedFrom != null ? expandedFrom.id : null);

				Playlist expandedTo = null;

				// Need at least one playlist to expand files
				if (expandedFrom != null)
				{
					// Get the resource IDs for the setting passed as extras in the intent.
					// If any value is zero, that's because it wasn't set.  Default is zero.
					final int filesId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
					// All four IDs must name string arrays: Resources.getStringArray throws
					// Resources.NotFoundException for an ID that does not exist, such as the
					// default 0.
					final int titlesId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int typesId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
					// Saving needs SAVE_AFTER_EXPANDING set to true and a name other than empty. A
					// null name passes this test, and savePlaylist then reports ERROR_SAVING.
					save = !"".equals(filename) && intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					// This only catches a CANCEL that came in before expansion starts. A CANCEL
					// during expand() is seen later through expander.isCancelled().
					if (this.cancelled)
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, expandedFrom.id);
						return;
					}
					else
					{
						if (expandedFrom != null)
						{
							Resources r = this.getResources();
							if (r != null)
							{
								// Stored in the field before expanding so that onStartCommand and
								// onDestroy can cancel it while expand() runs.
								this.expander = new Playlist.PlaylistExpander(expandedFrom.id, expandedFrom.source);
								if (this.expander != null)
								{
									// Get the resources based on the IDs.
									final String[] files = r.getStringArray(filesId);

									final String[] titles = r.getStringArray(titlesId);
									final String[] descriptions = r.getStringArray(descriptionsId);
									final String[] types = r.getStringArray(typesId);

									// The expander is seeded with the source playlist's arrays;
									// expand() then adds the resource arrays, and build() yields
									// the new playlist.
									this.expander.files = expandedFrom.files;
									this.expander.titles = expandedFrom.titles;
									this.expander.descriptions = expandedFrom.descriptions;
									this.expander.trackTypes = expandedFrom.trackTypes;

									// Create the expanded playlist with the files added
									expandedTo = this.expander.expand(files, titles, descriptions, types).build();
								}
							}
						}
					}

					if (this.expander != null && this.expander.isCancelled())
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, fromPlaylistId);
						return;
					}
					else if (expandedTo != null)
					{
						this.setStatus(PlaylistStatus.EXPANDED);

						// AudioService is told about the source playlist, before currentPlaylist
						// is replaced by the expanded one.
						AudioService.onPlaylistExpanded(expandedFrom);

						if (expandedTo != null)
						{
							Intent broadcast = new Intent();
							broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);

							// The expanded playlist becomes the current playlist.
							currentPlaylist = expandedTo;

							// Announce that we have successfully expanded a playlist
							broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", expandedTo.id);
							broadcastManager.sendBroadcast(broadcast);
						}

						// The save runs after the EXPANDED broadcast, so receivers get that
						// broadcast first and then a SAVED or error broadcast; status moves on to
						// SAVING and then SAVED or ERROR_SAVING.
						if (save)
							this.savePlaylist(expandedTo, filename);
					}
					else
					{
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, fromPlaylistId);
					}
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}
			}
			else if ((Shoutcastradio_1581757753_5436253837_PlaylistManager.getActionPrefix() + "action.SAVE").equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// Writes whatever playlist is current; with no current playlist or no file name,
				// savePlaylist reports ERROR_SAVING.
				this.savePlaylist(Shoutcastradio_1581757753_5436253837_PlaylistManager.currentPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
			}
			else if ((Shoutcastradio_1581757753_5436253837_PlaylistManager.getActionPrefix() + "action.CANCEL").equals(action))
			{
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	/**
	 * Returns a playlist only when the file loaded and is fresh. A cancelled or failed loader
	 * returns null; a failed one sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxPlaylistAge)
	{
		Playlist playlist = null;
		// A fresh loader for each load, kept in the field so that a CANCEL reaches the one now
		// running.
		loader = new Playlist.PlaylistLoader();
		if (loader != null)
		{
			try
			{
				// The time is taken before loading, so a slow read does not count against the
				// playlist's age.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled loader changes no status here; onHandleIntent then sets
				// CANCELLED_LOADING.
				if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				if (!loader.isCancelled() && !loader.hasFailed())
				{
					// If the maximum playlist age is used, compute
					//   the age here and if it's stale, set the
					//   status.
					long playlistAgeMS = now - loader.timestamp;
					// Max age 0 or less accepts any age. With 86400000 and timestamp 90000000 ms
					// ago, the playlist is STALE. A negative age, meaning timestamp is in the
					// future, is also stale.
					if (maxPlaylistAge <= 0 || (playlistAgeMS >= 0 && playlistAgeMS <= maxPlaylistAge))
					{
						playlist = loader.getPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);

						AudioService.onPlaylistLoaded(playlist);
					}
					else
					{
						this.setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to get its own NOT_FOUND status.
				this.setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();

				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist == null || filename == null || "".equals(filename))
		{
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
		}
		else
		{
			this.setStatus(PlaylistStatus.SAVING);
			// A loader wrapping the playlist does the writing. onDestroy leaves it alone while
			// status is SAVING, but a CANCEL still flags it.
			loader = new Playlist.PlaylistLoader (playlist);
			if (loader == null)
				return;

			try
			{
				// SAVED and its broadcast follow only if save returns without an IOException;
				// otherwise control falls through to ERROR_SAVING.
				loader.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
		}
	}

	private void setStatus(PlaylistStatus newStatus)
	{
		this.status = newStatus;

		// Each change is persisted with a blocking commit() on the calling thread, so the static
		// readers see it as soon as setStatus returns.
		saveStatus("STATUS", newStatus);
	}

	private void saveStatus(String statusKey, PlaylistStatus newStatus)
	{
		SharedPreferences settings = this.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581757753_5436253837.PlaylistManager", MODE_PRIVATE);
		if (settings != null)
		{
			android.content.SharedPreferences.Editor editor = settings.edit();

			if (editor != null)
			{
				editor.putString(statusKey, newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reads the persisted value, so it gives the last status even after the service is destroyed,
	 * and UNKNOWN if none was ever stored.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = context.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581757753_5436253837.PlaylistManager", MODE_PRIVATE);
		if (settings != null && settings.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		// EXPANDING counts as loading too.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		// EXPANDING also counts as saving, since an expansion may end with a save.
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static Intent createLoadIntent(Context context, String filename)
	{
		Intent intent = new Intent(Shoutcastradio_1581757753_5436253837_PlaylistManager.getActionPrefix() + "action.LOAD", null, context, Shoutcastradio_1581757753_5436253837_PlaylistManager.class);
		intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		// A max age of 0 turns off the freshness check, so intents built here accept a file of any
		// age. Without this extra the default is one day.
		intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		return intent;
	}

	private void broadcastSaved(String filename)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		broadcastManager.sendBroadcast(broadcast);
	}

	/**
	 * The status extra is always present; the file name and playlist ID are added only when not
	 * null, so receivers must handle their absence.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(getActionPrefix() + "broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			broadcast.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		broadcastManager.sendBroadcast(broadcast);
	}

	/**
	 * Used for the action names of both intents and broadcasts: for example, LOAD becomes this
	 * prefix followed by "action.LOAD". Extra keys use their own, shorter prefix.
	 */
	public static String getActionPrefix()
	{
		return "com.prinenix.radiomexico.Shoutcastradio_1581757753_5436253837.PlaylistManager.";
	}
}

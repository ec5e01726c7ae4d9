/*
 * Runs as an IntentService that loads, expands and saves playlists on its worker thread. It
 * reports results through local broadcasts and records its progress as a status name in private
 * shared preferences. A CANCEL intent is caught in onStartCommand on the main thread so it can
 * flag the loader or expander currently working; the other actions are handled in order by
 * onHandleIntent. Loading and expanding publish their playlist through the static playlist field,
 * which receivers read with getCurrentPlaylist. Expanding and saving both work on whatever
 * playlist that field holds, set by an earlier load, expand or setCurrentPlaylist.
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

public class Shoutcastradio_1581756516_b32d023d7c_PlaylistManager extends IntentService
{
	private LocalBroadcastManager broadcastManager;
		
	/**
	 * Set on the main thread by CANCEL and read on the worker thread, hence volatile. Nothing in
	 * this class resets it, so it stays set for the life of this service instance.
	 */
	private volatile boolean cancelled;
	/**
	 * Volatile so the main thread sees the loader or expander the worker is using. Each load and
	 * save replaces the loader.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Mirrors the last setStatus value. It supplies the STATUS extra in broadcasts and lets
	 * onDestroy tell whether a save is in progress.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Static, so it is shared by every instance of the service and by callers using the accessors
	 * below.
	 */
	private static Playlist playlist;
	
	static void setCurrentPlaylist(final Playlist playlist)
	{
		Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.playlist = playlist;
	}
	
	static Playlist getCurrentPlaylist()
	{
		return Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.playlist;
	}
	
	public Shoutcastradio_1581756516_b32d023d7c_PlaylistManager() 
	{
		super("Shoutcastradio_1581756516_b32d023d7c_PlaylistManager");
	}
	
	/**
	 * Matches the start of every action and broadcast name below, but not the extra keys, which
	 * use a shorter prefix.
	 */
	public static String getActionPrefix()
	{
		return "com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.";
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			// Handled here rather than in onHandleIntent because the worker may still be busy with
			// an earlier intent; a queued CANCEL would only arrive after that work finished.
			if ("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.action.CANCEL".equals(action))
			{
				cancelled = true;
				
				if (this.loader != null)
				{
					// The loader is cancelled by writing its state directly, while the expander is
					// cancelled through cancel().
					this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (this.expander != null)
				{
					this.expander.cancel();
				}

				// Stopping also runs onDestroy, which cancels the loader and expander again.
				// IntentService drops any queued intents that have not been handled yet when it
				// stops.
				this.stopSelf();
			}
		}
		
		// The CANCEL intent is still passed on and queued, so it also reaches the empty CANCEL
		// branch in onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			
			if ("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.action.LOAD".equals(action))
			{
				this.setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
				// The default of 86400000 ms (24 hours) applies only when the extra is absent.
				// createLoadIntent always passes 0, which turns off the age check in loadPlaylist.
				final long maxAgeMillisecs = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				
				if (filename == null || "".equals(filename))
				{
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation can arrive while loading, so all three flags are checked
					// afterwards. A null playlist that was not cancelled still goes to
					// broadcastLoaded, which sends PLAYLIST_NOT_LOADED with the STALE, NOT_FOUND
					// or ERROR_LOADING status.
					if (! this.cancelled && ! (this.loader != null && this.loader.isCancelled()) && ! (this.expander != null && this.expander.isCancelled()))
					{
						broadcastLoaded(filename, playlist);
					}
					else
					{
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			} // load
			else if ("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.action.EXPAND".equals(action)) 
			{
				this.setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				
				// Copied into a local so a concurrent setCurrentPlaylist cannot swap the playlist
				// during expansion.
				final Playlist thePlaylist = Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.playlist;
				if (thePlaylist == null)
				{
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					final String playlistId = thePlaylist.id;
					final int filesArrayResId     = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesArrayResId    = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descsArrayResId     = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesArrayResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename         = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
					// A missing filename passes the empty-string test; savePlaylist then rejects
					// it and reports ERROR_SAVING.
					final boolean saveAfterExpanding = ! "".equals(filename) && intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
		
					if (this.cancelled)
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
					else
					{
						if (thePlaylist != null) // null masterPlaylist causes crash
						{
							final Resources resources = this.getResources();
							if (resources != null)
							{
								// Kept in the field so CANCEL and onDestroy can reach it while
								// expand runs.
								this.expander = new Playlist.PlaylistExpander(thePlaylist.id, thePlaylist.source);
								if (this.expander != null)
								{
									final String files[]     = resources.getStringArray(filesArrayResId);
									final String titles[]    = resources.getStringArray(titlesArrayResId);
									final String descs[]     = resources.getStringArray(descsArrayResId);
									final String trackTypes[] = resources.getStringArray(trackTypesArrayResId);
		
									this.expander.title = thePlaylist.title;
									this.expander.author = thePlaylist.author;
									this.expander.description = thePlaylist.description;
									this.expander.imageUrl = thePlaylist.imageUrl;
									playlist = this.expander.expand(files, titles, descs, trackTypes).build();
								}
							}
						}
					}
					
					// Cancellation is checked first, so a cancelled expansion is reported as
					// CANCELLED_EXPANDING even when build returned a playlist.
					if (this.expander != null && this.expander.isCancelled()) // it's not a fault condition that we're checking here
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null)
					{
						this.setStatus(PlaylistStatus.EXPANDED);
						
						// AudioService gets the original playlist. broadcastExpanded then replaces
						// the static field with the expanded one.
						AudioService.onPlaylistExpanded(thePlaylist);
						
						broadcastExpanded(playlist);
			
						// Saving runs after the expanded broadcast. Status therefore moves
						// EXPANDED, SAVING, then SAVED or ERROR_SAVING, and PLAYLIST_SAVED follows
						// PLAYLIST_EXPANDED.
						if (saveAfterExpanding)
						{
							this.savePlaylist(playlist, filename);
						}
					}
					else
					{
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} // expand
			else if ("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.action.SAVE".equals(action))
			{
				this.setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.playlist;
				final String filename = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
				
				// savePlaylist itself reports ERROR_SAVING when nothing is current or no filename
				// was given.
				this.savePlaylist(playlist, filename);
			}
			else if ("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.action.CANCEL".equals(action))
			{
				
			} // cancel
		
		} // if (intent != null)
	}
	
	/**
	 * Returns a playlist only when it loads without failure or cancellation and passes the age
	 * check; every other case returns null with the status set to say why. Example: with max age
	 * 86400000 and a stored timestamp 90000000 ms before now, age 90000000 exceeds the limit, so
	 * the status becomes STALE and null is returned.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs)
	{
		Playlist playlist = null;

		this.loader = new Playlist.PlaylistLoader();
		if (this.loader != null)
		{
			try
			{
				final long now = System.currentTimeMillis();
				this.loader.load(this, filename);
				// A failed load returns null here because the branch below is skipped.
				if (this.loader.hasFailed()) this.setStatus(PlaylistStatus.ERROR_LOADING);

				if (! this.loader.isCancelled() && ! this.loader.hasFailed())
				{
					// with a positive max age, a playlist stored too long ago (or in the future) is stale
					final long age = now - this.loader.timestamp;
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs))
					{
						this.setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = this.loader.getPlaylist(this);
						this.setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// This catch must come before the IOException catch, since FileNotFoundException
				// is a subclass of IOException.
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

	/**
	 * Wraps the playlist in a new loader that replaces the loader field. onDestroy leaves that
	 * loader alone while the status is SAVING.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		boolean saved = false;
		
		if (playlist == null || filename == null || "".equals(filename))
		{
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else
		{
			this.setStatus(PlaylistStatus.SAVING);
			
			// An IOException from save leaves saved false, which leads to ERROR_SAVING and an
			// error broadcast below.
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader != null)
			{
				try
				{
					this.loader.save(this, filename);
					this.setStatus(PlaylistStatus.SAVED);
					saved = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				if (saved)
				{
					broadcastSaved(filename);
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * Writes both the field and shared preferences, so other components can read progress through
	 * getStatus without binding to the service.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		this.status = newStatus;
		this.storeStatus("STATUS", newStatus);
	}
	
	private void storeStatus(final String key, final PlaylistStatus status)
	{
		final SharedPreferences sharedPreferences = 
				this.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null)
		{
			final SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null)
			{
				editor.putString(key, status.name());
				// commit writes synchronously; that is acceptable because setStatus is only called
				// from the worker thread.
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns UNKNOWN when no status has ever been stored. Stored values come from name() in
	 * storeStatus, so valueOf maps them back to the same constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences sharedPreferences = 
				contextWrapper.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null && sharedPreferences.contains("STATUS"))
		{
			status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * A max age of 0 makes loadPlaylist accept the file however old its timestamp is.
	 */
	static Intent createLoadIntent(final Context context, final String filename)
	{
		final Intent loadIntent = new Intent("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.class);		
		loadIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		loadIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		
		return loadIntent;
	}
	
	private void broadcastSaved(final String filename)
	{
		final Intent resultIntent = new Intent();
		resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.broadcast.PLAYLIST_SAVED");
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		broadcastManager.sendBroadcast(resultIntent);
	}
	
	private void broadcastLoaded(final String filename, final Playlist playlist)
	{
		if (playlist != null)
		{
			final Intent resultIntent = new Intent();
			resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.broadcast.PLAYLIST_LOADED");
			resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// Set before sending so receivers of PLAYLIST_LOADED can fetch it with getCurrentPlaylist().
			Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.playlist = playlist;
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
			broadcastManager.sendBroadcast(resultIntent);
		}
		else
		{
			// Sent when loading produced nothing but was not cancelled. The STATUS extra tells
			// receivers why, for example NOT_FOUND.
			final Intent resultIntent = new Intent();
			resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", this.status.name());
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
			broadcastManager.sendBroadcast(resultIntent);
		}
	}

	private void broadcastExpanded(final Playlist playlist)
	{
		if (playlist != null)
		{
			final Intent resultIntent = new Intent();
			resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// Set before sending, as in broadcastLoaded, so receivers of PLAYLIST_EXPANDED get the
			// expanded playlist from getCurrentPlaylist.
			Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.playlist = playlist;
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
			broadcastManager.sendBroadcast(resultIntent);
		}
	}
	
	/**
	 * Always carries the current status name; the filename and playlist id are added only when
	 * non-null.
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		final Intent resultIntent = new Intent();
		resultIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581756516_b32d023d7c.PlaylistManager.broadcast.ERROR");
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", this.status.name());
		
		if (filename != null)
		{
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", filename);
		}
		
		if (playlistId != null)
		{
			resultIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		
		broadcastManager.sendBroadcast(resultIntent);
	}
	
	@Override
	public void onDestroy()
	{	
		// A loader used for saving is not cancelled, so stopping the service does not cut a save
		// short.
		if (this.status != PlaylistStatus.SAVING)
		{				
			if (loader != null && (loader.isRunning() || loader.isPending()))
			{
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;					
			}				
		}
		
		if (this.expander != null)
		{
			// Only an expander that is still running or pending is cancelled; a finished one is
			// left as is.
			if (this.expander.isRunning() || this.expander.isPending())
			{
				this.expander.cancel();
			}
		}
		
		super.onDestroy();
	}
}

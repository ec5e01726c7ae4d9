package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

/**
 * Playlist loading and expanding and management.
 */
public class Shoutcastradio_Service_PlaylistManager
extends IntentService
{
	/**
	 * Action prefix for all PlaylistManager intents.
	 */
	private static final String ACTION_PREFIX = "com.prinenix.radiomexico.Shoutcastradio_1581757537_9ad8d9c7be.PlaylistManager.";

	/**
	 * SharedPreferences filename for all PlaylistManager preferences.
	 */
	private static final String PREFERENCES_FILENAME = ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1);

	/**
	 * Name prefix for all PlaylistManager broadcast intents.
	 */
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

	/**
	 * Playlist load action name.
	 */
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";

	/**
	 * Playlist expand action name.
	 */
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";

	/**
	 * Playlist save action name.
	 */
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

	/**
	 * Broadcast action constants.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

	/**
	 * Intent cancel action name.
	 */
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	/**
	 * Preferences key of the playlist loading and expanding status.
	 */
	private static final String STATUS = "STATUS";

	/**
	 * Current playlist.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Current playlist status.
	 */
	private volatile PlaylistStatus status;

	/**
	 * PlaylistLoader instance.
	 */
	private volatile Playlist.PlaylistLoader loader;

	/**
	 * PlaylistExpander instance.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * LocalBroadcastManager instance.
	 */
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * True if a cancel request has been received.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Name prefix for all PlaylistManager intent extras.
	 */
	private static final String EXTRA_PREFIX = "com.prinenix.radiomexico.PlaylistManager.extra.";

	/**
	 * Filename and age extra name for PlaylistManager intents.
	 */
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_FILE_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

	/**
	 * Files, titles, descriptions and track types array resource extra names for PlaylistManager
	 * intents.
	 */
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

	/**
	 * Save after expanding extra name for PlaylistManager intents.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	/**
	 * Status extra name for PlaylistManager intents.
	 */
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	/**
	 * Playlist ID extra name for PlaylistManager intents.
	 */
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

	/**
	 * Sets the current playlist.
	 *
	 * @param pl Playlist. May be null.
	 */
	static void setCurrentPlaylist(Playlist pl) { currentPlaylist = pl; }

	/**
	 * @return the current Playlist. May be null.
	 */
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	
	/**
	 * Creates a new PlaylistManager instance.
	 */
	public Shoutcastradio_Service_PlaylistManager()
	{
		// IntentService uses this name for its worker thread; all intents below run one at a time
		// on that thread.
		super("Shoutcastradio_1581757537_9ad8d9c7be_PlaylistManager");
		// Starts as UNKNOWN so status is never null; broadcastError reads status.name() even when
		// no step has set it yet.
		status = PlaylistStatus.UNKNOWN;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Taken here, not in the constructor, because the service context is only usable from
		// onCreate on. onHandleIntent always runs after this.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy()
	{
		// A write in progress while SAVING is left to finish. Reads, and writes in any other
		// state, are cancelled when the service is destroyed.
		if((status != PlaylistStatus.SAVING) &&
		   (loader != null) && (loader.isPending() || loader.isRunning()))
		{
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if((expander != null) && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		super.onDestroy();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			String action = intent.getAction();

			// Cancel is handled here on the main thread because onHandleIntent handles intents one
			// at a time. A cancel queued behind a long load would otherwise only be seen after
			// that load ended. The flag and the loader and expander fields are volatile so the
			// worker thread sees the change.
			if(ACTION_CANCEL.equals(action))
			{
				cancelled = true;

				/*
				 * Cancel loading / expanding in progress.
				 */
				if(loader != null)
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

				if(expander != null)
					expander.cancel();

				// Stopping the service also runs onDestroy, which cancels any reader or expander
				// still active.
				stopSelf();
			}
		}

		// The cancel intent is still queued, so it also reaches onHandleIntent, where it does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent != null)
		{
			String filename;
			com.prinenix.radiomexico.Playlist pl;
			Intent broadcastIntent;
			String action = intent.getAction();
			
			if(ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);

				filename = intent.getStringExtra(EXTRA_FILENAME);

				// A missing or empty filename fails at once. With a null filename the error
				// broadcast has no filename extra.
				if((filename == null) || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				// Without the extra the limit is one day; createLoadIntent passes 0, which turns
				// the age check off.
				pl = loadPlaylist(filename,
						  intent.getLongExtra(EXTRA_MAX_FILE_AGE_MILLISECS,
								      DateUtils.DAY_IN_MILLIS));

				// Cancellation is checked before the result, so a playlist read before the cancel
				// arrived is reported as cancelled and is not made current.
				if(cancelled || ((loader != null) && loader.isCancelled()) ||
				   ((expander != null) && expander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if(pl != null)
				{
					if(pl != null)
					{
						broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The current playlist is replaced only on success; on any failure the
						// previous one stays.
						currentPlaylist = pl;
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				else
				{
					// status carries the reason loadPlaylist left, such as STALE, NOT_FOUND or
					// ERROR_LOADING.
					broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
			}
			else if(ACTION_EXPAND.equals(action))
			{
				int filesResId;
				int titlesResId;
				int descriptionsResId;
				int trackTypesResId;
				android.content.res.Resources res;
				String filesArray[];
				String titlesArray[];
				String descriptionsArray[];
				String trackTypesArray[];
				boolean saveAfterExpanding = false;
				String id;
				Playlist expandedPl = null;
				
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the playlist already loaded. With none it ends in
				// ERROR_EXPANDING with neither filename nor id.
				pl = currentPlaylist;
				
				if(pl != null)
				{
					// Kept so the error broadcasts below still name the playlist.
					id = pl.id;
					// All four array ids must be supplied; 0 is not a valid resource id and
					// getStringArray throws Resources.NotFoundException for it.
					filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);

					// A null filename passes this test; savePlaylist then rejects it and
					// broadcasts ERROR_SAVING.
					if(!"".equals(filename))
					{
						saveAfterExpanding = intent.
								     getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}

					if(cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, pl.id);
						return;
					}
					else if(pl != null)
					{
						res = getResources();

						if(res != null)
						{
							// Stored in the field so onStartCommand and onDestroy can cancel it
							// from the main thread.
							expander = new Playlist.PlaylistExpander(pl.id, pl.name);

							if(expander != null)
							{
								filesArray = res.getStringArray(filesResId);
								titlesArray = res.getStringArray(titlesResId);
								descriptionsArray = res.getStringArray(descriptionsResId);
								trackTypesArray = res.getStringArray(trackTypesResId);
								// Metadata is copied from the source playlist, since the expander
								// is built only from id and name.
								expander.description = pl.description;
								expander.location = pl.location;
								expander.author = pl.author;
								expander.imageUrl = pl.imageUrl;
								expandedPl = expander.expand(filesArray,
										 titlesArray,
												descriptionsArray,
														trackTypesArray).build();
							}
						}
					}

					if((expander != null) && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else if(expandedPl != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(pl);

						if(expandedPl != null)
						{
							broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast so receivers calling getCurrentPlaylist
							// already get the expanded playlist.
							currentPlaylist = expandedPl;
							broadcastIntent.
								putExtra(EXTRA_PLAYLIST_ID, expandedPl.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						
						// Saving comes after the expanded broadcast, so status moves EXPANDED,
						// then SAVING, then SAVED or ERROR_SAVING.
						if(saveAfterExpanding)
							savePlaylist(expandedPl, filename);
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if(ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// A null current playlist or a null or empty filename ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if(ACTION_CANCEL.equals(action))
			{
				/*
				 * Already handled in onStartCommand method.
				 */
			}
		}
	}
	
	/**
	 * Loads a playlist from a file.
	 *
	 * @param filename Filename. If the file is older than maxFileAge milliseconds
	 *		 the status is set to PlaylistStatus.STALE and null is returned.
	 * @param maxFileAge Maximum playlist file age (milliseconds). Ignored if <= 0.
	 *
	 * @return Loaded Playlist. May be null.
	 */
	private Playlist loadPlaylist(String filename,
				      long maxFileAge)
	{
		Playlist pl = null;

		loader = new Playlist.PlaylistLoader();
		
		if(loader != null)
		{
			try
			{
				// Taken before reading, so the time the read takes is not counted in the file age.
				long currentTime = System.currentTimeMillis();

				loader.load(this, filename);
				if(loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				
				// A cancelled or failed read returns null; a failed one is ERROR_LOADING.
				if(!loader.isCancelled() && !loader.hasFailed())
				{
					long fileAge = (currentTime - loader.timestamp);

					// A timestamp in the future counts as stale. Example: limit 86,400,000 ms (one
					// day), file written 25 hours ago, age 90,000,000 ms, so STALE and null.
					if((maxFileAge > 0) && ((fileAge < 0) || (fileAge > maxFileAge)))
						setStatus(PlaylistStatus.STALE);
					else
					{
						pl = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(pl);
					}
				}
			}
			catch(java.io.FileNotFoundException e)
			{
				// Caught before IOException because FileNotFoundException is a subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(java.io.IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return pl;
	}
	
	/**
	 * Saves the specified Playlist to the specified file.
	 *
	 * @param pl Playlist. May be null.
	 * @param filename Filename. May be null or empty.
	 */
	private void savePlaylist(Playlist pl,
				  String filename)
	{
		if((pl != null) && (filename != null) && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			// Replaces the reader in the field; onDestroy does not cancel it while status is
			// SAVING.
			loader = new Playlist.PlaylistLoader(pl);

			if(loader == null)
				return;

			try
			{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				// Success returns here. Rejected arguments and IOException fall through to
				// ERROR_SAVING below.
				return;
			}
			catch(java.io.IOException e)
			{
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Sets the current playlist loading / expanding status.
	 *
	 * @param newStatus New status.
	 */
	private void setStatus(final PlaylistStatus newStatus)
	{
		status = newStatus;
		// Every change is persisted so the static readers below can see the state from other
		// components without a reference to this service.
		saveStatus(STATUS, newStatus);
	}

	/**
	 * Saves a playlist loading / expanding status in the preferences.
	 *
	 * @param key Key identifying the status.
	 * @param newStatus New status.
	 */
	private void saveStatus(final String key,
				final PlaylistStatus newStatus)
	{
		android.content.SharedPreferences preferences;

		preferences = getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);

		if(preferences != null)
		{
			android.content.SharedPreferences.Editor editor = preferences.edit();

			if(editor != null)
			{
				editor.putString(key, newStatus.name());
				// commit writes synchronously, so the stored status is current before the next
				// step broadcasts.
				editor.commit();
			}
		}
	}

	/**
	 * Reads the current playlist manager status.
	 *
	 * @param context Context.
	 *
	 * @return Status. UNKNOWN if no status has been set.
	 */
	static PlaylistStatus readStatus(android.content.ContextWrapper context)
	{
		PlaylistStatus savedStatus = PlaylistStatus.UNKNOWN;
		android.content.SharedPreferences preferences;

		preferences = context.
			      getSharedPreferences(PREFERENCES_FILENAME,
						   android.content.Context.MODE_PRIVATE);
		
		if((preferences != null) &&
		   preferences.contains(STATUS))
		{
			// valueOf throws IllegalArgumentException if the stored name no longer matches a
			// PlaylistStatus constant.
			savedStatus = PlaylistStatus.
				      valueOf(preferences.
						      getString(STATUS,
								PlaylistStatus.UNKNOWN.name()));
		}
		
		return savedStatus;
	}

	/**
	 * Determines whether the current playlist is being expanded.
	 * 
	 * @param context Context.
	 * 
	 * @return True if the playlist is being expanded.
	 */
	static boolean isExpanding(android.content.ContextWrapper context)
	{
		// Reflects the last persisted status, not whether the service is actually running.
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Determines whether the PlaylistManager is currently loading or expanding a playlist.
	 * 
	 * @param context Context.
	 * 
	 * @return True if the PlaylistManager is loading or expanding.
	 */
	static boolean isLoadingOrExpanding(android.content.ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context); 
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Determines whether the PlaylistManager is currently saving or expanding a playlist.
	 * 
	 * @param context Context.
	 * 
	 * @return True if the PlaylistManager is saving or expanding.
	 */
	static boolean isSavingOrExpanding(android.content.ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context); 
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Creates an intent to load a playlist.
	 *
	 * @param context Context.
	 * @param filename Playlist filename.
	 *
	 * @return Intent.
	 */
	static Intent createLoadIntent(Context context,
				       String filename)
	{
		Intent intent = new Intent(ACTION_LOAD,
					   null,
					   context,
					   Shoutcastradio_Service_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// 0 disables the age check, so the file is used however old it is.
		intent.putExtra(EXTRA_MAX_FILE_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Broadcasts a save message.
	 *
	 * @param filename Playlist filename.
	 */
	private void broadcastSaved(String filename)
	{
		Intent intent = new Intent();

		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts an error message.
	 *
	 * @param filename Filename. May be null.
	 * @param plId Playlist ID. May be null.
	 */
	private void broadcastError(String filename, String plId)
	{
		Intent intent = new Intent();

		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The caller must set status first; receivers get the current status name.
		intent.putExtra(EXTRA_STATUS, status.name());

		if(filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);

		if(plId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, plId);

		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * @return Action name prefix for PlaylistManager intents.
	 */
	public static String getActionPrefix() { return ACTION_PREFIX; }
}

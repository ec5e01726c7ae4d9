/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread and
 * reports each outcome as a local broadcast. A finished playlist is handed to receivers through
 * the static current-playlist field, and the broadcast carries only its id and filename. Every
 * status change goes into the volatile status field and is also written to SharedPreferences, so
 * the static query helpers can report progress without a service instance. A cancel intent is
 * handled in onStartCommand on the main thread: it marks the loader and expander that the worker
 * is using, and the worker checks them once its current step returns.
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

public class Shoutcastradio_1581756855_edbb604c58_PlaylistManager extends IntentService
{
	/**
	 * Written on the worker thread and read from onStartCommand and onDestroy on the main thread,
	 * hence volatile. It is used for both loading and saving, and savePlaylist replaces it with a
	 * save loader.
	 */
	private volatile Playlist.PlaylistLoader     loader;
	private volatile Playlist.PlaylistExpander   expander;
	/**
	 * Last value passed to setStatus; broadcastError and the not-loaded broadcast copy its name
	 * into EXTRA_STATUS.
	 */
	private volatile PlaylistStatus     status;
	/**
	 * Set only by a cancel intent and never cleared here, so once set, every later expand or load
	 * on this instance ends as cancelled.
	 */
	private volatile boolean            cancelled;
	/**
	 * Shared hand-off slot between callers and the worker; it is written by setCurrentPlaylist and
	 * after each successful load or expand.
	 */
	private static Playlist             currentPlaylist;
	/**
	 * Created in onCreate; every broadcast goes through it, so results stay inside the app
	 * process.
	 */
	private LocalBroadcastManager broadcaster;
	
	
	//===============================================================================================
	public Shoutcastradio_1581756855_edbb604c58_PlaylistManager()
	{
		// Names the worker thread that runs onHandleIntent.
		super("Shoutcastradio_1581756855_edbb604c58_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}
	
	
	//===============================================================================================
	static void setCurrentPlaylist(final Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	
	//===============================================================================================
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	
	//===============================================================================================
	@Override
	public void onCreate()
	{
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	
	//===============================================================================================
	@Override
	public void onDestroy()
	{
		// A loader that is saving is left alone so a save can finish; the status check is needed
		// because the same field holds load and save loaders.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
		{
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		
		if (expander != null && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	
	//===============================================================================================
	@Override
	public int onStartCommand(final Intent i_Intent, final int in_Flags, final int in_StartId)
	{		
		// If the cancel command has been received, cancel any ongoing load or expand operation.
		
		if (i_Intent != null && ACTION_CANCEL.equals(i_Intent.getAction()))
		{
			// This runs on the main thread while onHandleIntent may still be busy on the worker,
			// which reads this flag after its current step.
			cancelled = true;
			
			if (loader != null)
			{
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
				
			if (expander != null)
			{
				expander.cancel();
			}
			
			stopSelf();
		}
		
		// The cancel intent is still queued by the superclass and later reaches onHandleIntent,
		// where its branch does nothing.
		return super.onStartCommand(i_Intent, in_Flags, in_StartId);
	}
	
	
	//===============================================================================================
	@Override
	protected void onHandleIntent(final Intent i_Intent)
	{
		// Without an intent there is no action to dispatch.
		if (i_Intent == null)
		{
			return;
		}
		
		final String s_Action = i_Intent.getAction();
		
		if (ACTION_EXPAND.equals(s_Action))
		{				
			// Set before any check, so isExpanding reports true for the whole job, including the
			// early error exits.
			setStatus(PlaylistStatus.EXPANDING);
			
			// Read the static field once, so a concurrent setCurrentPlaylist() cannot change which
			// playlist is being expanded.
			final Playlist originalPlaylist = currentPlaylist;
			
			if (originalPlaylist == null)
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			
			final String s_PlaylistId    = originalPlaylist.id;
			final int    i_FilesResId    = i_Intent.getIntExtra(EXTRA_FILES_RES_ID,        0);
			final int    i_TitlesResId   = i_Intent.getIntExtra(EXTRA_TITLES_RES_ID,       0);
			final int    i_DescrResId    = i_Intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			final int    i_TrackTypesResId = i_Intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			final String s_Filename      = i_Intent.getStringExtra(EXTRA_FILENAME);
			// A save is only requested when the flag is true and the filename is not the empty
			// string; for example "" gives false whatever the flag. A null filename gets through
			// here but is rejected by savePlaylist with ERROR_SAVING.
			boolean      b_Save          =  !"".equals(s_Filename) && i_Intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			Playlist     newPlaylist     = null;
			
			// Checked before the expander exists, so a cancel that came in earlier skips the work
			// entirely.
			if (cancelled)
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, originalPlaylist.id);
				return;
			}
			
			else
			{			
				if (originalPlaylist != null)
				{
					final Resources resources = getResources();
					
					if (resources != null)
					{
						// Kept in the field so a cancel from onStartCommand or onDestroy can reach
						// it while expand runs.
						expander = new Playlist.PlaylistExpander(originalPlaylist.id, originalPlaylist.title);
						
						if (expander != null)
						{
							final String[] sa_Files       = resources.getStringArray(i_FilesResId);
							final String[] sa_Titles      = resources.getStringArray(i_TitlesResId);
							final String[] sa_Decriptions = resources.getStringArray(i_DescrResId);
							final String[] sa_TrackTypes  = resources.getStringArray(i_TrackTypesResId);
							
							expander.author    = originalPlaylist.author;
							expander.location   = originalPlaylist.location;
							expander.info       = originalPlaylist.info;
							expander.description = originalPlaylist.description;
							// The four arrays come from the resource ids in the intent; author,
							// location, info and description are copied from the original playlist
							// first, so the expanded one keeps them.
							newPlaylist = expander.expand(sa_Files, sa_Titles, sa_Decriptions, sa_TrackTypes).build();
						}
					}
				}
			}
			
			// Checked before the result, so a cancel during expansion ends as CANCELLED_EXPANDING
			// even if a playlist was built.
			if (expander != null && expander.isCancelled())
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, s_PlaylistId);
				return;
			}
			
			if (newPlaylist != null)
			{
				setStatus(PlaylistStatus.EXPANDED);
				// AudioService receives the original playlist here, not the expanded one.
				AudioService.onPlaylistExpanded(originalPlaylist);
			}
			
			if (newPlaylist != null)
			{
				// Publish the expanded playlist through the static field; only its id goes in the Intent.
				
				final Intent intent = new Intent();
				intent.setAction(ACTION_PLAYLIST_EXPANDED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// Set before the broadcast, so a receiver looking up the id through getCurrentPlaylist()
				// finds the new playlist.
				currentPlaylist = newPlaylist;
				intent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
				broadcaster.sendBroadcast(intent);
			}
			
			// Save the newly-expanded playlist.
			
			if (newPlaylist != null)
			{
				// The save runs after the expanded broadcast, so status moves EXPANDED, then
				// SAVING, then SAVED or ERROR_SAVING.
				if (b_Save)
				{
					savePlaylist(newPlaylist, s_Filename);
				}
				
				// Skips the error branch below once a playlist exists.
				return;
			}
			
			else
			{
				// Reached when no Resources were available or the expander produced no playlist.
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, s_PlaylistId);
			}
		}
		
		else if (ACTION_LOAD.equals(s_Action))
		{	
			setStatus(PlaylistStatus.LOADING);
			
			final String s_Filename      = i_Intent.getStringExtra(EXTRA_FILENAME);
			// Defaults to 86400000 ms, one day, when the extra is absent; createLoadIntent sends
			// 0, which turns the age check off.
			final long   l_MaxAgeMillisecs = i_Intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
			
			if (s_Filename == null || "".equals(s_Filename))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				// broadcastError leaves out the filename extra when it is null.
				broadcastError(s_Filename, null);
				return;
			}

			final Playlist newPlaylist = loadPlaylist(s_Filename, l_MaxAgeMillisecs);
			
			// A playlist that loaded is still thrown away if any cancel flag is set by now; the
			// expander check also covers an expander left by an earlier job on this instance.
			if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
			{
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(s_Filename, null);
				return;
			}
			
			// No cancel, but nothing came back: loadPlaylist has already set STALE, NOT_FOUND or
			// ERROR_LOADING.
			if (newPlaylist == null)
			{
				final Intent intent = new Intent();
				intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// Carries the status left by loadPlaylist(): STALE, NOT_FOUND or ERROR_LOADING.
				intent.putExtra(EXTRA_STATUS, status.name());
				intent.putExtra(EXTRA_FILENAME, s_Filename);
				broadcaster.sendBroadcast(intent);
			}
			
			else
			{
				if (newPlaylist != null)
				{
					// Publish the loaded playlist through the static field; only its id goes in the Intent.
					
					final Intent intent = new Intent();
					intent.setAction(ACTION_PLAYLIST_LOADED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = newPlaylist;
					intent.putExtra(EXTRA_FILENAME, s_Filename);
					intent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
					broadcaster.sendBroadcast(intent);
				}
			}
		}
		
		else if (ACTION_SAVE.equals(s_Action))
		{
			setStatus(PlaylistStatus.SAVING);
			// Saves whatever the static field holds at this moment; a null playlist or a missing
			// filename ends in ERROR_SAVING.
			savePlaylist(currentPlaylist, i_Intent.getStringExtra(EXTRA_FILENAME));
		}
		
		else if (ACTION_CANCEL.equals(s_Action))
		{
			// Nothing to do here; cancellation is handled in onStartCommand().
		}
	}
	
	
	//===============================================================================================
	private Playlist loadPlaylist(final String s_Filename, final long l_MaxAgeMillisecs)
	{
		// Stored in the field before load starts, so a cancel can mark it while it runs.
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		
		if (loader != null)
		{
			try
			{
				// Load and parse the playlist data.
				
				final long l_StartTimeMillisecs = System.currentTimeMillis();
				
				loader.load(this, s_Filename);
				
				if (loader.isCancelled())
				{
					return null;
				}
				
				if (loader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					return null;
				}
				
				// Compare the playlist's age with the maximum permitted age.
				
				long l_AgeMillisecs = l_StartTimeMillisecs - loader.timestamp;
				
				// Stale when the age is over the limit or negative, a timestamp in the future. For
				// example, with a limit of 86400000 and a timestamp 90000000 ms before the start,
				// the age 90000000 exceeds the limit and the result is STALE. A limit of 0 or less
				// skips the test.
				if (l_MaxAgeMillisecs > 0 && (l_AgeMillisecs < 0 || l_AgeMillisecs > l_MaxAgeMillisecs))
				{
					// The playlist is not built, so null is returned with status STALE.
					setStatus(PlaylistStatus.STALE);
				}
				
				else
				{
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// AudioService hears of the playlist before onHandleIntent broadcasts it.
					AudioService.onPlaylistLoaded(playlist);
				}
			}
			
			catch (final FileNotFoundException ex)
			{
				// This catch must come before the IOException one, since FileNotFoundException is
				// a subclass of IOException.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			
			catch (final IOException ex)
			{
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	
	//===============================================================================================
	private void savePlaylist(final Playlist playlist, final String s_Filename)
	{
		// Both a playlist and a filename that is not empty are needed; otherwise an error
		// broadcast goes out with whatever filename was given.
		if (playlist == null || s_Filename == null || "".equals(s_Filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(s_Filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		// This replaces the loader field; with status SAVING, onDestroy does not cancel it.
		loader = new Playlist.PlaylistLoader(playlist);
		
		if (loader == null)
		{
			return;
		}
		
		try
		{
			loader.save(this, s_Filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(s_Filename);
		}
		
		catch (final IOException ex)
		{
			ex.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(s_Filename, null);
		}
	}
	
	
	//===============================================================================================
	private void setStatus(final PlaylistStatus newStatus)
	{
		status = newStatus;
		// Each change is persisted so readStatus and the static helpers see it from any context.
		saveStatusPreference(PREFS_STATUS, newStatus);
	}
	
	
	//===============================================================================================
	private void saveStatusPreference(final String key, final PlaylistStatus value)
	{
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME_PREFIX, android.content.Context.MODE_PRIVATE);
		
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null)
			{
				editor.putString(key, value.name());
				// commit writes synchronously, so the stored status is current before any
				// broadcast that follows.
				editor.commit();
			}
		}
	}
	
	
	//===============================================================================================
	static PlaylistStatus readStatus(final ContextWrapper context)
	{
		// Stays UNKNOWN when no status has ever been stored.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME_PREFIX, android.content.Context.MODE_PRIVATE);
		
		if (preferences != null && preferences.contains(PREFS_STATUS))
		{
			// The stored string is always a constant name written by saveStatusPreference.
			status = PlaylistStatus.valueOf(preferences.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	
	//===============================================================================================
	static boolean isExpanding(final ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		// Goes by the persisted status, so it needs only a context and no service instance.
		return status == PlaylistStatus.EXPANDING;
	}
	
	
	//===============================================================================================
	static boolean isLoadingOrExpanding(final ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		// LOADING or EXPANDING as last persisted by the service.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	
	//===============================================================================================
	static boolean isSavingOrExpanding(final ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		// SAVING or EXPANDING as last persisted; the save step inside an expand job records
		// SAVING.
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	
	//===============================================================================================
	static Intent createLoadIntent(final Context context, final String s_Filename)
	{
		// An explicit component intent, so only this service receives it.
		Intent intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1581756855_edbb604c58_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, s_Filename);
		// A max age of 0 disables the freshness test, so any readable file is loaded whatever its
		// timestamp.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	
	//===============================================================================================
	private void broadcastSaved(final String s_Filename)
	{
		final Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, s_Filename);
		broadcaster.sendBroadcast(intent);
	}
	
	
	//===============================================================================================
	private void broadcastError(final String s_Filename, final String s_PlaylistId)
	{
		final Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Uses the status field, so callers set the status before calling this.
		intent.putExtra(EXTRA_STATUS, status.name());
		
		if (s_Filename != null)
		{
			intent.putExtra(EXTRA_FILENAME, s_Filename);
		}
		
		if (s_PlaylistId != null)
		{
			intent.putExtra(EXTRA_PLAYLIST_ID, s_PlaylistId);
		}
		
		// The filename and playlist id extras are present only when they were not null.
		broadcaster.sendBroadcast(intent);
	}
	
	
	//===============================================================================================
	public static String getActionPrefix()
	{
		// Lets receivers match the broadcast actions, which all begin with this prefix.
		return ACTION_PREFIX;
	}
	
	
	//===============================================================================================
	private static final String PACKAGE          = "com.prinenix.radiomexico.Shoutcastradio_1581756855_edbb604c58.PlaylistManager";
	public  static final String ACTION_PREFIX    = PACKAGE + ".";
	private static final String ACTION_LOAD      = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND    = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE      = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL    = ACTION_PREFIX + "action.CANCEL";
	
	private static final String ACTION_BROADCAST       = ACTION_PREFIX + "broadcast.";
	static final String ACTION_PLAYLIST_LOADED     = ACTION_BROADCAST + "PLAYLIST_LOADED";
	static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_BROADCAST + "PLAYLIST_NOT_LOADED";
	static final String ACTION_PLAYLIST_EXPANDED   = ACTION_BROADCAST + "PLAYLIST_EXPANDED";
	static final String ACTION_PLAYLIST_SAVED      = ACTION_BROADCAST + "PLAYLIST_SAVED";
	private static final String ACTION_ERROR           = ACTION_BROADCAST + "ERROR";
	
	
	/**
	 * Extras use their own prefix, separate from the action names.
	 */
	private static final String EXTRA_PREFIX    = "com.prinenix.radiomexico.PlaylistManager.";
	public  static final String EXTRA_FILENAME  = EXTRA_PREFIX + "extra.FILENAME";
	public  static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	public  static final String EXTRA_STATUS    = EXTRA_PREFIX + "extra.STATUS";
	
	public  static final String EXTRA_MAX_AGE_MILLISECS         = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	public  static final String EXTRA_FILES_RES_ID              = EXTRA_PREFIX + "extra.FILES_RES_ID";
	public  static final String EXTRA_TITLES_RES_ID             = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	public  static final String EXTRA_DESCRIPTIONS_RES_ID       = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	public  static final String EXTRA_TRACK_TYPES_RES_ID        = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	public  static final String EXTRA_SAVE_AFTER_EXPANDING      = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	
	private static final String PREFS_NAME_PREFIX = PACKAGE;
	/**
	 * The only preference key; it holds the enum constant name of the last status.
	 */
	private static final String PREFS_STATUS      = "STATUS";
}

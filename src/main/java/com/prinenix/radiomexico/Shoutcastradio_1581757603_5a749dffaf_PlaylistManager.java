/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * It keeps the result in a static current playlist and reports each outcome through local
 * broadcasts. onHandleIntent branches on the action: load reads a file through
 * Playlist.PlaylistLoader and checks its age, expand rebuilds the current playlist from four
 * string-array resources through Playlist.PlaylistExpander and can save afterwards, and save
 * writes the current playlist. Each change of the status field goes through setStatus, which also
 * writes it to shared preferences so other components can query it through readStatus and its
 * helpers. Cancel requests are caught in onStartCommand before they reach the queue; they set a
 * flag and cancel the loader and expander, which the worker checks once its job returns.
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
 ********************************************************************************************************************************
 * A service that loads, expands and saves playlists on a worker thread.
 ********************************************************************************************************************************
 */
public class Shoutcastradio_1581757603_5a749dffaf_PlaylistManager extends IntentService
{

   // constants
   public static final String    PACKAGE_NAME                            = "com.prinenix.radiomexico";
   /**
    * Passed to the IntentService constructor, which uses it to name the worker thread.
    */
   public static final String    PLAYLIST_MANAGER_NAME                   = "Shoutcastradio_1581757603_5a749dffaf_PlaylistManager";
   /**
    * Serves both as the shared-preferences file holding the status and as the base of every action
    * string, so ACTION_LOAD is this value followed by ".action.LOAD".
    */
   public static final String    PREFS_NAME                              = PACKAGE_NAME + ".Shoutcastradio_1581757603_5a749dffaf.PlaylistManager";
   public static final String    ACTION_PREFIX                           = PREFS_NAME + ".";
   public static final String    ACTION_CANCEL                           = ACTION_PREFIX + "action.CANCEL";
   public static final String    ACTION_LOAD                             = ACTION_PREFIX + "action.LOAD";
   public static final String    ACTION_EXPAND                           = ACTION_PREFIX + "action.EXPAND";
   public static final String    ACTION_SAVE                             = ACTION_PREFIX + "action.SAVE";
   public static final String    BROADCAST_SUFFIX                        = "broadcast.";
   /**
    * Broadcast actions are the action prefix plus "broadcast.", so the error broadcast ends in
    * ".broadcast.ERROR" and cannot collide with the request actions.
    */
   public static final String    BROADCAST_ERROR                         = ACTION_PREFIX + BROADCAST_SUFFIX + "ERROR";
   public static final String    BROADCAST_PLAYLIST_LOADED               = ACTION_PREFIX + BROADCAST_SUFFIX + "PLAYLIST_LOADED";
   public static final String    BROADCAST_PLAYLIST_NOT_LOADED           = ACTION_PREFIX + BROADCAST_SUFFIX + "PLAYLIST_NOT_LOADED";
   public static final String    BROADCAST_PLAYLIST_SAVED                = ACTION_PREFIX + BROADCAST_SUFFIX + "PLAYLIST_SAVED";
   public static final String    BROADCAST_PLAYLIST_EXPANDED             = ACTION_PREFIX + BROADCAST_SUFFIX + "PLAYLIST_EXPANDED";
   /**
    * Key under which setStatus stores the enum name inside the PREFS_NAME preferences.
    */
   public static final String    PREFS_KEY_STATUS                        = "STATUS";
   /**
    * Extras use a different base (package name plus ".PlaylistManager.extra.") than the actions,
    * so the two sets of keys never overlap.
    */
   public static final String    EXTRA_SUFFIX                            = PACKAGE_NAME + ".PlaylistManager.extra.";
   public static final String    EXTRA_FILENAME                          = EXTRA_SUFFIX + "FILENAME";
   public static final String    EXTRA_PLAYLIST_ID                       = EXTRA_SUFFIX + "PLAYLIST_ID";
   public static final String    EXTRA_STATUS                            = EXTRA_SUFFIX + "STATUS";
   /**
    * Long extra read by the load branch; a value of zero or less turns off the staleness check in
    * loadPlaylist.
    */
   public static final String    EXTRA_MAX_AGE_MILLISECS                 = EXTRA_SUFFIX + "MAX_AGE_MILLISECS";
   /**
    * Honored by the expand branch only when the file name extra is not empty.
    */
   public static final String    EXTRA_SAVE_AFTER_EXPANDING              = EXTRA_SUFFIX + "SAVE_AFTER_EXPANDING";
   /**
    * String-array resource ids for the expand branch; each one that is absent from the intent
    * reads as 0.
    */
   public static final String    EXTRA_FILES_RES_ID                      = EXTRA_SUFFIX + "FILES_RES_ID";
   public static final String    EXTRA_TITLES_RES_ID                     = EXTRA_SUFFIX + "TITLES_RES_ID";
   public static final String    EXTRA_DESCRIPTIONS_RES_ID               = EXTRA_SUFFIX + "DESCRIPTIONS_RES_ID";
   public static final String    EXTRA_TRACK_TYPES_RES_ID                = EXTRA_SUFFIX + "TRACK_TYPES_RES_ID";
   /**
    * One day: 1000 * 60 * 60 * 24 = 86,400,000 ms, used when a load intent carries no age extra.
    */
   public static final int       DEFAULT_MAX_AGE_MILLISECS               = 1000 * 60 * 60 * 24;

   // member variables
   private volatile PlaylistStatus   status                               = PlaylistStatus.UNKNOWN;
   /**
    * Volatile because the worker thread assigns it while onStartCommand and onDestroy read it and
    * set its state from the main thread; savePlaylist also puts its saving loader here.
    */
   private volatile Playlist.PlaylistLoader   loader                      = null;
   /**
    * Assigned during an expand job so the main thread can cancel it mid-expansion; it keeps its
    * last value between intents.
    */
   private volatile Playlist.PlaylistExpander expander                    = null;
   /**
    * Set by a cancel request on the main thread and read by the load and expand branches after
    * their work returns.
    */
   private volatile boolean           cancelled                             = false;
   /**
    * Obtained in onCreate; every broadcast method uses it, which is fine because onHandleIntent
    * only runs after onCreate.
    */
   private LocalBroadcastManager      broadcastManager                      = null;
   /**
    * Static so it is shared with callers through the static accessors and kept across service
    * instances; successful load and expand broadcasts replace it.
    */
   private static Playlist            currentPlaylist                       = null;	

/*
 ********************************************************************************************************************************
 * call this to set the current playlist that this service should work with. 
 ********************************************************************************************************************************
 */
	static void setCurrentPlaylist(Playlist playlist)
	{
	   // Expand and save both read this playlist, so it has to be set before those intents are
	   // sent.
	   currentPlaylist = playlist;
	}

/*
 ********************************************************************************************************************************
 * call this to get the current playlist that this service is working with. 
 ********************************************************************************************************************************
 */
	static Playlist getCurrentPlaylist()
	{
	   // Returns whatever was last set here or left by a successful load or expansion, or null if
	   // nothing has been set.
	   return currentPlaylist;
	}

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   public Shoutcastradio_1581757603_5a749dffaf_PlaylistManager()
   {
      super(PLAYLIST_MANAGER_NAME);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   @Override
   public void onCreate ()
   {
      super.onCreate();
      // Created before any intent is handled, so the broadcast methods never see a null manager.
      broadcastManager = LocalBroadcastManager.getInstance(this);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   @Override
   public void onDestroy ()
   {
      /* cancel running jobs, but never an ongoing save */
      if (status != PlaylistStatus.SAVING)
      {
         // The loader is cancelled by setting its state directly, but not while saving, because
         // the loader field then holds the loader that is writing the file.
         if (loader != null && (loader.isPending() || loader.isRunning())) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
      // The expander is cancelled regardless of status, provided it is still pending or running.
      if (expander != null && (expander.isPending() || expander.isRunning())) expander.cancel();
      super.onDestroy();
   }

/*
 ********************************************************************************************************************************
 * cancel requests are handled here right away instead of being queued behind the running job.
 ********************************************************************************************************************************
 */
   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      // This runs on the main thread even while onHandleIntent is busy, so a cancel takes effect
      // during the running job rather than after it.
      if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
      {
         cancelled = true;
         if (loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
         if (expander != null) expander.cancel();
         // stopSelf asks the service to stop, and onDestroy then repeats the cancellation.
         stopSelf();
      }
      // The cancel intent is still queued through super, but onHandleIntent does nothing for it.
      return super.onStartCommand(intent, flags, startId);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   @Override
   protected void onHandleIntent (Intent intent)
   {
      final String     action;

      if (intent != null)
      {
         // The action is captured once here and compared by every later branch.
         if (ACTION_LOAD.equals(action = intent.getAction()))
         {
            final String fileName;
            final long   maxAgeMillisecs;

            // LOADING is stored first, so isLoading reports true for the whole job, including the
            // file-name check.
            setStatus(PlaylistStatus.LOADING);
            fileName = intent.getStringExtra(EXTRA_FILENAME);
            // Falls back to one day when the extra is missing; createLoadIntent always puts 0,
            // which turns the age check off.
            maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
            // A null or empty file name skips loading and ends in ERROR_LOADING with an error
            // broadcast.
            if (fileName != null && !"".equals(fileName))
            {
               final Playlist playlist;

               // loadPlaylist leaves FRESH, STALE, NOT_FOUND or ERROR_LOADING in the status, and
               // returns a playlist only in the FRESH case.
               playlist = loadPlaylist(fileName, maxAgeMillisecs);
               // Cancellation outranks a result. Because the fields persist between intents, an
               // expander cancelled during an earlier expand job also makes this load count as
               // cancelled.
               if (cancelled ||
                   (loader != null && loader.isCancelled()) ||
                   (expander != null && expander.isCancelled()))
               {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  // The error broadcast carries CANCELLED_LOADING and the file name.
                  broadcastError(fileName, null);
               }
               else if (playlist != null)
               {
                  // Besides sending the broadcast, this makes the loaded playlist the current one.
                  broadcastPlaylistLoaded(playlist, fileName);
               }
               else
               {
                  // Receivers read EXTRA_STATUS to tell a STALE file from a missing or unreadable
                  // one.
                  broadcastPlaylistNotLoaded(fileName);
               }
            }
            else
            {
               // An empty or missing file name is reported as a load error carrying whatever file
               // name was passed.
               setStatus(PlaylistStatus.ERROR_LOADING);
               broadcastError(fileName, null);
            }
         }
         else if (ACTION_EXPAND.equals(action))
         {
            Playlist            playlist;
            final Playlist      oldPlaylist;
            final String        fileName;
            final boolean       saveAfterExpanding;
            final int           filesResId;
            final int           titlesResId;
            final int           descriptionsResId;
            final int           trackTypesResId;
            final Resources     resources;
            final String []     files;
            final String []     titles;
            final String []     descriptions;
            final String []     trackTypes;
            String              oldPlaylistId;

            // While EXPANDING is stored, isExpanding, isLoading and isSaving all report true.
            setStatus(PlaylistStatus.EXPANDING);
            oldPlaylistId = "";
            // Expansion starts from the static current playlist; oldPlaylist keeps the original
            // for its id, its playback settings and the AudioService callback.
            oldPlaylist = playlist = currentPlaylist;
            if (oldPlaylist != null)
            {
               oldPlaylistId = oldPlaylist.id;
               // All four ids must be real string-array resources, because they go straight to
               // getStringArray.
               filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
               titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
               descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
               trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
               fileName = intent.getStringExtra(EXTRA_FILENAME);
               // A null file name passes this empty-string test, so a true flag with no name makes
               // savePlaylist report ERROR_SAVING.
               saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
               // A cancel received before this job began ends it here with CANCELLED_EXPANDING and
               // returns before the final status checks.
               if (cancelled)
               {
                  playlist = null;
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, oldPlaylist.id);
                  return;
               }
               else
               {
                  if (playlist != null)
                  {
                     if ((resources = getResources()) != null)
                     {
                        // The expander goes into the field before expansion starts, so
                        // onStartCommand or onDestroy can cancel it while expand runs.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                        if (expander != null)
                        {
                           // The arrays are handed to expand in the order files, titles,
                           // descriptions, track types.
                           files = resources.getStringArray(filesResId);
                           titles = resources.getStringArray(titlesResId);
                           descriptions = resources.getStringArray(descriptionsResId);
                           trackTypes = resources.getStringArray(trackTypesResId);
                           // Copies index, repeat, shuffle and position from the old playlist so
                           // playback resumes at the same point in the expanded one.
                           expander.currentIndex = oldPlaylist.currentIndex;
						   expander.repeat = oldPlaylist.repeat;
						   expander.shuffle = oldPlaylist.shuffle;
						   expander.position = oldPlaylist.position;
                           // The built playlist replaces the local reference, while oldPlaylist
                           // still points at the original.
                           playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                        else
                        {
                           playlist = null;
                        }
                     }
                     else
                     {
                        playlist = null;
                     }
                  }
               }
               // A cancellation during expand outranks a playlist that was built anyway.
               if (expander != null && expander.isCancelled())
               {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, oldPlaylistId);
               }
               else if (playlist != null)
               {
                  setStatus(PlaylistStatus.EXPANDED);
	              // AudioService gets the old playlist before the broadcast below swaps
	              // currentPlaylist to the new one.
	              AudioService.onPlaylistExpanded(oldPlaylist);
				  
				  // This broadcast also stores the expanded playlist as currentPlaylist.
				  broadcastPlaylistExpanded(playlist);
                  // Saving comes after the broadcast and moves the status on from EXPANDED to
                  // SAVING, then SAVED or ERROR_SAVING.
                  if (saveAfterExpanding) savePlaylist(playlist, fileName);
               }
               else
               {
                  setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, oldPlaylistId);
               }
            }
            else
            {
               // No current playlist was set, so there is neither an id nor a file name to report.
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, null);
            }
         }
         else if (ACTION_SAVE.equals(action))
         {
            final String fileName;

            // savePlaylist sets SAVING again, then ends in SAVED or ERROR_SAVING; a null current
            // playlist gives ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            fileName = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(currentPlaylist, fileName);
         }
         else if (ACTION_CANCEL.equals(action))
         {
            // handled in onStartCommand
         }
      }
   }

/*
 ********************************************************************************************************************************
 * loads a playlist; a maxAgeMillisecs above zero makes older files count as stale.
 ********************************************************************************************************************************
 */
   private Playlist loadPlaylist (String fileName, long maxAgeMillisecs)
   {
      Playlist       playlist;
      long           nowMillisecs;

      playlist = null;
	  loader = new Playlist.PlaylistLoader();
      if (loader != null)
      {
         try
         {
            // The clock is read before loading, and the file's age is measured from this moment.
            nowMillisecs = System.currentTimeMillis();
            loader.load(this, fileName);
            // A failed open leaves the playlist null and the status ERROR_LOADING.
            if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
            // After a cancelled or failed open, null is returned; only a failure sets a status.
            if (!loader.isCancelled() && !loader.hasFailed())
            {
               // Stale if the timestamp lies in the future or is older than the limit: with the
               // one-day default, a file stamped 90,000,000 ms ago gives STALE and null. A limit
               // of 0 skips the test.
               if (maxAgeMillisecs > 0L && 
                   ((nowMillisecs - loader.timestamp) < 0L || (nowMillisecs - loader.timestamp) > maxAgeMillisecs))
               {
                  setStatus(PlaylistStatus.STALE);
               }
               else
               {
				  // Only a fresh file is turned into a playlist; AudioService hears about it
				  // before onHandleIntent sends the broadcast.
				  playlist = loader.getPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
	              AudioService.onPlaylistLoaded(playlist);
               }
            }
         }
         catch (FileNotFoundException e)
         {
            // A missing file gets its own NOT_FOUND status rather than ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
         }
         catch (IOException e)
         {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
         }
      }
      // Null for every outcome except FRESH.
      return playlist;
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   private void savePlaylist (Playlist playlist, String fileName)
   {
      // A null playlist, or a null or empty file name, goes straight to the error tail.
      if (playlist != null && fileName != null && !"".equals(fileName))
      {
         setStatus(PlaylistStatus.SAVING);
         // Reusing the loader field is why onDestroy leaves the loader alone while the status is
         // SAVING.
         loader = new Playlist.PlaylistLoader(playlist);
         if (loader == null) return;
         try
         {
            loader.save(this, fileName);
            // SAVED is stored only after save returns without throwing.
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(fileName);
            // Returning here skips the shared error handling below.
            return;
         }
         catch (IOException e)
         {
            // forward to code below
            e.printStackTrace();
         }
      }
      // Reached both for invalid arguments and for an IOException during save.
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(fileName, null);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   private void setStatus (PlaylistStatus status)
   {
      // The in-memory copy is read by onDestroy and by the broadcasts' EXTRA_STATUS.
      this.status = status;
      // Persisted so components outside this service can read the state through readStatus.
      saveStatus(PREFS_KEY_STATUS, status);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   private void saveStatus (String key, PlaylistStatus value)
   {
      final SharedPreferences        sharedPrefs;
      final SharedPreferences.Editor editor;

      if ((sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) != null &&
          (editor = sharedPrefs.edit()) != null)
      {
         editor.putString(key, value.name());
         // commit writes synchronously, so the status is stored before the caller goes on to
         // broadcast.
         editor.commit();
      }
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   static PlaylistStatus readStatus (ContextWrapper context)
   {
      final SharedPreferences sharedPrefs;
      PlaylistStatus result = PlaylistStatus.UNKNOWN;

      if ((sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) != null &&
          sharedPrefs.contains(PREFS_KEY_STATUS))
      {
         // The stored enum name is parsed back with valueOf; a missing key or missing preferences
         // leave UNKNOWN.
         result = PlaylistStatus.valueOf(sharedPrefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
      }
      return result;
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   static boolean isExpanding (ContextWrapper context)
   {
      // Reads the persisted status, so it works from any context without a reference to the
      // service.
      return readStatus(context) == PlaylistStatus.EXPANDING;
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   static boolean isLoading (ContextWrapper context)
   {
      PlaylistStatus status;

      status = readStatus(context);
      // EXPANDING counts as loading as well.
      return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   static boolean isSaving (ContextWrapper context)
   {
      PlaylistStatus status;

      status = readStatus(context);
      // EXPANDING counts as saving as well.
      return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
   }

/*
 ********************************************************************************************************************************
 * creates a load intent without an age limit.
 ********************************************************************************************************************************
 */
   static Intent createLoadIntent (Context context, String fileName)
   {
      final Intent intent;

      // Explicit intent aimed at this service with the load action.
      intent = new Intent(ACTION_LOAD, null, context, Shoutcastradio_1581757603_5a749dffaf_PlaylistManager.class);
      intent.putExtra(EXTRA_FILENAME, fileName);
      // A zero age limit disables the staleness check, so the file is accepted however old;
      // without this extra the one-day default would apply.
      intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
      return intent;
   }

/*
 ********************************************************************************************************************************
 * Notify other components that a playlist has been loaded.
 ********************************************************************************************************************************
 */
   private void broadcastPlaylistLoaded (Playlist playlist, String fileName)
   {
      final Intent intent;

      if (playlist != null)
      {
         intent = new Intent();
		 intent.setAction(BROADCAST_PLAYLIST_LOADED).addCategory(Intent.CATEGORY_DEFAULT);
		 // currentPlaylist is replaced before sending, so receivers calling getCurrentPlaylist see
		 // the new playlist.
		 currentPlaylist = playlist;
		 intent.putExtra(EXTRA_FILENAME, fileName);
		 intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		 broadcastManager.sendBroadcast(intent);
      }
   }
   
/*
 ********************************************************************************************************************************
 * Notify other components that a playlist has not been loaded.
 ********************************************************************************************************************************
 */
   private void broadcastPlaylistNotLoaded (String fileName)
   {
      final Intent intent;

      intent = new Intent();
	  intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED).addCategory(Intent.CATEGORY_DEFAULT);
	  // Carries the status loadPlaylist left behind, for example STALE or NOT_FOUND.
	  intent.putExtra(EXTRA_STATUS, status.name());
	  intent.putExtra(EXTRA_FILENAME, fileName);
	  broadcastManager.sendBroadcast(intent);
   }
   
/*
 ********************************************************************************************************************************
 * Notify other components that a playlist has been expanded.
 ********************************************************************************************************************************
 */
   private void broadcastPlaylistExpanded (Playlist playlist)
   {
	   final Intent intent;
	   
	   if (playlist != null)
	   {
		   intent = new Intent();
		   intent.setAction(BROADCAST_PLAYLIST_EXPANDED).addCategory(Intent.CATEGORY_DEFAULT);
		   // The expanded playlist becomes current before receivers are told its id.
		   currentPlaylist = playlist;
		   intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		   broadcastManager.sendBroadcast(intent);
	   }
   }
   
/*
 ********************************************************************************************************************************
 * Notify other components that a playlist has been saved.
 ********************************************************************************************************************************
 */
   private void broadcastPlaylistSaved (String fileName)
   {
      final Intent intent;

      intent = new Intent();
	  // Sent only after SAVED has been stored, so readStatus already reports SAVED when this
	  // arrives.
	  intent.setAction(BROADCAST_PLAYLIST_SAVED).addCategory(Intent.CATEGORY_DEFAULT);
	  intent.putExtra(EXTRA_FILENAME, fileName);
	  broadcastManager.sendBroadcast(intent);
   }
   
/*
 ********************************************************************************************************************************
 * Notify other components that an error occurred.
 ********************************************************************************************************************************
 */
   private void broadcastError (String fileName, String playlistId)
   {
      final Intent intent;

      intent = new Intent();
	  intent.setAction(BROADCAST_ERROR).addCategory(Intent.CATEGORY_DEFAULT);
	  // The status is read at send time, for example CANCELLED_EXPANDING or ERROR_SAVING.
	  intent.putExtra(EXTRA_STATUS, status.name());
	  // Each extra is added only when given: load and save errors carry the file name, expand
	  // errors the playlist id.
	  if (fileName != null) intent.putExtra(EXTRA_FILENAME, fileName);
	  if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
	  broadcastManager.sendBroadcast(intent);
   }

/*
 ********************************************************************************************************************************
 *
 ********************************************************************************************************************************
 */
   public static String getActionPrefix ()
   {
      // Prefix that every action and broadcast string of this service starts with.
      return ACTION_PREFIX;
   }

}

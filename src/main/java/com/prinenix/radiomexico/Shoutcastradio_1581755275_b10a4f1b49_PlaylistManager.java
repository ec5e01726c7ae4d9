/*
 * An IntentService that loads, expands and saves a playlist on its worker thread, one queued
 * intent at a time, and reports each outcome by local broadcast. onHandleIntent picks the job by
 * action: LOAD reads a file through PlaylistLoader and checks its age, EXPAND builds a fuller
 * playlist from four string-array resources through PlaylistExpander, and SAVE writes the current
 * playlist out. The static loadedPlaylist holds the shared result; LOAD and EXPAND replace it, and
 * SAVE writes it. Each step records a PlaylistStatus both in a field and in private
 * SharedPreferences, so static helpers such as isLoadingOrExpanding can query it from elsewhere. A
 * CANCEL action is handled on the main thread and marks the running loader and expander cancelled.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.prinenix.radiomexico.Playlist.PlaylistExpander;
import com.prinenix.radiomexico.Playlist.PlaylistLoader;
import com.prinenix.radiomexico.Playlist.PlaylistLoader.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Shoutcastradio_1581755275_b10a4f1b49_PlaylistManager extends IntentService
{
   /**
    * Volatile because onStartCommand and onDestroy read and cancel these on the main thread while
    * onHandleIntent creates and uses them on the worker thread.
    */
   private volatile PlaylistExpander expander;
   private volatile PlaylistLoader loader;
   /**
    * Static so other components can read the current playlist through getCurrentPlaylist without
    * binding. LOAD and EXPAND replace it.
    */
   private static Playlist loadedPlaylist;
   private LocalBroadcastManager broadcastManager;
   /**
    * Last status set; broadcastError and the PLAYLIST_NOT_LOADED broadcast send its name as the
    * STATUS extra, so it must be set before those broadcasts go out.
    */
   private volatile PlaylistStatus status;
   /**
    * Set only by a CANCEL intent and not cleared afterwards, so any LOAD or EXPAND that this
    * instance handles later ends as cancelled.
    */
   private volatile boolean cancelled;
   /**
    * Prefix of the action and broadcast strings used below; the extra keys use a different prefix.
    */
   public static String getActionPrefix()
   {
      return "com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.";
   }
   /**
    * No synchronization: a reader sees whatever the worker thread last assigned.
    */
   static void setCurrentPlaylist(Playlist playlist)
   {
      loadedPlaylist = playlist;
   }
   static Playlist getCurrentPlaylist()
   {
      return loadedPlaylist;
   }
   public Shoutcastradio_1581755275_b10a4f1b49_PlaylistManager()
   {
      super("Shoutcastradio_1581755275_b10a4f1b49_PlaylistManager");
      // UNKNOWN matches what readStatus returns when nothing is stored yet.
      status = PlaylistStatus.UNKNOWN;
   }
   public void onCreate()
   {
      super.onCreate();
      // onCreate runs before any intent is delivered, so every broadcast below can rely on
      // broadcastManager.
      broadcastManager = LocalBroadcastManager.getInstance(this);
   }
   public void onDestroy()
   {
      // A loader that is saving is left alone so the write can finish; otherwise a pending or
      // running loader is marked cancelled.
      if (status != PlaylistStatus.SAVING && loader != null)
      {
         if (!loader.isPending())
         {
            if (loader.isRunning())
            {
               loader.state = LoaderState.CANCELLED;
            }
         }
         else
         {
            loader.state = LoaderState.CANCELLED;
         }
      }
      // Only a pending or running expander is cancelled; a finished one is left as it is.
      if (expander != null && (expander.isPending() || expander.isRunning()))
      {
         expander.cancel();
      }
      super.onDestroy();
   }
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      // onStartCommand runs on the main thread before the intent is queued, so CANCEL acts at once
      // instead of waiting behind the running job. The CANCEL intent is still passed to super and
      // queued, but no branch of onHandleIntent matches it.
      if (intent != null && "com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.action.CANCEL".equals(intent.getAction()))
      {
         cancelled = true;
         if (loader != null)
         {
            loader.state = LoaderState.CANCELLED;
         }
         if (expander != null)
         {
            expander.cancel();
         }
         // Stopping the service leads to onDestroy, which repeats the cancellation checks.
         this.stopSelf();
      }
      return super.onStartCommand(intent, flags, startId);
   }
   protected void onHandleIntent(Intent intent)
   {
      if (intent != null)
      {
         String action = intent.getAction();
         if ("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.action.LOAD".equals(action))
         {
            this.setStatus(PlaylistStatus.LOADING);
            String fileName = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
            // Without the extra, the maximum age is 86400000 ms, i.e. 24 hours; a value of zero or
            // less turns the age check off in loadPlaylist.
            long maxAgeMillis = intent.getLongExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            // A null or empty file name skips loading and reports ERROR_LOADING.
            if (fileName != null && !"".equals(fileName))
            {
               Playlist playlist = this.loadPlaylist(fileName, maxAgeMillis);
               // Cancellation is checked after loading returns and wins even if a playlist came
               // back.
               if (this.cancelled || this.loader != null && this.loader.isCancelled() || this.expander != null && this.expander.isCancelled())
               {
                  this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                  this.broadcastError(fileName, null);
                  return;
               }
               if (playlist != null)
               {
                  if (playlist != null)
                  {
                     Intent loadedIntent = new Intent();
                     loadedIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.broadcast.PLAYLIST_LOADED");
                     loadedIntent.addCategory("android.intent.category.DEFAULT");
                     // Set before the intent goes out, so receivers that call getCurrentPlaylist
                     // see the new playlist.
                     loadedPlaylist = playlist;
                     loadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", fileName);
                     loadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                     this.broadcastManager.sendBroadcast(loadedIntent);
                  }
                  return;
               }
               // Reached when loadPlaylist returned null; STATUS carries the reason it set, such
               // as STALE, NOT_FOUND or ERROR_LOADING.
               Intent notLoadedIntent = new Intent();
               notLoadedIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
               notLoadedIntent.addCategory("android.intent.category.DEFAULT");
               notLoadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
               notLoadedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", fileName);
               this.broadcastManager.sendBroadcast(notLoadedIntent);
               return;
            }
            this.setStatus(PlaylistStatus.ERROR_LOADING);
            this.broadcastError(fileName, null);
            return;
         }
         if ("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.action.EXPAND".equals(action))
         {
            this.setStatus(PlaylistStatus.EXPANDING);
            Playlist current = loadedPlaylist;
            if (current != null)
            {
               String playlistId = current.id;
               // The four resource ids default to 0, which is no valid resource, so getStringArray
               // would throw Resources.NotFoundException; callers must supply all four.
               int filesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID", 0);
               int titlesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID", 0);
               int descriptionsResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               int trackTypesResId = intent.getIntExtra("com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
               String fileName = intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME");
               boolean saveAfterExpanding;
               // A null file name still passes this test, since "".equals(null) is false, so with
               // the flag set savePlaylist gets null and reports ERROR_SAVING.
               if (!"".equals(fileName) && intent.getBooleanExtra("com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
               {
                  saveAfterExpanding = true;
               }
               else
               {
                  saveAfterExpanding = false;
               }
               Playlist expanded;
               // Catches a CANCEL that arrived before the expansion started.
               if (this.cancelled)
               {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, current.id);
                  expanded = null;
                  return;
               }
               else if (current != null)
               {
                  Resources resources = this.getResources();
                  if (resources != null)
                  {
                     // Stored in the field before expand runs so that CANCEL and onDestroy can
                     // reach it during the work.
                     this.expander = new PlaylistExpander(current.id, current.title);
                     if (this.expander != null)
                     {
                        String[] files = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titlesResId);
                        String[] descriptions = resources.getStringArray(descriptionsResId);
                        String[] trackTypes = resources.getStringArray(trackTypesResId);
                        PlaylistExpander playlistExpander = this.expander;
                        // Carries the current playlist's metadata onto the result; id and title
                        // went in through the constructor.
                        playlistExpander.description = current.description;
                        playlistExpander.genre = current.genre;
                        playlistExpander.category = current.category;
                        playlistExpander.language = current.language;
                        // The four arrays are passed to expand together, and build returns the new
                        // playlist.
                        expanded = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                     }
                     else
                     {
                        expanded = null;
                     }
                  }
                  else
                  {
                     expanded = null;
                  }
               }
               else
               {
                  expanded = null;
               }
               // A cancellation during expand discards the result.
               if (this.expander != null && this.expander.isCancelled())
               {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, playlistId);
                  return;
               }
               if (expanded != null)
               {
                  this.setStatus(PlaylistStatus.EXPANDED);
                  // AudioService receives current, the playlist as it was before expansion, and is
                  // called before loadedPlaylist is replaced.
                  AudioService.onPlaylistExpanded(current);
                  if (expanded != null)
                  {
                     Intent expandedIntent = new Intent();
                     expandedIntent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                     expandedIntent.addCategory("android.intent.category.DEFAULT");
                     // Replaced before the broadcast, as in LOAD, so receivers calling
                     // getCurrentPlaylist see the expanded playlist.
                     loadedPlaylist = expanded;
                     expandedIntent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                     this.broadcastManager.sendBroadcast(expandedIntent);
                  }
                  if (saveAfterExpanding)
                  {
                     // Saving runs within this same call, so the status moves from EXPANDED to
                     // SAVING and then SAVED or ERROR_SAVING.
                     this.savePlaylist(expanded, fileName);
                     return;
                  }
               }
               else
               {
                  this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                  this.broadcastError(null, playlistId);
               }
               return;
            }
            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
            this.broadcastError(null, null);
            return;
         }
         if ("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.action.SAVE".equals(action))
         {
            this.setStatus(PlaylistStatus.SAVING);
            // A null loadedPlaylist or a missing file name makes savePlaylist report ERROR_SAVING.
            this.savePlaylist(loadedPlaylist, intent.getStringExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME"));
            return;
         }
      }
   }
   /**
    * Returns a playlist only when the load neither failed nor was cancelled and the data is fresh;
    * otherwise it returns null and leaves the reason in status.
    */
   private Playlist loadPlaylist(String fileName, long maxAgeMillis)
   {
      // Assigned to the field first so CANCEL and onDestroy can mark it cancelled while load runs.
      this.loader = new PlaylistLoader();
      if (this.loader != null)
      {
         try
         {
            // Taken before the load, so time spent loading does not count towards the age.
            long now = System.currentTimeMillis();
            this.loader.load(this, fileName);
            if (this.loader.hasFailed()) this.setStatus(PlaylistStatus.ERROR_LOADING);
            if (!this.loader.isCancelled() && !this.loader.hasFailed())
            {
               long age = now - this.loader.timestamp;
               // Example: maxAgeMillis 86400000 and a timestamp 90000000 ms before now give age
               // 90000000, which is over the limit, so the result is STALE. A timestamp in the
               // future gives a negative age and is also STALE.
               if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis))
               {
                  this.setStatus(PlaylistStatus.STALE);
               }
               else
               {
                  Playlist playlist = this.loader.getPlaylist(this);
                  this.setStatus(PlaylistStatus.FRESH);
                  AudioService.onPlaylistLoaded(playlist);
                  return playlist;
               }
            }
         }
         catch (FileNotFoundException e)
         {
            this.setStatus(PlaylistStatus.NOT_FOUND);
         }
         catch (IOException e)
         {
            e.printStackTrace();
            this.setStatus(PlaylistStatus.ERROR_LOADING);
         }
      }
      return null;
   }
   /**
    * Writes the playlist through a new PlaylistLoader wrapping it; on success broadcasts
    * PLAYLIST_SAVED, otherwise ERROR_SAVING with the file name.
    */
   private void savePlaylist(Playlist playlist, String fileName)
   {
      if (playlist != null && fileName != null && !"".equals(fileName))
      {
         // SAVING tells onDestroy not to cancel this loader.
         this.setStatus(PlaylistStatus.SAVING);
         this.loader = new PlaylistLoader(playlist);
         if (this.loader == null)
         {
            return;
         }
         try
         {
            this.loader.save(this, fileName);
            this.setStatus(PlaylistStatus.SAVED);
            this.broadcastSaved(fileName);
            return;
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      // Reached on a null playlist, a null or empty file name, or a failed write.
      this.setStatus(PlaylistStatus.ERROR_SAVING);
      this.broadcastError(fileName, null);
   }
   /**
    * Updates the in-memory status and the stored copy together, so readStatus in other components
    * matches this service.
    */
   private void setStatus(PlaylistStatus newStatus)
   {
      this.status = newStatus;
      this.storeStatus("STATUS", newStatus);
   }
   private void storeStatus(String key, PlaylistStatus value)
   {
      SharedPreferences preferences = this.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager", Context.MODE_PRIVATE);
      if (preferences != null)
      {
         SharedPreferences.Editor editor = preferences.edit();
         if (editor != null)
         {
            editor.putString(key, value.name());
            // commit writes synchronously, so the status is stored before the next step; this runs
            // on the worker thread.
            editor.commit();
         }
      }
   }
   /**
    * Returns UNKNOWN when no status has been stored; otherwise the last stored value, which stays
    * after the service stops.
    */
   static PlaylistStatus readStatus(ContextWrapper wrapper)
   {
      PlaylistStatus result = PlaylistStatus.UNKNOWN;
      SharedPreferences preferences = wrapper.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager", Context.MODE_PRIVATE);
      if (preferences != null && preferences.contains("STATUS"))
      {
         result = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
      return result;
   }
   static boolean isExpanding(ContextWrapper wrapper)
   {
      // These checks read the stored status, not the field, so they work without a reference to
      // the service.
      return readStatus(wrapper) == PlaylistStatus.EXPANDING;
   }
   static boolean isLoadingOrExpanding(ContextWrapper wrapper)
   {
      PlaylistStatus current = readStatus(wrapper);
      return current == PlaylistStatus.LOADING || current == PlaylistStatus.EXPANDING;
   }
   static boolean isSavingOrExpanding(ContextWrapper wrapper)
   {
      PlaylistStatus current = readStatus(wrapper);
      return current == PlaylistStatus.SAVING || current == PlaylistStatus.EXPANDING;
   }
   static Intent createLoadIntent(Context context, String fileName)
   {
      Intent intent = new Intent("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.action.LOAD", null, context, Shoutcastradio_1581755275_b10a4f1b49_PlaylistManager.class);
      intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", fileName);
      // Max age 0 disables the age check, so a load started from this intent never ends as STALE.
      intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
      return intent;
   }
   /**
    * Sent after a successful save, with the file name that was written.
    */
   private void broadcastSaved(String fileName)
   {
      Intent intent = new Intent();
      intent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.broadcast.PLAYLIST_SAVED");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", fileName);
      this.broadcastManager.sendBroadcast(intent);
   }
   private void broadcastError(String fileName, String playlistId)
   {
      Intent intent = new Intent();
      intent.setAction("com.prinenix.radiomexico.Shoutcastradio_1581755275_b10a4f1b49.PlaylistManager.broadcast.ERROR");
      intent.addCategory("android.intent.category.DEFAULT");
      // STATUS is always sent; FILENAME and PLAYLIST_ID are added only when not null.
      intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.STATUS", status.name());
      if (fileName != null)
      {
         intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.FILENAME", fileName);
      }
      if (playlistId != null)
      {
         intent.putExtra("com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      }
      this.broadcastManager.sendBroadcast(intent);
   }
}

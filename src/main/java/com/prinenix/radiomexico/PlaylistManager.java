/*
 * Loads, expands and saves playlists on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome through local broadcasts. onHandleIntent branches on the action.
 * LOAD reads a stored playlist through PlaylistLoader and checks its age, EXPAND builds a fuller
 * playlist from four string-array resources through PlaylistExpander, and SAVE writes the shared
 * current playlist to a file. The static current playlist is shared by all instances and is
 * replaced whenever a loaded or expanded broadcast is sent. Every status change is also written to
 * SharedPreferences, so the static helpers can read it without a service instance.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.prinenix.radiomexico.Playlist.PlaylistExpander;
import com.prinenix.radiomexico.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PlaylistManager extends IntentService {
  /**
   * Shared by all service instances and callers. It is set just before the loaded and expanded
   * broadcasts, and it is the input that EXPAND and SAVE read, so one of those must run before
   * them.
   */
  private static Playlist currentPlaylist = null;

  public PlaylistManager() {
    // The string passed to super names the worker thread that runs onHandleIntent.
    super("Shoutcastradio_1581755689_aace31129b_PlaylistManager");
  }

  static void setCurrentPlaylist(Playlist aNewPlaylist) {
    currentPlaylist = aNewPlaylist;
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * These fields are volatile because the worker thread writes them while onStartCommand and
   * onDestroy read or cancel them on the main thread.
   */
  private volatile PlaylistLoader playlistCache = null;
  private volatile PlaylistExpander playlistExpander = null;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Set only by a CANCEL intent and never reset while this instance lives.
   */
  private volatile boolean cancelled = false;

  private LocalBroadcastManager broadcastManager = null;

  // Actions
  public static String getActionPrefix() {
    return "com.prinenix.radiomexico.Shoutcastradio_1581755689_aace31129b.PlaylistManager.";
  }
  public static String ACTION_LOAD = getActionPrefix() + "action.LOAD"; // expects extra for max age
  public static String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
  public static String ACTION_SAVE = getActionPrefix() + "action.SAVE";
  public static String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

  // Broadcasts
  static String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
  static String BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
  static String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
  static String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
  static String BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";

  // Extras
  public static String EXTRA_FILENAME = "com.prinenix.radiomexico.PlaylistManager.extra.FILENAME";
  public static String EXTRA_FILES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.FILES_RES_ID";
  public static String EXTRA_TITLES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TITLES_RES_ID";
  public static String EXTRA_DESCRIPTIONS_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  public static String EXTRA_TRACK_TYPES_RES_ID = "com.prinenix.radiomexico.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  public static String EXTRA_MAX_AGE_MILLISECS = "com.prinenix.radiomexico.PlaylistManager.extra.MAX_AGE_MILLISECS";
  public static String EXTRA_SAVE_AFTER_EXPANDING = "com.prinenix.radiomexico.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
  public static String EXTRA_PLAYLIST_ID = "com.prinenix.radiomexico.PlaylistManager.extra.PLAYLIST_ID";
  public static String EXTRA_STATUS = "com.prinenix.radiomexico.PlaylistManager.extra.STATUS";

  @Override
  public void onCreate() {
    super.onCreate();
    // The manager is obtained here, before any intent reaches onHandleIntent, since every send
    // helper uses it.
    broadcastManager = LocalBroadcastManager.getInstance(PlaylistManager.this);
  }

  @Override
  public void onDestroy() {
    // A loader used for saving is left alone so a write is not cut short, while a pending or
    // running load is marked cancelled by setting its state directly.
    if ((status != PlaylistStatus.SAVING) && (playlistCache != null) &&
            (playlistCache.isPending() || playlistCache.isRunning()))
      playlistCache.state = PlaylistLoader.LoaderState.CANCELLED;

    if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
      playlistExpander.cancel();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
    if ((aIntent != null) && PlaylistManager.ACTION_CANCEL.equals(aIntent.getAction())) {
      // Flag the cancellation so that any intent handled later by this instance stops,
      // and cancel the running load or expansion right away.
      cancelled = true;

      if (playlistCache != null) {
        playlistCache.state = PlaylistLoader.LoaderState.CANCELLED;
      }

      if (playlistExpander != null) {
        playlistExpander.cancel();
      }

      stopSelf();
    }

    // super still queues the CANCEL intent, and it later reaches onHandleIntent, where no branch
    // matches it.
    return super.onStartCommand(aIntent, aFlags, aStartId);
  }

  @Override
  protected void onHandleIntent(Intent aIntent) {
    if (aIntent != null) {
      String action = aIntent.getAction();

      if (ACTION_LOAD.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        String filename = aIntent.getStringExtra(EXTRA_FILENAME);
        // If the extra is absent, the maximum age defaults to one day; zero or a negative value
        // turns the age check off.
        long maxAge = aIntent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

        // A null or empty filename fails at once; sendErrorBroadcast then omits the filename extra
        // when it is null.
        if ((filename == null) || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          sendErrorBroadcast(filename, null);
          return;
        }

        // loadPlaylist leaves the status at FRESH, STALE, NOT_FOUND or ERROR_LOADING, or leaves it
        // at LOADING when the loader was cancelled.
        Playlist playlist = loadPlaylist(filename, maxAge);

        // Stop here if the load or an expansion was cancelled meanwhile
        if (cancelled || ((playlistCache != null) && playlistCache.isCancelled())
            || ((playlistExpander != null) && playlistExpander.isCancelled()))    {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          sendErrorBroadcast(filename, null);
          return;
        }

        if (playlist != null) {
          sendLoadedBroadcast(filename, playlist);
        } else {
          // The status extra lets receivers tell a STALE playlist apart from NOT_FOUND or
          // ERROR_LOADING, because all three reach this branch with a null playlist.
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
          broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          broadcastIntent.putExtra(EXTRA_STATUS, status.name());
          broadcastIntent.putExtra(EXTRA_FILENAME, filename);
          broadcastManager.sendBroadcast(broadcastIntent);
        }
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion starts from the static current playlist, so a successful LOAD or a
        // setCurrentPlaylist call must come first.
        Playlist playlist = PlaylistManager.currentPlaylist;

        if (playlist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          sendErrorBroadcast(null, null);
          return;
        }
        
        String playlistID = playlist.id;
        // An absent id stays 0, which Resources.getStringArray rejects with NotFoundException, so
        // callers must supply all four ids.
        int files_res_id = aIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        int titles_res_id = aIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        int descriptions_res_id = aIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        int trackTypes_res_id = aIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

        // We require a filename in order to save
        String filename = aIntent.getStringExtra(EXTRA_FILENAME);
        // An empty filename never saves. A null filename still passes this test, and savePlaylist
        // later rejects it with ERROR_SAVING.
        boolean saveAfterExpanding = !"".equals(filename)
                && aIntent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

        Playlist expandedPlaylist = null;

        if (cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          sendErrorBroadcast(null, playlist.id);
          return;
        } else if (playlist != null) {
          Resources resources = getResources();
          if (resources != null) {
            // The expander gets the id and title, then copies author, description, image and genre
            // from the current playlist, so the built playlist keeps that metadata.
            playlistExpander = new PlaylistExpander(playlist.id, playlist.title);
            if (playlistExpander != null) {
              String[] files = resources.getStringArray(files_res_id);
              String[] titles = resources.getStringArray(titles_res_id);
              String[] descriptions = resources.getStringArray(descriptions_res_id);
              String[] trackTypes = resources.getStringArray(trackTypes_res_id);

              playlistExpander.author = playlist.author;
              playlistExpander.description = playlist.description;
              playlistExpander.imageUrl = playlist.imageUrl;
              playlistExpander.genre = playlist.genre;
              expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
            }
          }
        }

        // Stop here if the expansion was cancelled meanwhile
        if ((playlistExpander != null) && playlistExpander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          sendErrorBroadcast(null, playlistID);
          return;
        }

        if (expandedPlaylist != null) {
          setStatus(PlaylistStatus.EXPANDED);
          // AudioService receives the playlist from before expansion; the broadcast below then
          // installs the expanded one as current.
          AudioService.onPlaylistExpanded(playlist);

          if (expandedPlaylist != null) {
            sendExpandedBroadcast(filename, expandedPlaylist);
          }

          // savePlaylist moves the status on to SAVED or ERROR_SAVING, so after a save the stored
          // status is no longer EXPANDED.
          if (saveAfterExpanding)
            savePlaylist(expandedPlaylist, filename);
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          sendErrorBroadcast(null, playlistID);
        }
      } else if (ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        Playlist playlist = PlaylistManager.currentPlaylist;
        String filename = aIntent.getStringExtra(EXTRA_FILENAME);
        // If the current playlist or the filename is null, savePlaylist records ERROR_SAVING and
        // broadcasts an error.
        savePlaylist(playlist, filename);
      }
    }
  }

  private Playlist loadPlaylist(String aFilename, long aMaxAgeMilliSecs) {
    Playlist playlist = null;

    // Each load gets a new loader stored in the field, so onStartCommand and onDestroy can cancel
    // this exact load.
    playlistCache = new PlaylistLoader();
    if (playlistCache != null) {
      try {
        playlist = null;
        // The time is taken before loading, so time spent reading the file does not count toward
        // the age.
        final long now = System.currentTimeMillis();
        playlistCache.load(PlaylistManager.this, aFilename);
        if (playlistCache.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);

        // Check if we were cancelled while we were loading
        if (playlistCache.isCancelled() || playlistCache.hasFailed()) {
          // A cancel sets no status here; the caller tells it apart by asking the loader.
          return null;
        }

        // For example, with a one-day limit of 86,400,000 ms and a timestamp two days old, age is
        // 172,800,000, so the status is STALE and null is returned. A timestamp in the future
        // gives a negative age and is also stale.
        final long age = (now - playlistCache.timestamp);

        if ((aMaxAgeMilliSecs > 0) && ((age < 0) || (age > aMaxAgeMilliSecs))) {
          setStatus(PlaylistStatus.STALE);
        } else {
          // Only a fresh playlist is built and passed to AudioService; the caller then broadcasts
          // it and makes it current.
          playlist = playlistCache.getPlaylist(PlaylistManager.this);
          setStatus(PlaylistStatus.FRESH);
          AudioService.onPlaylistLoaded(playlist);
        }
      } catch (FileNotFoundException e) {
        // This catch comes before the IOException one because FileNotFoundException is a subclass
        // and would otherwise be caught there.
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  private void savePlaylist(Playlist aPlaylist, String aFilename) {
    if ((aPlaylist == null) || (aFilename == null) || "".equals(aFilename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      sendErrorBroadcast(aFilename, null);
      return;
    }

    setStatus(PlaylistStatus.SAVING);

    // The field now holds a saving loader. Because the status is SAVING, onDestroy does not cancel
    // it, while a CANCEL intent still marks it cancelled.
    playlistCache = new PlaylistLoader(aPlaylist);

    if (playlistCache != null) {
      try {
        playlistCache.save(PlaylistManager.this, aFilename);
        setStatus(PlaylistStatus.SAVED);
        sendSavedBroadcast(aFilename);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(aFilename, null);
      }
    }
  }

  // Keep the status in this instance and also in SharedPreferences,
  // so that it can be read from outside the service.
  private void setStatus(PlaylistStatus aStatus) {
    // The field is kept as well because the error and not-loaded broadcasts read it for their
    // status extra.
    status = aStatus;
    saveStatusPref("STATUS", aStatus);
  }

  // Stores the status under the given key
  private void saveStatusPref(String key, PlaylistStatus aStatus) {
    SharedPreferences sp = getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755689_aace31129b.PlaylistManager", Context.MODE_PRIVATE);

    if (sp != null) {
      SharedPreferences.Editor editor = sp.edit();

      if (editor != null) {
        editor.putString(key, aStatus.name());
        // commit writes synchronously, so the new status is stored before any broadcast that
        // follows.
        editor.commit();
      }
    }
  }

  // Reads the last saved PlaylistManager status
  static PlaylistStatus getStatus(final ContextWrapper aContext) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;

    final SharedPreferences sp = aContext.getSharedPreferences("com.prinenix.radiomexico.Shoutcastradio_1581755689_aace31129b.PlaylistManager", Context.MODE_PRIVATE);
    String key = "STATUS";

    if ((sp != null) && sp.contains(key)) {
      // A stored name that matches no PlaylistStatus constant makes valueOf throw
      // IllegalArgumentException.
      status = PlaylistStatus.valueOf(sp.getString(key, PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  /**
   * Like the two helpers below, this reads the persisted status, which keeps its last value after
   * the service has stopped.
   */
  static boolean isExpanding(final ContextWrapper aContext) {
    final PlaylistStatus status = getStatus(aContext);
    return ((status == PlaylistStatus.EXPANDING));
  }

  static boolean isLoadingOrExpanding(final ContextWrapper aContext) {
    final PlaylistStatus status = getStatus(aContext);
    return ((status == PlaylistStatus.LOADING)
            || (status == PlaylistStatus.EXPANDING));
  }
  
  static boolean isSavingOrExpanding(final ContextWrapper aContext) {
    final PlaylistStatus status = getStatus(aContext);
    return ((status == PlaylistStatus.SAVING)
            || (status == PlaylistStatus.EXPANDING));
  }
  
  // Creates an intent that can be sent to the PlaylistManager Intent Service using Context.startService(...).
  static Intent createLoadIntent(Context aContext, String aFilename) {
    Intent loadIntent = new Intent(ACTION_LOAD, null, aContext, PlaylistManager.class);
    loadIntent.putExtra(EXTRA_FILENAME, aFilename);
    // A max age of 0 turns the staleness check off, so any stored playlist that loads without
    // error is FRESH.
    loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    return loadIntent;
  }
  
  private void sendSavedBroadcast(String aFilename) {
    Intent savedIntent = new Intent();
    savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    savedIntent.putExtra(EXTRA_FILENAME, aFilename);
    broadcastManager.sendBroadcast(savedIntent);
  }

  private void sendErrorBroadcast(String aFilename, String aPlaylistID) {
    Intent errorIntent = new Intent();
    errorIntent.setAction(BROADCAST_ERROR);
    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // The status comes from the field, so callers call setStatus before this to report the right
    // failure.
    errorIntent.putExtra(EXTRA_STATUS, status.name());

    if (aFilename != null) {
      errorIntent.putExtra(EXTRA_FILENAME, aFilename);
    }
    
    if (aPlaylistID != null) {
      errorIntent.putExtra(EXTRA_PLAYLIST_ID, aPlaylistID);
    }

    broadcastManager.sendBroadcast(errorIntent);
  }

  private void sendLoadedBroadcast(String aFilename, Playlist aPlaylist) {
    Intent loadedIntent = new Intent();
    loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // The playlist becomes current before sending, so receivers that call getCurrentPlaylist see
    // the new one.
    PlaylistManager.setCurrentPlaylist(aPlaylist);
    loadedIntent.putExtra(EXTRA_FILENAME, aFilename);
    loadedIntent.putExtra(EXTRA_PLAYLIST_ID, aPlaylist.id);
    broadcastManager.sendBroadcast(loadedIntent);
  }
  
  private void sendExpandedBroadcast(String aFilename, Playlist aPlaylist) {
    Intent expandedIntent = new Intent();
    expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
    expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    PlaylistManager.setCurrentPlaylist(aPlaylist);
    // Unlike the loaded broadcast, this one carries only the playlist id, not the filename.
    expandedIntent.putExtra(EXTRA_PLAYLIST_ID, aPlaylist.id);
    broadcastManager.sendBroadcast(expandedIntent);
  }

}

/*
 * Runs at most one MediaPlayer per service instance. PLAY releases the current player, gives a new
 * one the url and starts it asynchronously once it is prepared. STOP and onDestroy release the
 * player. The static loadedPlaylist is shared across instances and guarded by the class lock
 * through its two static synchronized methods.
 */
package com.prinenix.radiomexico;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays a station's stream (PLAY with its url and title, STOP); keeps the playlist that a playlist
 * manager has just loaded.
 */
public class AudioService extends Service {
  static final String ACTION_PLAY = "com.prinenix.radiomexico.AudioService.action.PLAY";
  static final String ACTION_STOP = "com.prinenix.radiomexico.AudioService.action.STOP";
  static final String EXTRA_URL = "com.prinenix.radiomexico.AudioService.extra.URL";
  static final String EXTRA_TITLE = "com.prinenix.radiomexico.AudioService.extra.TITLE";

  private static Playlist loadedPlaylist = null;
  MediaPlayer player = null;

  static synchronized void onPlaylistLoaded(Playlist aPlaylist) {
    loadedPlaylist = aPlaylist;
  }

  /** Lets go of the loaded playlist when it is the one that has been expanded. */
  static synchronized void onPlaylistExpanded(Playlist aOldPlaylist) {
    // The comparison is by identity, so a different playlist loaded in the meantime is kept.
    if (loadedPlaylist == aOldPlaylist)
      loadedPlaylist = null;
  }

  @Override
  public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
    // A null intent or any other action does nothing but return START_NOT_STICKY.
    String action = (aIntent != null) ? aIntent.getAction() : null;
    if (ACTION_PLAY.equals(action)) {
      // Releasing first keeps two streams from playing at once when PLAY arrives during playback.
      stopPlayer();
      player = new MediaPlayer();
      try {
        player.setDataSource(aIntent.getStringExtra(EXTRA_URL));
        // prepareAsync returns at once; playback starts in this listener when the stream is ready.
        player.setOnPreparedListener(MediaPlayer::start);
        player.prepareAsync();
      } catch (IOException e) {
        // Only setDataSource declares IOException here, so this path covers a url that cannot be
        // set.
        stopPlayer();
        stopSelf();
      }
    } else if (ACTION_STOP.equals(action)) {
      stopPlayer();
      stopSelf();
    }
    // The system does not recreate the service after killing it unless a new start arrives.
    return START_NOT_STICKY;
  }

  private void stopPlayer() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  @Override
  public void onDestroy() {
    stopPlayer();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent aIntent) {
    // Returning null means clients can only start the service, not bind to it.
    return null;
  }
}

package com.prinenix.radiomexico;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Plays a station's stream; keeps the playlist that a playlist manager has just loaded. */
public class AudioService extends Service {
  private static Playlist loadedPlaylist = null;

  static synchronized void onPlaylistLoaded(Playlist aPlaylist) {
    loadedPlaylist = aPlaylist;
  }

  /** Lets go of the loaded playlist when it is the one that has been expanded. */
  static synchronized void onPlaylistExpanded(Playlist aOldPlaylist) {
    if (loadedPlaylist == aOldPlaylist)
      loadedPlaylist = null;
  }

  @Override
  public IBinder onBind(Intent aIntent) {
    return null;
  }
}

/*
 * Persists a map that AudioCacheService holds in memory, handling requests one at a time on the
 * IntentService worker thread. It also holds the helpers the other cache services share: PREFIX
 * for extra and action names, startForeground for the notification, and send, which builds each
 * broadcast action from the sending service's class name.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Writes the map registered under FILENAME (AudioCacheService.putCacheMap) to that cache file and
 * broadcasts SAVED, or ERROR when there is no such map or the write fails.
 */
public class AudioCacheSaver extends IntentService {
  /**
   * Extras are keyed with this prefix plus extra.NAME, e.g.
   * com.prinenix.radiomexico.extra.FILENAME.
   */
  static final String PREFIX = "com.prinenix.radiomexico.";
  private static final int NOTIFICATION_ID = 2;

  public AudioCacheSaver() {
    super("AudioCacheSaver");
  }

  /** A service started with startForegroundService must go to the foreground at once. */
  static void startForeground(Service aService) {
    // AudioCacheSaver and AudioCacheUpdater both use id 2 and the channel id audio_cache, so they
    // share one notification slot.
    aService.startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(aService, "audio_cache")
            .setSmallIcon(android.R.drawable.stat_sys_download).build());
  }

  /** Sends a local broadcast of the given service with the extras of the given intent. */
  static void send(Service aService, Intent aExtras, String aBroadcast) {
    // For AudioCacheSaver and SAVED the action is
    // com.prinenix.radiomexico.AudioCacheSaver.broadcast.SAVED. Because the class name is taken
    // from aService, each caller broadcasts under its own name even though they share this method.
    Intent broadcast = new Intent(PREFIX + aService.getClass().getSimpleName() + ".broadcast." + aBroadcast).putExtras(aExtras);
    // With this category on the intent, a receiver's filter must list CATEGORY_DEFAULT to match.
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    LocalBroadcastManager.getInstance(aService).sendBroadcast(broadcast);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Done once per service instance, before the first intent is handled.
    startForeground(this);
  }

  @Override
  protected void onHandleIntent(Intent aIntent) {
    String filename = aIntent.getStringExtra(PREFIX + "extra.FILENAME");
    AudioCacheMap map = AudioCacheService.getCacheMap(filename);
    try {
      // A missing map goes through the same catch as a failed write, so both are reported as
      // ERROR.
      if (map == null)
        throw new IOException("No cache map for " + filename);
      map.write(this, filename);
      send(this, aIntent, "SAVED");
    } catch (IOException e) {
      send(this, aIntent, "ERROR");
    }
  }
}

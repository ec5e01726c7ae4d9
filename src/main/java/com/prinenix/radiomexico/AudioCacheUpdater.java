/*
 * Applies a finished download to a cache map and writes it back, one request at a time on the
 * worker thread. A registered map is changed in place, so in-memory readers see the update.
 * Otherwise the map is read from its file, or started empty when there is none.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Intent;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Records a download that belongs to another cache file (SET_DOWNLOADED: KEY downloaded at PATH
 * in AUDIO_CACHE_FILENAME), saves that file and broadcasts SAVED or ERROR with the request's extras.
 */
public class AudioCacheUpdater extends IntentService {
  private static final String PREFIX = AudioCacheSaver.PREFIX;

  public AudioCacheUpdater() {
    super("AudioCacheUpdater");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AudioCacheSaver.startForeground(this);
  }

  @Override
  protected void onHandleIntent(Intent aIntent) {
    String filename = aIntent.getStringExtra(PREFIX + "extra.AUDIO_CACHE_FILENAME");
    String key = aIntent.getStringExtra(PREFIX + "extra.KEY");
    try {
      AudioCacheMap map = AudioCacheService.getCacheMap(filename);
      // A map obtained here is not registered with AudioCacheService; it lives only for this
      // write.
      if (map == null) {
        try {
          map = AudioCacheMap.read(this, filename, AudioCacheService.getMaxItems());
        } catch (FileNotFoundException e) {
          map = new AudioCacheMap(AudioCacheService.getMaxItems(), null);
        }
      }
      // Three separate lock holds, so a reader can briefly see downloaded true before the path and
      // status change. Only setStatus notifies the listener. A new key can evict the oldest entry.
      map.setDownloaded(key, true);
      map.setPath(key, aIntent.getStringExtra(PREFIX + "extra.PATH"));
      map.setStatus(key, CacheItem.Status.DOWNLOADED);
      // Other read failures skip this write and are reported as ERROR.
      map.write(this, filename);
      AudioCacheSaver.send(this, aIntent, "SAVED");
    } catch (IOException e) {
      AudioCacheSaver.send(this, aIntent, "ERROR");
    }
  }
}

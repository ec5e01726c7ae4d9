/*
 * Loads one cache file on the IntentService worker thread, one request at a time, and registers
 * the result with AudioCacheService. The FILENAME extra names both the private file and the
 * registration key. Outcomes go out through AudioCacheSaver.send, which puts this class's name in
 * the action, e.g. com.prinenix.radiomexico.AudioCacheLoader.broadcast.LOADED.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Intent;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache file FILENAME into a new map, registers it under that name and broadcasts
 * LOADED, FILE_NOT_FOUND or ERROR, each with the request's extras.
 */
public class AudioCacheLoader extends IntentService {
  public AudioCacheLoader() {
    super("AudioCacheLoader");
  }

  @Override
  protected void onHandleIntent(Intent aIntent) {
    String filename = aIntent.getStringExtra(AudioCacheSaver.PREFIX + "extra.FILENAME");
    try {
      // The map is registered only after read returns it whole, so on any exception this call
      // registers nothing.
      AudioCacheService.putCacheMap(filename, AudioCacheMap.read(this, filename, AudioCacheService.getMaxItems()));
      AudioCacheSaver.send(this, aIntent, "LOADED");
    } catch (FileNotFoundException e) {
      // A missing file is told apart from other failures, including unreadable contents that read
      // rethrows as IOException.
      AudioCacheSaver.send(this, aIntent, "FILE_NOT_FOUND");
    } catch (IOException e) {
      AudioCacheSaver.send(this, aIntent, "ERROR");
    }
  }
}

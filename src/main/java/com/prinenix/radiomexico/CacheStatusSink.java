/*
 * Only a holder for the nested listener; its first argument receives the uri given to
 * AudioCacheMap.setStatus.
 */
package com.prinenix.radiomexico;

/** Something that the status changes of an audio cache map are reported to. */
public interface CacheStatusSink {
  interface CacheStatusListener {
    void onStatusChanged(String file, CacheItem.Status status);
  }
}

/*
 * A plain serializable record whose public fields AudioCacheMap reads, sets and writes to disk.
 */
package com.prinenix.radiomexico;

import java.io.Serializable;

/** One entry of an audio cache map: where a uri's audio file is and how far its download got. */
public class CacheItem implements Serializable {
  public enum Status { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

  public boolean downloaded;
  /**
   * Starts empty, which AudioCacheMap treats as no file.
   */
  public String path = "";
  public int updateGeneration;
  public Status status;

  /** The value given for a uri that has no entry. */
  static CacheItem empty() {
    return new CacheItem();
  }
}

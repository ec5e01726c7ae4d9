/*
 * Immutable: the single field is final, so a kept result never changes.
 */
package com.prinenix.radiomexico;

/** The outcome of a track-info lookup that reached the stream; trackInfo is null when it has no metadata. */
public class LoadResult {
  public final TrackInfo trackInfo;

  public LoadResult(TrackInfo aTrackInfo) {
    trackInfo = aTrackInfo;
  }
}

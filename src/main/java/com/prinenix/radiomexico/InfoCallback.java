/*
 * Implementations here accept null track info and then fill the fields with empty strings.
 */
package com.prinenix.radiomexico;

/** Shows the track info that a lookup found. */
public interface InfoCallback {
  void onTrackInfo(TrackInfo aTrackInfo);
}

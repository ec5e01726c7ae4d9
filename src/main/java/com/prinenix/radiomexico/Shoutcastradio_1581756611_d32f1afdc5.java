/*
 * Station screen that hands StationActivity its own load listener, info callback and runnables
 * through the factory overrides, each made with this activity. Those helpers write
 * trackInfoMessage, the six info strings and showingTrackInfo directly. They then call the
 * package-private wrappers to forward load results, cancel the timeout, push the strings into
 * setInfoText and reset the info dialog.
 */
package com.prinenix.radiomexico;

/** The Radio Guerrero station screen. */
public class Shoutcastradio_1581756611_d32f1afdc5 extends StationActivity {
  String trackInfoMessage;
  /**
   * updateTrackInfo passes these to setInfoText in this order, so a helper must set all six before
   * calling it.
   */
  String itemTitle, trackArtist, trackTitle, trackAlbum, trackComment, itemDescription;
  boolean showingTrackInfo;

  void onTrackInfoLoaded(AudioItem aItem, LoadResult aResult) {
    onLoadResult(aItem, aResult);
  }

  void stopProgress() {
    cancelTimeout();
  }

  void updateTrackInfo() {
    setInfoText(itemTitle, trackArtist, trackTitle, trackAlbum, trackComment, itemDescription);
  }

  void resetTrackInfoDialog() {
    resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581756611_d32f1afdc5_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581756611_d32f1afdc5_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581756611_d32f1afdc5_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581756611_d32f1afdc5_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581756611_d32f1afdc5_FailureRunnable(this);
  }
}

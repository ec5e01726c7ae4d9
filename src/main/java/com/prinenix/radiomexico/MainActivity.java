/*
 * Supplies StationActivity with this screen's playlist manager class and with the listener,
 * callback and runnables built for each audio item. Those helper classes call back in through the
 * static forwarding methods. The info fields are filled by the callback and the item runnable and
 * then read, all together, by updateTrackInfoText.
 */
package com.prinenix.radiomexico;

/** The Radio Mexico station screen. */
public class MainActivity extends StationActivity {
  /**
   * Written only by MainActivityLoadListener.onStatus; each kept error overwrites the previous
   * one.
   */
  String lastPlaylistError;
  String infoStationTitle, infoArtist, infoSongTitle, infoAlbum, infoComment, infoStationDescription;
  /**
   * Set true by the callback and the item runnable; never reset in the code shown here.
   */
  boolean infoReady;

  static void onTrackInfoLoaded(MainActivity aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(MainActivity aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(MainActivity aActivity) {
    // Argument order maps the fields to setInfoText's positions; the last one receives the station
    // description.
    aActivity.setInfoText(aActivity.infoStationTitle, aActivity.infoArtist, aActivity.infoSongTitle,
            aActivity.infoAlbum, aActivity.infoComment, aActivity.infoStationDescription);
  }

  static void resetTrackInfoDialog(MainActivity aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new MainActivityLoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new MainActivityInfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new MainActivityItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new MainActivityFailureRunnable(this);
  }
}

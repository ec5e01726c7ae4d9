/*
 * Station screen that uses the StationActivity track-info flow with its own playlist manager class
 * and four listener objects. Those objects write the track fields below and then call the static
 * methods, which pass straight on to the inherited timeout, text and dialog methods. The fields
 * must be set before updateTrackInfoText, because it reads them all at once.
 */
package com.prinenix.radiomexico;

/** The Radio Tlaxcala station screen. */
public class Shoutcastradio_1581759772_421a131e2e extends StationActivity {
  /**
   * Holds the message of the last HTTP or IO status the load listener got; a later status with
   * either code replaces it.
   */
  String trackInfoErrorSource;
  String trackItemName, trackArtist, trackTitle, trackAlbum, trackComment, trackItemDescription;
  boolean trackInfoShown;

  static void onTrackInfoLoaded(Shoutcastradio_1581759772_421a131e2e aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581759772_421a131e2e aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581759772_421a131e2e aActivity) {
    aActivity.setInfoText(aActivity.trackItemName, aActivity.trackArtist, aActivity.trackTitle,
            aActivity.trackAlbum, aActivity.trackComment, aActivity.trackItemDescription);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581759772_421a131e2e aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return ShoutcastradioPlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581759772_421a131e2e_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581759772_421a131e2e_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581759772_421a131e2e_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581759772_421a131e2e_FailureRunnable(this);
  }
}

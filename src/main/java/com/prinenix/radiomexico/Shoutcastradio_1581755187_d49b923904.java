/*
 * Station activity that gives StationActivity its playlist manager class and its helper objects,
 * each bound to this activity and, except for the failure runnable, to an item. The helpers write
 * the six track strings and showingTrackInfo, then call the static methods to reach onLoadResult,
 * cancelTimeout, setInfoText and resetInfoDialog. The track strings are passed to setInfoText in
 * the order title, artist, album, year, comment, description.
 */
package com.prinenix.radiomexico;

/** The Radio Puebla station screen. */
public class Shoutcastradio_1581755187_d49b923904 extends StationActivity {
  String trackInfoError;
  String trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackDescription;
  /**
   * Set to true by both the info callback and the item runnable just before dialog 2 is shown; no
   * code here sets it back to false.
   */
  boolean showingTrackInfo;

  static void onTrackInfoLoaded(Shoutcastradio_1581755187_d49b923904 aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581755187_d49b923904 aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581755187_d49b923904 aActivity) {
    // The fields are read as they stand, so callers assign all six before calling this.
    aActivity.setInfoText(aActivity.trackTitle, aActivity.trackArtist, aActivity.trackAlbum,
            aActivity.trackYear, aActivity.trackComment, aActivity.trackDescription);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581755187_d49b923904 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581755187_d49b923904_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581755187_d49b923904_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581755187_d49b923904_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581755187_d49b923904_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581755187_d49b923904_FailureRunnable(this);
  }
}

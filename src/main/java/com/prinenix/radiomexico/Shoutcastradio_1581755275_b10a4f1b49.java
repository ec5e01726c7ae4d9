/*
 * Station activity that gives StationActivity its playlist manager class and its four helper
 * objects, each bound to this activity and, apart from the failure runnable, to an item. The
 * helpers write the six track strings and trackInfoVisible, then use the static methods to reach
 * onLoadResult, cancelTimeout, setInfoText and resetInfoDialog. setInfoText receives title,
 * artist, album, genre, comment and description in that order.
 */
package com.prinenix.radiomexico;

/** The Radio Sonora station screen. */
public class Shoutcastradio_1581755275_b10a4f1b49 extends StationActivity {
  /**
   * Written only by the load listener, for ERROR_HTTP or ERROR_IO statuses.
   */
  String errorMessage;
  String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
  boolean trackInfoVisible;

  static void onTrackInfoLoaded(Shoutcastradio_1581755275_b10a4f1b49 aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581755275_b10a4f1b49 aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581755275_b10a4f1b49 aActivity) {
    // The fields are read as they stand, so every one must be assigned before this is called.
    aActivity.setInfoText(aActivity.trackTitle, aActivity.trackArtist, aActivity.trackAlbum,
            aActivity.trackGenre, aActivity.trackComment, aActivity.trackDescription);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581755275_b10a4f1b49 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581755275_b10a4f1b49_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581755275_b10a4f1b49_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581755275_b10a4f1b49_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581755275_b10a4f1b49_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581755275_b10a4f1b49_FailureRunnable(this);
  }
}

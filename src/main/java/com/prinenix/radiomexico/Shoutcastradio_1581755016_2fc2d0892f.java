/*
 * Station activity that supplies its own playlist manager class and helper objects to
 * StationActivity. The load listener, info callback, item runnable and failure runnable each
 * receive this activity, and the first three also receive an item. Through the static methods they
 * reach onLoadResult, cancelTimeout, setInfoText and resetInfoDialog. The six info strings and
 * infoAvailable form the shared state those helpers fill before the info dialog is shown.
 */
package com.prinenix.radiomexico;

/** The Radio Jalisco station screen. */
public class Shoutcastradio_1581755016_2fc2d0892f extends StationActivity {
  String trackInfoError;
  /**
   * infoTitle holds the item's title and infoSong the result's track title, so both can reach
   * setInfoText at once.
   */
  String infoTitle, infoArtist, infoSong, infoAlbum, infoComment, infoDescription;
  boolean infoAvailable;

  static void onTrackInfoLoaded(Shoutcastradio_1581755016_2fc2d0892f aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581755016_2fc2d0892f aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581755016_2fc2d0892f aActivity) {
    // Arguments go in the order title, artist, song, album, comment, description; each field is
    // read as currently set, so it must be assigned first.
    aActivity.setInfoText(aActivity.infoTitle, aActivity.infoArtist, aActivity.infoSong,
            aActivity.infoAlbum, aActivity.infoComment, aActivity.infoDescription);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581755016_2fc2d0892f aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581755016_2fc2d0892f_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581755016_2fc2d0892f_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581755016_2fc2d0892f_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581755016_2fc2d0892f_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581755016_2fc2d0892f_FailureRunnable(this);
  }
}

/*
 * Station activity that gives StationActivity its playlist manager class and its four helper
 * objects. The helpers are bound to this activity and, apart from the failure runnable, to an
 * item. They fill the six info strings and infoAvailable, then go through the static methods to
 * reach onLoadResult, cancelTimeout, setInfoText and resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Oaxaca station screen. */
public class Shoutcastradio_1581755172_980daa2547 extends StationActivity {
  String trackInfoError;
  String infoTitle, infoArtist, infoSong, infoAlbum, infoComment, infoDescription;
  boolean infoAvailable;

  /**
   * A static entry point so the load listener can hand over its captured item and result; it
   * simply calls onLoadResult.
   */
  static void onTrackInfoLoaded(Shoutcastradio_1581755172_980daa2547 aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581755172_980daa2547 aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581755172_980daa2547 aActivity) {
    // Arguments go in the order title, artist, song, album, comment, description; callers must
    // assign all six fields before this reads them.
    aActivity.setInfoText(aActivity.infoTitle, aActivity.infoArtist, aActivity.infoSong,
            aActivity.infoAlbum, aActivity.infoComment, aActivity.infoDescription);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581755172_980daa2547 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581755172_980daa2547_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581755172_980daa2547_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581755172_980daa2547_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581755172_980daa2547_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581755172_980daa2547_FailureRunnable(this);
  }
}

/*
 * Station activity that plugs its own helper classes into StationActivity. Each factory method
 * returns a new helper bound to this activity and, where one is given, to an item. The helpers
 * call back through the static methods, which forward to the base class's onLoadResult,
 * cancelTimeout, setInfoText and resetInfoDialog. The six info strings and infoReady are state the
 * helpers write; updateTrackInfoText then passes the strings to setInfoText.
 */
package com.prinenix.radiomexico;

/** The Radio Norte station screen. */
public class ShoutcastradioActivity extends StationActivity {
  String lastInfoError;
  String infoTitle, infoArtist, infoAlbum, infoCover, infoComment, infoLink;
  boolean infoReady;

  static void onTrackInfoLoaded(ShoutcastradioActivity aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(ShoutcastradioActivity aActivity) {
    aActivity.cancelTimeout();
  }

  /**
   * The argument order is title, artist, album, cover, comment, link. The fields are read as they
   * stand, so callers must assign all six before calling this.
   */
  static void updateTrackInfoText(ShoutcastradioActivity aActivity) {
    aActivity.setInfoText(aActivity.infoTitle, aActivity.infoArtist, aActivity.infoAlbum,
            aActivity.infoCover, aActivity.infoComment, aActivity.infoLink);
  }

  static void resetTrackInfoDialog(ShoutcastradioActivity aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_Service_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new ShoutcastradioActivityLoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new ShoutcastradioActivityInfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new ShoutcastradioActivityItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new ShoutcastradioActivityFailureRunnable(this);
  }
}

/*
 * Station screen whose track-info helpers store title, artist, album, genre, subtitle and url. Its
 * playlist work uses PlaylistManager itself rather than a per-station class. The static bridges
 * forward to inherited StationActivity methods, and the factory overrides bind each helper to this
 * activity and, where one is given, to one AudioItem.
 */
package com.prinenix.radiomexico;

/** The Ranchera FM station screen. */
public class Shoutcastradio_1581755689_aace31129b extends StationActivity {
  String errorMessage;
  String title, artist, album, genre, subtitle, url;
  boolean infoReady;

  static void onTrackInfoLoaded(Shoutcastradio_1581755689_aace31129b aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581755689_aace31129b aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581755689_aace31129b aActivity) {
    // setInfoText receives album in the third slot and genre in the fourth, and the helpers fill
    // genre from TrackInfo.genre.
    aActivity.setInfoText(aActivity.title, aActivity.artist, aActivity.album,
            aActivity.genre, aActivity.subtitle, aActivity.url);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581755689_aace31129b aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581755689_aace31129b_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581755689_aace31129b_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581755689_aace31129b_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581755689_aace31129b_FailureRunnable(this);
  }
}

/*
 * Station screen that supplies its own listener, callback and runnables to StationActivity through
 * the factory overrides and holds the state they fill. The helpers write errorMessage, the six
 * info strings and showingTrackInfo directly. They then call the static wrappers, which take the
 * activity as a parameter, to cancel the timeout, push the strings into setInfoText and reset the
 * info dialog.
 */
package com.prinenix.radiomexico;

/** The Radio Tabasco station screen. */
public class Shoutcastradio_1581756855_edbb604c58 extends StationActivity {
  String errorMessage;
  /**
   * applyTrackInfo passes these to setInfoText in declared order; the last one holds the item's
   * url, not a description.
   */
  String infoStationName, infoArtist, infoTrackTitle, infoAlbum, infoExtra, infoStreamUrl;
  boolean showingTrackInfo;

  void handleLoadResult(AudioItem aItem, LoadResult aResult) {
    onLoadResult(aItem, aResult);
  }

  static void finishTrackInfoLookup(Shoutcastradio_1581756855_edbb604c58 aActivity) {
    aActivity.cancelTimeout();
  }

  static void applyTrackInfo(Shoutcastradio_1581756855_edbb604c58 aActivity) {
    aActivity.setInfoText(aActivity.infoStationName, aActivity.infoArtist, aActivity.infoTrackTitle,
            aActivity.infoAlbum, aActivity.infoExtra, aActivity.infoStreamUrl);
  }

  static void prepareInfoDialog(Shoutcastradio_1581756855_edbb604c58 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581756855_edbb604c58_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581756855_edbb604c58_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581756855_edbb604c58_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581756855_edbb604c58_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581756855_edbb604c58_FailureRunnable(this);
  }
}

/*
 * Station screen that keeps its track info in infoTitle, infoArtist, infoAlbum, infoYear,
 * infoComment and infoLocation. It hands out a per-station playlist manager and four helpers bound
 * to itself. The helpers write these fields and call the static bridges, which forward to the
 * inherited onLoadResult, cancelTimeout, setInfoText and resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Chiapas station screen. */
public class Shoutcastradio_1581756516_b32d023d7c extends StationActivity {
  String trackInfoMessage;
  String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoLocation;
  /**
   * Set to true by both the info callback and the item runnable just before dialog 2 is shown;
   * neither helper clears it.
   */
  boolean infoDialogPending;

  static void onTrackInfoLoaded(Shoutcastradio_1581756516_b32d023d7c aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581756516_b32d023d7c aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581756516_b32d023d7c aActivity) {
    aActivity.setInfoText(aActivity.infoTitle, aActivity.infoArtist, aActivity.infoAlbum,
            aActivity.infoYear, aActivity.infoComment, aActivity.infoLocation);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581756516_b32d023d7c aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581756516_b32d023d7c_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581756516_b32d023d7c_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581756516_b32d023d7c_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581756516_b32d023d7c_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581756516_b32d023d7c_FailureRunnable(this);
  }
}

/*
 * Station screen that plugs its own track-info helpers into StationActivity. The factory overrides
 * return a playlist-manager class and four helper objects, each bound to this activity and, where
 * one is given, to one AudioItem. The helpers write the track-info fields below and then call the
 * static bridges, which forward to the inherited onLoadResult, cancelTimeout, setInfoText and
 * resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Yucatan station screen. */
public class Shoutcastradio_1581755486_377ba94f78 extends StationActivity {
  String lastErrorMessage;
  String trackInfoName, trackInfoArtist, trackInfoTitle, trackInfoAlbum, trackInfoComment, trackInfoUrl;
  boolean trackInfoShown;

  static void onTrackInfoLoaded(Shoutcastradio_1581755486_377ba94f78 aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581755486_377ba94f78 aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581755486_377ba94f78 aActivity) {
    // The six fields are passed in this fixed order, so setInfoText shows whatever each helper
    // last stored in them, including blanks.
    aActivity.setInfoText(aActivity.trackInfoName, aActivity.trackInfoArtist, aActivity.trackInfoTitle,
            aActivity.trackInfoAlbum, aActivity.trackInfoComment, aActivity.trackInfoUrl);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581755486_377ba94f78 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581755486_377ba94f78_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581755486_377ba94f78_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581755486_377ba94f78_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581755486_377ba94f78_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581755486_377ba94f78_FailureRunnable(this);
  }
}

/*
 * Mirrors MainActivity for a second station. It keeps its own info field names and playlist
 * manager class, and its helper classes reach the base-class methods through the static
 * forwarders.
 */
package com.prinenix.radiomexico;

/** The Radio Sur station screen. */
public class ShoutcastRadioActivity extends StationActivity {
  String errorMessage;
  String infoStationName, infoArtist, infoTitle, infoAlbum, infoComment, infoUrl;
  boolean infoDialogRequested;

  static void onTrackInfoLoaded(ShoutcastRadioActivity aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(ShoutcastRadioActivity aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(ShoutcastRadioActivity aActivity) {
    // The last position receives infoUrl, where MainActivity passes the station description.
    aActivity.setInfoText(aActivity.infoStationName, aActivity.infoArtist, aActivity.infoTitle,
            aActivity.infoAlbum, aActivity.infoComment, aActivity.infoUrl);
  }

  static void resetTrackInfoDialog(ShoutcastRadioActivity aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757571_930ac871ef_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new ShoutcastRadioActivityLoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new ShoutcastRadioActivityInfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new ShoutcastRadioActivityItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new ShoutcastRadioActivityFailureRunnable(this);
  }
}

/*
 * Station screen that uses the StationActivity track-info flow, with instance forwarders to the
 * inherited timeout, text and dialog methods. Its listener objects set the info fields before they
 * call updateTrackInfoText. The last field holds the item's URL rather than its description.
 */
package com.prinenix.radiomexico;

/** The Radio Zacatecas station screen. */
public class Shoutcastradio_Player extends StationActivity {
  /**
   * Holds the message of the last HTTP or IO status the listener reported, replaced by each later
   * one.
   */
  String trackInfoError;
  String infoStation, infoArtist, infoTitle, infoAlbum, infoComment, infoUrl;
  boolean infoAvailable;

  void onTrackInfoLoaded(AudioItem aItem, LoadResult aResult) {
    onLoadResult(aItem, aResult);
  }

  void stopTrackInfoTimeout() {
    cancelTimeout();
  }

  void updateTrackInfoText() {
    setInfoText(infoStation, infoArtist, infoTitle, infoAlbum, infoComment, infoUrl);
  }

  void resetTrackInfoDialog() {
    resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757753_5436253837_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_Player_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_Player_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_Player_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_Player_FailureRunnable(this);
  }
}

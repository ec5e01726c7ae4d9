/*
 * Station screen that fills in the overrides StationActivity declares: it names
 * Shoutcastradio_1581757603_5a749dffaf_PlaylistManager as its playlist service, and it creates a
 * load listener, info callback and item runnable for a given AudioItem, plus a failure runnable,
 * each holding this activity. The three helpers wrap methods the class inherits, and
 * updateTrackInfoText hands the six info fields to setInfoText.
 */
package com.prinenix.radiomexico;

/** The Radio Nayarit station screen. */
public class Shoutcastradio_1581757603_5a749dffaf extends StationActivity {
  String trackInfoError;
  String infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoLocation;
  boolean trackInfoShown;

  void stopTrackInfoTimeout() {
    cancelTimeout();
  }

  void updateTrackInfoText() {
    setInfoText(infoTitle, infoArtist, infoAlbum, infoComment, infoDetails, infoLocation);
  }

  void resetTrackInfoDialog() {
    resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757603_5a749dffaf_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new ItemLoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new ItemInfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new ItemStartRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new ToastFailureRunnable(this);
  }
}

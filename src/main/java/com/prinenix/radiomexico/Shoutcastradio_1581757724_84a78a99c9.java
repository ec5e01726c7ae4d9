/*
 * Station screen that names Shoutcastradio_1581757724_84a78a99c9_PlaylistManager, the
 * IntentService that loads, expands and saves its playlist, and builds a load listener, info
 * callback, item runnable and failure runnable, each holding this activity. The instance helpers
 * wrap methods the class inherits: onLoadResult, cancelTimeout, setInfoText and resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Queretaro station screen. */
public class Shoutcastradio_1581757724_84a78a99c9 extends StationActivity {
  String statusMessage;
  String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
  boolean showingTrackInfo;

  void onTrackInfoLoaded(AudioItem aItem, LoadResult aResult) {
    onLoadResult(aItem, aResult);
  }

  void stopTrackInfoRequest() {
    cancelTimeout();
  }

  void applyTrackInfo() {
    // Here the fourth argument is the genre field.
    setInfoText(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation);
  }

  void resetTrackInfoDialog() {
    resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757724_84a78a99c9_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new TrackCallbackListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new TrackInfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new ShowTrackInfoRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new ShowTrackErrorRunnable(this);
  }
}

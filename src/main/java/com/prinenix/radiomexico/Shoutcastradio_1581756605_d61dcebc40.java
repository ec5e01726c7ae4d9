/*
 * Station screen whose track-info bridges are instance methods rather than static ones, each
 * forwarding to an inherited StationActivity method. The four factory overrides bind helpers to
 * this activity and, where one is given, to one AudioItem. The helpers fill itemTitle through
 * itemUrl and then call updateTrackInfoText, which passes the six fields to setInfoText in
 * declaration order.
 */
package com.prinenix.radiomexico;

/** The Radio Veracruz station screen. */
public class Shoutcastradio_1581756605_d61dcebc40 extends StationActivity {
  String trackInfoMessage;
  String itemTitle, trackArtist, trackTitle, trackAlbum, trackDetails, itemUrl;
  boolean trackInfoShown;

  void onTrackInfoLoaded(AudioItem aItem, LoadResult aResult) {
    onLoadResult(aItem, aResult);
  }

  void stopTrackInfoLookup() {
    cancelTimeout();
  }

  void updateTrackInfoText() {
    setInfoText(itemTitle, trackArtist, trackTitle, trackAlbum, trackDetails, itemUrl);
  }

  void resetTrackInfoDialog() {
    resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581756605_d61dcebc40_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581756605_d61dcebc40_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581756605_d61dcebc40_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581756605_d61dcebc40_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581756605_d61dcebc40_FailureRunnable(this);
  }
}

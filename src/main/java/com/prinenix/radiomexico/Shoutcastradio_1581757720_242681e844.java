/*
 * Station screen whose overrides give StationActivity its playlist service class and four callback
 * objects, each built with this activity and, where one is passed, the AudioItem. The static
 * helpers take the activity as an argument and are what those separate classes call. The load
 * listener routes results through onTrackInfoLoaded, while the info callback and item runnable
 * call stopTrackInfoTimeout, fill the info fields and use updateTrackInfoText and
 * resetTrackInfoDialog before showing dialog 2.
 */
package com.prinenix.radiomexico;

/** The Radio Hidalgo station screen. */
public class Shoutcastradio_1581757720_242681e844 extends StationActivity {
  String errorMessage;
  String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoDescription;
  boolean trackInfoReady;

  static void onTrackInfoLoaded(Shoutcastradio_1581757720_242681e844 aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581757720_242681e844 aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581757720_242681e844 aActivity) {
    // The argument order is title, artist, album, year, comment, description, so the year fills
    // the fourth slot.
    aActivity.setInfoText(aActivity.infoTitle, aActivity.infoArtist, aActivity.infoAlbum,
            aActivity.infoYear, aActivity.infoComment, aActivity.infoDescription);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581757720_242681e844 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757720_242681e844_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581757720_242681e844_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581757720_242681e844_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581757720_242681e844_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581757720_242681e844_FailureRunnable(this);
  }
}

/*
 * Station screen whose factory overrides hand StationActivity the listener, callback and runnables
 * that follow, each made with this activity. Those helpers write loadErrorMessage, the six
 * trackInfo strings and showingTrackInfo. They use the static wrappers, which take the activity
 * explicitly, to forward load results, cancel the timeout, push the strings into setInfoText and
 * reset the info dialog.
 */
package com.prinenix.radiomexico;

/** The Radio Durango station screen. */
public class Shoutcastradio_1581757326_3261c7aabb extends StationActivity {
  String loadErrorMessage;
  /**
   * Given to setInfoText in this order; unlike the other two screens, this one fills a genre field
   * and keeps the item url last.
   */
  String trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoGenre, trackInfoComment, trackInfoUrl;
  boolean showingTrackInfo;

  static void onTrackInfoLoaded(Shoutcastradio_1581757326_3261c7aabb aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581757326_3261c7aabb aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581757326_3261c7aabb aActivity) {
    aActivity.setInfoText(aActivity.trackInfoTitle, aActivity.trackInfoArtist, aActivity.trackInfoAlbum,
            aActivity.trackInfoGenre, aActivity.trackInfoComment, aActivity.trackInfoUrl);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581757326_3261c7aabb aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757326_3261c7aabb_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581757326_3261c7aabb_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581757326_3261c7aabb_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581757326_3261c7aabb_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581757326_3261c7aabb_FailureRunnable(this);
  }
}

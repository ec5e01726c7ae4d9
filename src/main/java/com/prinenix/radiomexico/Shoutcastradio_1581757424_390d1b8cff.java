/*
 * Station activity that keeps the six values for the track info dialog in its own fields and
 * creates the helpers that fill them. The factory methods give each helper this activity. The
 * helpers assign the fields, call applyTrackFields and set trackInfoLoaded. The static wrappers
 * let them reach the inherited onLoadResult, cancelTimeout, setInfoText and resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Morelos station screen. */
public class Shoutcastradio_1581757424_390d1b8cff extends StationActivity {
  String errorMessage;
  String title, artist, album, genre, imageUrl, url;
  /**
   * Set to true by both the InfoCallback and the ItemRunnable after the fields are applied. No
   * shown code sets it back to false.
   */
  boolean trackInfoLoaded;

  static void onTrackInfoLoaded(Shoutcastradio_1581757424_390d1b8cff aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581757424_390d1b8cff aActivity) {
    aActivity.cancelTimeout();
  }

  /**
   * The title field holds the item's title and fills the first slot of setInfoText; artist, album,
   * genre, imageUrl and url follow in that order.
   */
  static void applyTrackFields(Shoutcastradio_1581757424_390d1b8cff aActivity) {
    aActivity.setInfoText(aActivity.title, aActivity.artist, aActivity.album,
            aActivity.genre, aActivity.imageUrl, aActivity.url);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581757424_390d1b8cff aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757424_390d1b8cff_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581757424_390d1b8cff_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581757424_390d1b8cff_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581757424_390d1b8cff_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581757424_390d1b8cff_FailureRunnable(this);
  }
}

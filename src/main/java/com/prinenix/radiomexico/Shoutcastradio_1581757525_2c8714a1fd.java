/*
 * Station activity that stores the track info dialog's text in six fields and creates the helpers
 * that write them. Each factory method passes this activity to a new helper. The helpers set the
 * fields, call updateTrackInfoText and mark showingTrackInfo before dialog 2 opens. The static
 * wrappers reach the inherited onLoadResult, cancelTimeout, setInfoText and resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Sinaloa station screen. */
public class Shoutcastradio_1581757525_2c8714a1fd extends StationActivity {
  String lastErrorMessage;
  /**
   * Sent to setInfoText in this declared order: item title, track title, artist, album, infoExtra,
   * item url. The helpers always set infoExtra to an empty string.
   */
  String infoItemTitle, infoTitle, infoArtist, infoAlbum, infoExtra, infoItemUrl;
  /**
   * Set to true by the InfoCallback and the ItemRunnable, and never reset by the code shown.
   */
  boolean showingTrackInfo;

  /**
   * Called by the LoadListener's onLoaded with the item that listener was built for.
   */
  static void handleLoadResult(Shoutcastradio_1581757525_2c8714a1fd aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581757525_2c8714a1fd aActivity) {
    aActivity.cancelTimeout();
  }

  static void updateTrackInfoText(Shoutcastradio_1581757525_2c8714a1fd aActivity) {
    aActivity.setInfoText(aActivity.infoItemTitle, aActivity.infoTitle, aActivity.infoArtist,
            aActivity.infoAlbum, aActivity.infoExtra, aActivity.infoItemUrl);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581757525_2c8714a1fd aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757525_2c8714a1fd_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581757525_2c8714a1fd_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581757525_2c8714a1fd_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581757525_2c8714a1fd_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581757525_2c8714a1fd_FailureRunnable(this);
  }
}

/*
 * Station activity that holds the text for the track info dialog in its own fields and creates the
 * four helpers that fill those fields. Each factory method passes this activity to a new helper.
 * The helpers write infoSource through infoLink, push them with updateTrackInfoText, and then set
 * infoReady. The static wrappers give the helpers access to the inherited onLoadResult,
 * cancelTimeout, setInfoText and resetInfoDialog.
 */
package com.prinenix.radiomexico;

/** The Radio Colima station screen. */
public class Shoutcastradio_1581757402_47e788ae42 extends StationActivity {
  /**
   * Written only by the LoadListener's onStatus, and only for the two codes it keeps.
   */
  String infoError;
  String infoSource, infoArtist, infoTitle, infoAlbum, infoComment, infoLink;
  boolean infoReady;

  static void onTrackInfoLoaded(Shoutcastradio_1581757402_47e788ae42 aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void stopTrackInfoTimeout(Shoutcastradio_1581757402_47e788ae42 aActivity) {
    aActivity.cancelTimeout();
  }

  /**
   * Passes the six fields to setInfoText in their declared order, with source first and link last,
   * so callers must fill them before calling.
   */
  static void updateTrackInfoText(Shoutcastradio_1581757402_47e788ae42 aActivity) {
    aActivity.setInfoText(aActivity.infoSource, aActivity.infoArtist, aActivity.infoTitle,
            aActivity.infoAlbum, aActivity.infoComment, aActivity.infoLink);
  }

  static void resetTrackInfoDialog(Shoutcastradio_1581757402_47e788ae42 aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_1581757402_47e788ae42_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new Shoutcastradio_1581757402_47e788ae42_LoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new Shoutcastradio_1581757402_47e788ae42_InfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new Shoutcastradio_1581757402_47e788ae42_ItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new Shoutcastradio_1581757402_47e788ae42_FailureRunnable(this);
  }
}

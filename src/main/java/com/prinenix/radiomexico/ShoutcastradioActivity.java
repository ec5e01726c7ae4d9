package com.prinenix.radiomexico;

/** The Radio Norte station screen. */
public class ShoutcastradioActivity extends StationActivity {
  String lastInfoError;
  String infoTitle, infoArtist, infoAlbum, infoCover, infoComment, infoLink;
  boolean infoReady;

  static void access$2700(ShoutcastradioActivity aActivity, AudioItem aItem, LoadResult aResult) {
    aActivity.onLoadResult(aItem, aResult);
  }

  static void access$4300(ShoutcastradioActivity aActivity) {
    aActivity.cancelTimeout();
  }

  static void access$4100(ShoutcastradioActivity aActivity) {
    aActivity.setInfoText(aActivity.infoTitle, aActivity.infoArtist, aActivity.infoAlbum,
            aActivity.infoCover, aActivity.infoComment, aActivity.infoLink);
  }

  static void access$4500(ShoutcastradioActivity aActivity) {
    aActivity.resetInfoDialog();
  }

  @Override
  Class<?> getPlaylistManager() {
    return Shoutcastradio_Service_PlaylistManager.class;
  }

  @Override
  TrackInfoSource.LoadListener createLoadListener(AudioItem aItem) {
    return new ShoutcastradioActivityLoadListener(this, aItem);
  }

  @Override
  InfoCallback createInfoCallback(AudioItem aItem) {
    return new ShoutcastradioActivityInfoCallback(this, aItem);
  }

  @Override
  Runnable createItemRunnable(AudioItem aItem) {
    return new ShoutcastradioActivityItemRunnable(this, aItem);
  }

  @Override
  Runnable createFailureRunnable() {
    return new ShoutcastradioActivityFailureRunnable(this);
  }
}

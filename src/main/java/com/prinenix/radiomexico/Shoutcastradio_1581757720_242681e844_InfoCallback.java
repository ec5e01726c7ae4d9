/*
 * Handles the track info answer for one AudioItem on the station screen given at construction.
 * Title and description always come from that item, while artist, album and year come from the
 * TrackInfo when one is passed. updateTrackInfoText then hands all six fields to the screen, and
 * the dialog is reset before dialog 2 is shown.
 */
package com.prinenix.radiomexico;

/* InfoCallback implementation */
  final class Shoutcastradio_1581757720_242681e844_InfoCallback implements InfoCallback {

    final Shoutcastradio_1581757720_242681e844 this$0;
    final AudioItem val$item;

    Shoutcastradio_1581757720_242681e844_InfoCallback(final Shoutcastradio_1581757720_242681e844 shoutcastradio, final AudioItem val$item) {
      this.this$0 = shoutcastradio;
      this.val$item = val$item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
      // Dialog 3 is removed before dialog 2 is shown at the end.
      this$0.removeDialog(3);
      Shoutcastradio_1581757720_242681e844.stopTrackInfoTimeout(this$0);
      this$0.infoTitle = this.val$item.title;
      // Without track info the fields are cleared, so no values from an earlier track are shown.
      if (trackInfo != null) {
        this$0.infoArtist = trackInfo.artist;
        this$0.infoAlbum = trackInfo.album;
        this$0.infoYear = trackInfo.year;
      }
      else {
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
      }
      // The comment slot is always blank on this path, with or without track info.
      this$0.infoComment = "";
      this$0.infoDescription = this.val$item.description;
      Shoutcastradio_1581757720_242681e844.updateTrackInfoText(this$0);
      // trackInfoReady is set before showDialog(2) is called.
      this$0.trackInfoReady = true;
      Shoutcastradio_1581757720_242681e844.resetTrackInfoDialog(this$0);
      this$0.showDialog(2);
    }
  }

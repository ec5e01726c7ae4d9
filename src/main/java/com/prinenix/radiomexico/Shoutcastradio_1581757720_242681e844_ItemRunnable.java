/*
 * Shows an AudioItem's info on the station screen without any track info: run() stops the timeout,
 * resets the dialog, fills the six info fields from the item alone, passes them on with
 * updateTrackInfoText and marks trackInfoReady before showing dialog 2.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581757720_242681e844_ItemRunnable implements Runnable {

    final Shoutcastradio_1581757720_242681e844 this$0;
    final AudioItem val$item;

    Shoutcastradio_1581757720_242681e844_ItemRunnable(final Shoutcastradio_1581757720_242681e844 shoutcastradio, final AudioItem val$item) {
      this.this$0 = shoutcastradio;
      // The item is fixed per runnable, so each item needs its own instance.
      this.val$item = val$item;
    }

    @Override
    public final void run() {
      // Same steps as the InfoCallback path with no track info: artist, album and year stay empty.
      // Here resetTrackInfoDialog runs before the fields are filled.
      this$0.removeDialog(3);
      Shoutcastradio_1581757720_242681e844.stopTrackInfoTimeout(this$0);
      Shoutcastradio_1581757720_242681e844.resetTrackInfoDialog(this$0);
      this$0.infoTitle = this.val$item.title;
      this$0.infoArtist = "";
      this$0.infoAlbum = "";
      this$0.infoYear = "";
      this$0.infoComment = "";
      this$0.infoDescription = this.val$item.description;
      Shoutcastradio_1581757720_242681e844.updateTrackInfoText(this$0);
      this$0.trackInfoReady = true;
      this$0.showDialog(2);
    }
  }

/*
 * Fallback that opens dialog 2 without lookup data. It stops the lookup and resets the dialog
 * before writing the fields, the reverse of the info callback's order. The text is refreshed only
 * after all six fields are written.
 */
package com.prinenix.radiomexico;

/**
 * Shows dialog 2 for the item with only its title and URL. All track fields are cleared.
 */
final class Shoutcastradio_1581756605_d61dcebc40_ItemRunnable
  implements Runnable
{
  final Shoutcastradio_1581756605_d61dcebc40 this$0;
  final AudioItem val$item;

  Shoutcastradio_1581756605_d61dcebc40_ItemRunnable(Shoutcastradio_1581756605_d61dcebc40 activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    this.this$0.stopTrackInfoLookup();
    this.this$0.resetTrackInfoDialog();
    this.this$0.itemTitle = this.val$item.title;
    this.this$0.trackArtist = "";
    this.this$0.trackTitle = "";
    this.this$0.trackAlbum = "";
    this.this$0.trackDetails = "";
    this.this$0.itemUrl = this.val$item.url;
    this.this$0.updateTrackInfoText();
    this.this$0.trackInfoShown = true;
    this.this$0.showDialog(2);
  }
}

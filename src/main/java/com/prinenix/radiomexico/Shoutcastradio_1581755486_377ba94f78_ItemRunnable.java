/*
 * Shows one item's info with no lookup result, following the same steps as the info callback but
 * with every TrackInfo-derived field blanked. Unlike the callback, resetTrackInfoDialog runs
 * before the fields are written rather than after the text is refreshed.
 */
package com.prinenix.radiomexico;

/**
 * Fallback runnable that shows track info for an item with only its name and URL, leaving the
 * other fields blank.
 */
final class Shoutcastradio_1581755486_377ba94f78_ItemRunnable implements Runnable
{
   final Shoutcastradio_1581755486_377ba94f78 outer;
   final AudioItem item;
   Shoutcastradio_1581755486_377ba94f78_ItemRunnable(Shoutcastradio_1581755486_377ba94f78 outer, AudioItem item)
   {
      this.outer = outer;
      this.item = item;
   }

   @Override
   public final void run()
   {
      // Dialog 3 is removed before dialog 2 is shown, the same order the info callback uses.
      outer.removeDialog(3);
      Shoutcastradio_1581755486_377ba94f78.stopTrackInfoTimeout(outer);
      Shoutcastradio_1581755486_377ba94f78.resetTrackInfoDialog(outer);
      outer.trackInfoName = item.title;
      outer.trackInfoArtist = "";
      outer.trackInfoTitle = "";
      outer.trackInfoAlbum = "";
      outer.trackInfoComment = "";
      outer.trackInfoUrl = item.url;
      // Reads the fields set just above, so it must come after them.
      Shoutcastradio_1581755486_377ba94f78.updateTrackInfoText(outer);
      outer.trackInfoShown = true;
      outer.showDialog(2);
   }
}

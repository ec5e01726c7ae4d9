/*
 * Success path of a track-info lookup. onTrackInfo closes dialog 3 and stops the timeout through
 * the activity's static bridge. It rewrites all six track fields from the item and the optional
 * TrackInfo, then refreshes the text, resets the dialog and opens dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * Fills the outer track-info fields for one item and shows dialog 2 once info has been fetched.
 */
final class Shoutcastradio_1581755486_377ba94f78_InfoCallback implements InfoCallback
{
   final Shoutcastradio_1581755486_377ba94f78 outer;
   final AudioItem item;
   Shoutcastradio_1581755486_377ba94f78_InfoCallback(Shoutcastradio_1581755486_377ba94f78 outer, AudioItem item)
   {
      this.outer = outer;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info)
   {
      outer.removeDialog(3);
      Shoutcastradio_1581755486_377ba94f78.stopTrackInfoTimeout(outer);
      // The item's title fills the name slot, while the TrackInfo title goes separately into
      // trackInfoTitle.
      outer.trackInfoName = item.title;
      // A null info blanks artist, title and album so values from an earlier item do not stay.
      if (info != null)
      {
         outer.trackInfoArtist = info.artist;
         outer.trackInfoTitle = info.title;
         outer.trackInfoAlbum = info.album;
      }
      else
      {
         outer.trackInfoArtist = "";
         outer.trackInfoTitle = "";
         outer.trackInfoAlbum = "";
      }
      // The comment is always cleared. Nothing in the info result supplies it.
      outer.trackInfoComment = "";
      // The URL always comes from the item, so it is set even when info is null.
      outer.trackInfoUrl = item.url;
      Shoutcastradio_1581755486_377ba94f78.updateTrackInfoText(outer);
      outer.trackInfoShown = true;
      Shoutcastradio_1581755486_377ba94f78.resetTrackInfoDialog(outer);
      outer.showDialog(2);
   }
}

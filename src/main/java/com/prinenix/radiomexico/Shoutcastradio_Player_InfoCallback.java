/*
 * Runs on the UI thread when the lookup returned track info for one item. It fills the player's
 * info fields from the item and the info, with blanks when the info is null, and builds the dialog
 * text from them.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_Player_InfoCallback implements InfoCallback
{

    final AudioItem item;
    final Shoutcastradio_Player activity;

    Shoutcastradio_Player_InfoCallback( Shoutcastradio_Player shoutcastradio_player, AudioItem audioitem )
    {
        activity = shoutcastradio_player;
        item = audioitem;
    }

    /**
     * Dialog 3 is removed and the timeout stopped before dialog 2 is filled and shown.
     */
    @Override
    public final void onTrackInfo( TrackInfo trackinfo )
    {
        activity.removeDialog( 3 );
        activity.stopTrackInfoTimeout();
        activity.infoStation = item.title;
        if( trackinfo != null )
        {
            activity.infoArtist = trackinfo.artist;
            activity.infoTitle = trackinfo.title;
            activity.infoAlbum = trackinfo.album;
        } else
        {
            activity.infoArtist = "";
            activity.infoTitle = "";
            activity.infoAlbum = "";
        }
        // The comment field is always blank, so setInfoText never gives it a line.
        activity.infoComment = "";
        activity.infoUrl = item.url;
        activity.updateTrackInfoText();
        // Set after the views are updated and before dialog 2 is shown.
        activity.infoAvailable = true;
        // This must come before showDialog(2); otherwise the cached dialog 2 would reappear with
        // the old text.
        activity.resetTrackInfoDialog();
        activity.showDialog( 2 );
    }
}

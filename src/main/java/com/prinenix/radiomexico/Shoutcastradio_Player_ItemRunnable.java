/*
 * Runs on the UI thread when the stream answered but gave no track details. It closes the progress
 * dialog, stops the timeout and shows dialog 2 with only the station title and the item URL.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_Player_ItemRunnable
    implements Runnable
{

    final AudioItem item;
    final Shoutcastradio_Player activity;

    Shoutcastradio_Player_ItemRunnable( Shoutcastradio_Player shoutcastradio_player, AudioItem audioitem )
    {
        activity = shoutcastradio_player;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog( 3 );
        activity.stopTrackInfoTimeout();
        activity.resetTrackInfoDialog();
        activity.infoStation = item.title;
        activity.infoArtist = "";
        activity.infoTitle = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoUrl = item.url;
        activity.updateTrackInfoText();
        activity.infoAvailable = true;
        activity.showDialog( 2 );
    }
}

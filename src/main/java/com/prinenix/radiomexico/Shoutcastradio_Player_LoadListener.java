/*
 * Runs on the lookup thread that TrackInfoSource.load starts, with onStatus, when it is called,
 * coming before the single onLoaded call. The result goes on to the player together with the item
 * fixed at construction.
 */
package com.prinenix.radiomexico;

/**
 * Forwards track info load results and status messages for one item to the player.
 */
final class Shoutcastradio_Player_LoadListener implements TrackInfoSource.LoadListener
{

    final AudioItem item;
    final Shoutcastradio_Player activity;

    Shoutcastradio_Player_LoadListener( Shoutcastradio_Player shoutcastradio_player, AudioItem audioitem )
    {
        activity = shoutcastradio_player;
        item = audioitem;
    }

    @Override
    public final void onLoaded( LoadResult loadresult )
    {
        activity.onTrackInfoLoaded( item, loadresult );
    }

    @Override
    public final void onStatus( String s, int l )
    {
        // Only codes -3 and -1 store the message in trackInfoError. All other codes are ignored.
        if( l == ERROR_HTTP || l == ERROR_IO )
        {
            activity.trackInfoError = s;
        }
    }
}

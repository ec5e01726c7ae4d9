/*
 * Connects one track-info load to this station's activity and the item it was created for.
 * onLoaded forwards the result with that item to onTrackInfoLoaded and so on to onLoadResult.
 * onStatus updates trackInfoError only for ERROR_HTTP or ERROR_IO.
 */
package com.prinenix.radiomexico;

/**
 * Listener bound to one item; loaded results go to onTrackInfoLoaded with that item.
 */
final class Shoutcastradio_1581755172_980daa2547_LoadListener implements com.prinenix.radiomexico.TrackInfoSource.LoadListener
{

    Shoutcastradio_1581755172_980daa2547_LoadListener(Shoutcastradio_1581755172_980daa2547 shoutcastradio_1581755172_980daa2547, AudioItem audioitem)
    {
        activity = shoutcastradio_1581755172_980daa2547;
        item = audioitem;
    }

    @Override
    public final void onLoaded(LoadResult loadresult)
    {
        // The item fixed at construction is passed, so a result arriving late is still matched to
        // the item whose load it answers.
        Shoutcastradio_1581755172_980daa2547.onTrackInfoLoaded(activity, item, loadresult);
    }

    @Override
    public final void onStatus(String s, int i)
    {
        // Only codes -3 and -1 set trackInfoError; any other code leaves the previous message
        // unchanged.
        if(i == ERROR_HTTP || i == ERROR_IO)
            activity.trackInfoError = s;
    }

    final Shoutcastradio_1581755172_980daa2547 activity;
    final AudioItem item;
}

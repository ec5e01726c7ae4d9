/*
 * Connects one track-info load to this station's activity and the item it was started for.
 * onLoaded forwards the result with that item through onTrackInfoLoaded to onLoadResult. onStatus
 * records a message in trackInfoError only for ERROR_HTTP or ERROR_IO.
 */
package com.prinenix.radiomexico;

/**
 * Listener bound to one item; loaded results go to onTrackInfoLoaded with that item.
 */
final class Shoutcastradio_1581755016_2fc2d0892f_LoadListener implements TrackInfoSource.LoadListener
{

    Shoutcastradio_1581755016_2fc2d0892f_LoadListener(Shoutcastradio_1581755016_2fc2d0892f shoutcastradio_1581755016_2fc2d0892f, AudioItem audioitem)
    {
        activity = shoutcastradio_1581755016_2fc2d0892f;
        item = audioitem;
    }

    @Override
    public final void onLoaded(LoadResult loadresult)
    {
        // The captured item is passed rather than any current one, so the result is matched to the
        // item whose load produced it.
        Shoutcastradio_1581755016_2fc2d0892f.onTrackInfoLoaded(activity, item, loadresult);
    }

    @Override
    public final void onStatus(String s, int i)
    {
        // Only codes -3 and -1 set trackInfoError; other codes leave the previous message
        // unchanged.
        if(i == ERROR_HTTP || i == ERROR_IO)
            activity.trackInfoError = s;
    }

    final Shoutcastradio_1581755016_2fc2d0892f activity;
    final AudioItem item;
}

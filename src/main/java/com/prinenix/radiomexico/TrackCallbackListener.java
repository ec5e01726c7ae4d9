/*
 * Forwards a loaded result to the activity together with the audio item, and keeps a status
 * message on the activity only when it reports an error.
 */
package com.prinenix.radiomexico;

final class TrackCallbackListener implements TrackInfoSource.LoadListener
{
    final Shoutcastradio_1581757724_84a78a99c9 activity;
    final AudioItem item;
    
    TrackCallbackListener(final Shoutcastradio_1581757724_84a78a99c9 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onLoaded(LoadResult result)
    {
        activity.onTrackInfoLoaded(item, result);
    }
    
    @Override
    public final void onStatus(String message, int code)
    {
        // Only the HTTP and IO error codes store their message; every other code is ignored.
        if (code == ERROR_HTTP || code == ERROR_IO)
        {
            activity.statusMessage = message;
        }
    }
}

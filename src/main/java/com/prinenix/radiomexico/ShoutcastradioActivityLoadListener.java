/*
 * Ties a track-info load to one activity and one item. onLoaded passes the result with that item
 * to onTrackInfoLoaded, which hands both to the activity's onLoadResult. onStatus keeps a message
 * in lastInfoError for ERROR_HTTP and ERROR_IO only.
 */
package com.prinenix.radiomexico;

// Referenced classes of package com.prinenix.radiomexico:
//            ShoutcastradioActivity, TrackInfoSource, AudioItem, LoadResult

final class ShoutcastradioActivityLoadListener
    implements TrackInfoSource.LoadListener
{

    final ShoutcastradioActivity this$0;
    /**
     * The item is fixed when the listener is created, so a later result is applied to that item,
     * not to whichever one is current.
     */
    final AudioItem val$audioItem;

    ShoutcastradioActivityLoadListener(ShoutcastradioActivity activity, AudioItem audioitem)
    {
        this.this$0 = activity;
        this.val$audioItem = audioitem;
    }

    @Override
    public final void onLoaded(LoadResult loadresult)
    {
        ShoutcastradioActivity.onTrackInfoLoaded(this$0, val$audioItem, loadresult);
    }

    @Override
    public final void onStatus(String message, int code)
    {
        // Only codes -3 and -1 store the message. Every other error code is ignored here.
        if(code == ERROR_HTTP || code == ERROR_IO)
            this$0.lastInfoError = message;
    }
}

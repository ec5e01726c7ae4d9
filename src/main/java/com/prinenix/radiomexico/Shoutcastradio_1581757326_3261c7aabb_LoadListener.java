/*
 * Bridges TrackInfoSource to the activity: onLoaded forwards the result with the bound item to the
 * static onTrackInfoLoaded, and onStatus records ERROR_HTTP and ERROR_IO messages in
 * loadErrorMessage.
 */
package com.prinenix.radiomexico;

/**
 * Listener bound to one activity and one item for the duration of a load.
 */
final class Shoutcastradio_1581757326_3261c7aabb_LoadListener implements TrackInfoSource.LoadListener {
    /**
     * The activity that receives both load results and error messages.
     */
    final Shoutcastradio_1581757326_3261c7aabb this$0;
    final AudioItem val$a;

    Shoutcastradio_1581757326_3261c7aabb_LoadListener(Shoutcastradio_1581757326_3261c7aabb activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // The result is passed to the activity together with the item this listener was made for.
        Shoutcastradio_1581757326_3261c7aabb.onTrackInfoLoaded(this$0, val$a, result);
    }

    // Remembers the message for the error codes -3 and -1.
    @Override
    public final void onStatus(String message, int code) {
        // Other codes are ignored; a later message replaces an earlier one.
        if (code == ERROR_HTTP || code == ERROR_IO) {
            // Stored on the activity; nothing in this listener clears it.
            this$0.loadErrorMessage = message;
        }
    }
}

/*
 * Listener tying one TrackInfoSource load to the outer activity and one AudioItem. Completed loads
 * go through the static onTrackInfoLoaded to the inherited onLoadResult. Status callbacks with the
 * two error codes overwrite errorMessage, so only the most recent such message is kept.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755689_aace31129b_LoadListener implements TrackInfoSource.LoadListener {
    final Shoutcastradio_1581755689_aace31129b this$0;
    final AudioItem val$item;

    @Override
    public final void onLoaded(LoadResult loadResult) {
        // The result is handed back with the item this listener was created for.
        Shoutcastradio_1581755689_aace31129b.onTrackInfoLoaded(this.this$0, this.val$item, loadResult);
    }

    @Override
    public final void onStatus(String errorMsg, int retryCode) {
        // Only retry codes -3 and -1 record the message. Any other code leaves errorMessage
        // unchanged.
        if ((retryCode == ERROR_HTTP) || (retryCode == ERROR_IO)) {
            this.this$0.errorMessage = errorMsg;
        }
    }

    Shoutcastradio_1581755689_aace31129b_LoadListener(Shoutcastradio_1581755689_aace31129b shoutcastradio_1581755689_aace31129b, AudioItem audioitem) {
        this.this$0 = shoutcastradio_1581755689_aace31129b;
        this.val$item = audioitem;
    }
}

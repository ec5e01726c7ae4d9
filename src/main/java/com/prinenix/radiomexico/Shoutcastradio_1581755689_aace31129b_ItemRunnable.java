/*
 * Shows dialog 2 for one item with no lookup result. It first closes dialog 3, stops the timeout
 * and resets the dialog. Only the item's title and url are kept, while artist, album, genre and
 * subtitle are blanked. The text refresh must follow these assignments because it reads the
 * fields.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755689_aace31129b_ItemRunnable implements Runnable {
    final Shoutcastradio_1581755689_aace31129b this$0;
    final AudioItem val$item;

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Shoutcastradio_1581755689_aace31129b.stopTrackInfoTimeout(this.this$0);
        Shoutcastradio_1581755689_aace31129b.resetTrackInfoDialog(this.this$0);
        this.this$0.title = this.val$item.title;
        this.this$0.artist = "";
        this.this$0.album = "";
        this.this$0.genre = "";
        this.this$0.subtitle = "";
        this.this$0.url = this.val$item.url;
        Shoutcastradio_1581755689_aace31129b.updateTrackInfoText(this.this$0);
        this.this$0.infoReady = true;
        this.this$0.showDialog(2);
    }

    Shoutcastradio_1581755689_aace31129b_ItemRunnable(Shoutcastradio_1581755689_aace31129b shoutcastradio_1581755689_aace31129b, AudioItem audioitem) {
        this.this$0 = shoutcastradio_1581755689_aace31129b;
        this.val$item = audioitem;
    }
}

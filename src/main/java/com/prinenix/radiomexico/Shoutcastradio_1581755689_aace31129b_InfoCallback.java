/*
 * Success path of a track-info lookup for one item. onTrackInfo closes dialog 3, stops the timeout
 * and fills the activity's six track fields from the item and the optional TrackInfo. It then
 * refreshes the text, resets the dialog and opens dialog 2.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755689_aace31129b_InfoCallback implements InfoCallback {
    final Shoutcastradio_1581755689_aace31129b this$0;
    final AudioItem val$item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        this.this$0.removeDialog(3);
        Shoutcastradio_1581755689_aace31129b.stopTrackInfoTimeout(this.this$0);
        // The title slot always takes the item's title; TrackInfo supplies only artist, album and
        // genre.
        this.this$0.title = this.val$item.title;
        // A null trackinfo blanks artist, album and genre, so values from an earlier item are not
        // shown.
        if (trackinfo != null) {
            this.this$0.artist = trackinfo.artist;
            this.this$0.album = trackinfo.album;
            this.this$0.genre = trackinfo.genre;
        }
        else {
            this.this$0.artist = "";
            this.this$0.album = "";
            this.this$0.genre = "";
        }
        // subtitle is cleared on every call, since nothing from TrackInfo feeds it here.
        this.this$0.subtitle = "";
        // The url comes from the item, so it is set even when trackinfo is null.
        this.this$0.url = this.val$item.url;
        Shoutcastradio_1581755689_aace31129b.updateTrackInfoText(this.this$0);
        // infoReady is set before resetTrackInfoDialog and before dialog 2 is shown. Dialog 3 is
        // removed first.
        this.this$0.infoReady = true;
        Shoutcastradio_1581755689_aace31129b.resetTrackInfoDialog(this.this$0);
        this.this$0.showDialog(2);
    }

    Shoutcastradio_1581755689_aace31129b_InfoCallback(Shoutcastradio_1581755689_aace31129b shoutcastradio_1581755689_aace31129b, AudioItem audioitem) {
        this.this$0 = shoutcastradio_1581755689_aace31129b;
        this.val$item = audioitem;
    }
}

/*
 * Runnable that shows the info dialog for an item without track details. It closes dialog 3, stops
 * the timeout and resets the dialog. It then writes the title and url from the item with the other
 * four fields blank, applies the text and shows dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * Shows dialog 2 with only the item's title and url; every other field is blank.
 */
final class Shoutcastradio_1581757326_3261c7aabb_ItemRunnable implements Runnable {
    final Shoutcastradio_1581757326_3261c7aabb this$0;
    final AudioItem val$a;

    Shoutcastradio_1581757326_3261c7aabb_ItemRunnable(Shoutcastradio_1581757326_3261c7aabb activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Shoutcastradio_1581757326_3261c7aabb.stopTrackInfoTimeout(this$0);
        // Here resetTrackInfoDialog runs before the fields are set, unlike in the InfoCallback.
        Shoutcastradio_1581757326_3261c7aabb.resetTrackInfoDialog(this$0);
        this$0.trackInfoTitle = val$a.title;
        // Cleared so that values from an earlier track do not show.
        this$0.trackInfoArtist = "";
        this$0.trackInfoAlbum = "";
        this$0.trackInfoGenre = "";
        this$0.trackInfoComment = "";
        this$0.trackInfoUrl = val$a.url;
        Shoutcastradio_1581757326_3261c7aabb.updateTrackInfoText(this$0);
        this$0.showingTrackInfo = true;
        this$0.showDialog(2);
    }
}

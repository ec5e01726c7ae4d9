/*
 * Fallback for one item. It closes dialog 3, stops the timeout and resets the dialog first. Then
 * it keeps only the item's title and URL, blanks artist, album, year and comment, refreshes the
 * text and opens dialog 2.
 */
package com.prinenix.radiomexico;

// Shows the info dialog without any retrieved track info
final class Shoutcastradio_1581756516_b32d023d7c_ItemRunnable implements Runnable {
    final Shoutcastradio_1581756516_b32d023d7c activity;
    final AudioItem item;

    Shoutcastradio_1581756516_b32d023d7c_ItemRunnable(Shoutcastradio_1581756516_b32d023d7c activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Shoutcastradio_1581756516_b32d023d7c.stopTrackInfoTimeout(this.activity);
        Shoutcastradio_1581756516_b32d023d7c.resetTrackInfoDialog(this.activity);
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoLocation = this.item.url;
        // Must follow the assignments above, since setInfoText is fed from these fields.
        Shoutcastradio_1581756516_b32d023d7c.updateTrackInfoText(this.activity);
        this.activity.infoDialogPending = true;
        this.activity.showDialog(2);
    }
}

/*
 * Shows dialog 2 for an item from the item alone, with no lookup result involved. It closes dialog
 * 3, then sets the station name and url from the item and blanks every other info field before
 * refreshing the text. Unlike the info callback, resetTrackInfoDialog runs here before the fields
 * are written rather than after.
 */
package com.prinenix.radiomexico;

/**
 * Shows the info dialog with only the station name and url, leaving every track field blank.
 */
final class ShoutcastRadioActivityItemRunnable implements Runnable {
    final ShoutcastRadioActivity outer;
    final AudioItem audioItem;
    ShoutcastRadioActivityItemRunnable(ShoutcastRadioActivity shoutcastRadioActivity, AudioItem audioitem) {
        outer = shoutcastRadioActivity;
        audioItem = audioitem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        ShoutcastRadioActivity.stopTrackInfoTimeout(outer);
        ShoutcastRadioActivity.resetTrackInfoDialog(outer);
        outer.infoStationName = audioItem.title;
        outer.infoArtist = "";
        outer.infoTitle = "";
        outer.infoAlbum = "";
        outer.infoComment = "";
        outer.infoUrl = audioItem.url;
        ShoutcastRadioActivity.updateTrackInfoText(outer);
        outer.infoDialogRequested = true;
        outer.showDialog(2);
    }
}

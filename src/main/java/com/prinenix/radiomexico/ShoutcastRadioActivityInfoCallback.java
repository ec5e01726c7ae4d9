/*
 * Handles a finished track-info lookup for one station item and turns it into dialog 2. It first
 * closes dialog 3 and calls stopTrackInfoTimeout. It then copies the item's title and url, plus
 * the artist, title and album from the result, into the activity's info fields. Last, it refreshes
 * the info text and shows the dialog. The item is fixed at construction, so the dialog describes
 * the item the lookup was started for.
 */
package com.prinenix.radiomexico;

/**
 * Fills the info fields from the fetched track info and opens dialog 2 in place of dialog 3.
 */
final class ShoutcastRadioActivityInfoCallback implements InfoCallback {
    final ShoutcastRadioActivity outer;
    final AudioItem audioItem;
    ShoutcastRadioActivityInfoCallback(ShoutcastRadioActivity shoutcastRadioActivity, AudioItem audioitem) {
        outer = shoutcastRadioActivity;
        audioItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        outer.removeDialog(3);
        ShoutcastRadioActivity.stopTrackInfoTimeout(outer);
        outer.infoStationName = audioItem.title;
        // Without track info, artist, title and album are blanked, so the dialog shows only the
        // station name and url.
        if (trackinfo != null) {
            outer.infoArtist = trackinfo.artist;
            outer.infoTitle = trackinfo.title;
            outer.infoAlbum = trackinfo.album;
        } else {
            outer.infoArtist = "";
            outer.infoTitle = "";
            outer.infoAlbum = "";
        }
        outer.infoComment = "";
        outer.infoUrl = audioItem.url;
        // updateTrackInfoText works from the fields just assigned, so it has to run after every
        // assignment above and before the dialog opens.
        ShoutcastRadioActivity.updateTrackInfoText(outer);
        outer.infoDialogRequested = true;
        ShoutcastRadioActivity.resetTrackInfoDialog(outer);
        // The fields are set first so that the dialog is built from them.
        outer.showDialog(2);
    }
}

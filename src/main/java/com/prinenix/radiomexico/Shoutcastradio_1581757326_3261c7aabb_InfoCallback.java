/*
 * Callback for one activity and one AudioItem that turns a track-info result into dialog 2. It
 * closes dialog 3 and cancels the timeout first, then fills the six fields. It sends them to
 * setInfoText through updateTrackInfoText, sets showingTrackInfo, resets the dialog and shows it.
 */
package com.prinenix.radiomexico;

/**
 * Callback that fills the track-info fields from the result and then swaps dialog 3 for dialog 2.
 */
final class Shoutcastradio_1581757326_3261c7aabb_InfoCallback implements InfoCallback {
    final Shoutcastradio_1581757326_3261c7aabb this$0;
    /**
     * The item the lookup was made for; it supplies the title and url fields.
     */
    final AudioItem val$a;

    Shoutcastradio_1581757326_3261c7aabb_InfoCallback(Shoutcastradio_1581757326_3261c7aabb activity,
            AudioItem item) {
        this$0 = activity;
        val$a = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this$0.removeDialog(3);
        Shoutcastradio_1581757326_3261c7aabb.stopTrackInfoTimeout(this$0);
        this$0.trackInfoTitle = val$a.title;
        // If trackInfo is null, artist, album and genre are blank. Title and url always come from
        // the item.
        if (trackInfo != null) {
            this$0.trackInfoArtist = trackInfo.artist;
            this$0.trackInfoAlbum = trackInfo.album;
            this$0.trackInfoGenre = trackInfo.genre;
        } else {
            this$0.trackInfoArtist = "";
            this$0.trackInfoAlbum = "";
            this$0.trackInfoGenre = "";
        }
        // The comment is always cleared, whatever the callback returns.
        this$0.trackInfoComment = "";
        this$0.trackInfoUrl = val$a.url;
        // Must follow every field write, because it reads all six fields at once.
        Shoutcastradio_1581757326_3261c7aabb.updateTrackInfoText(this$0);
        this$0.showingTrackInfo = true;
        Shoutcastradio_1581757326_3261c7aabb.resetTrackInfoDialog(this$0);
        this$0.showDialog(2);
    }
}

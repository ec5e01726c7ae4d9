/*
 * Handles a lookup result for the item captured at construction. Dialog 3 is removed and
 * cancelTimeout runs through stopTrackInfoTimeout. The title and description are then taken from
 * the item, and artist, song and album from the result or blanked. setInfoText gets all six
 * strings before infoAvailable is set and the dialog is reset and shown as dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * Fills the activity's info fields from a track-info result, then replaces dialog 3 with dialog 2.
 */
final class Shoutcastradio_1581755016_2fc2d0892f_InfoCallback implements InfoCallback
{

    Shoutcastradio_1581755016_2fc2d0892f_InfoCallback(Shoutcastradio_1581755016_2fc2d0892f shoutcastradio_1581755016_2fc2d0892f, AudioItem audioitem)
    {
        activity = shoutcastradio_1581755016_2fc2d0892f;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Shoutcastradio_1581755016_2fc2d0892f.stopTrackInfoTimeout(activity);
        activity.infoTitle = item.title;
        // A null result still opens the dialog, with blank artist, song and album, so values from
        // an earlier item never show.
        if(trackinfo != null)
        {
            activity.infoArtist = trackinfo.artist;
            // The result's title goes into infoSong, leaving infoTitle with the item's title.
            activity.infoSong = trackinfo.title;
            activity.infoAlbum = trackinfo.album;
        } else
        {
            activity.infoArtist = "";
            activity.infoSong = "";
            activity.infoAlbum = "";
        }
        // The comment is always cleared, whether or not a result arrived.
        activity.infoComment = "";
        // The description always comes from the item, so it is the same with or without a result.
        activity.infoDescription = item.description;
        // setInfoText reads the fields just written, so this call has to follow every assignment
        // above.
        Shoutcastradio_1581755016_2fc2d0892f.updateTrackInfoText(activity);
        // Here infoAvailable is set before resetTrackInfoDialog runs; in the ItemRunnable
        // resetTrackInfoDialog runs before the fields are filled.
        activity.infoAvailable = true;
        Shoutcastradio_1581755016_2fc2d0892f.resetTrackInfoDialog(activity);
        activity.showDialog(2);
    }

    final Shoutcastradio_1581755016_2fc2d0892f activity;
    final AudioItem item;
}

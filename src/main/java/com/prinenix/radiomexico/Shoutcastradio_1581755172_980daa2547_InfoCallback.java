/*
 * Handles a lookup result for the item captured at construction. Dialog 3 is removed and
 * cancelTimeout runs through stopTrackInfoTimeout. The title and description come from the item,
 * while artist, song and album come from the result or are blanked. setInfoText receives all six
 * strings before infoAvailable is set and dialog 2 is reset and shown.
 */
package com.prinenix.radiomexico;

/**
 * Fills the activity's info fields from a track-info result, then replaces dialog 3 with dialog 2.
 */
final class Shoutcastradio_1581755172_980daa2547_InfoCallback implements InfoCallback
{

    Shoutcastradio_1581755172_980daa2547_InfoCallback(Shoutcastradio_1581755172_980daa2547 shoutcastradio_1581755172_980daa2547, AudioItem audioitem)
    {
        activity = shoutcastradio_1581755172_980daa2547;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Shoutcastradio_1581755172_980daa2547.stopTrackInfoTimeout(activity);
        activity.infoTitle = item.title;
        // A null result still opens the dialog, with blank artist, song and album, so values from
        // an earlier item never show.
        if(trackinfo != null)
        {
            activity.infoArtist = trackinfo.artist;
            // The result's title is stored as infoSong; infoTitle stays the item's title.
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
        // The description comes from the item on both paths, never from the result.
        activity.infoDescription = item.description;
        // This reads the fields just assigned, so every assignment above must come first.
        Shoutcastradio_1581755172_980daa2547.updateTrackInfoText(activity);
        // Here infoAvailable is set before resetTrackInfoDialog runs; in the ItemRunnable
        // resetTrackInfoDialog runs before the fields are filled.
        activity.infoAvailable = true;
        Shoutcastradio_1581755172_980daa2547.resetTrackInfoDialog(activity);
        activity.showDialog(2);
    }

    final Shoutcastradio_1581755172_980daa2547 activity;
    final AudioItem item;
}

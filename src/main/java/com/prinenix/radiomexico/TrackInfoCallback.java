/*
 * Receives fetched track metadata, copies it onto the activity together with the item's title and
 * URL, and then shows dialog 2 after closing dialog 3 and stopping the pending request.
 */
package com.prinenix.radiomexico;

final class TrackInfoCallback implements InfoCallback
{
    final Shoutcastradio_1581757724_84a78a99c9 activity;
    final AudioItem item;
    
    TrackInfoCallback(final Shoutcastradio_1581757724_84a78a99c9 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        activity.stopTrackInfoRequest();
        activity.infoTitle = item.title;
        // A null result still opens the dialog, with artist, album and genre blank, so the title
        // and location are shown either way.
        if (trackInfo != null)
        {
            activity.infoArtist = trackInfo.artist;
            activity.infoAlbum = trackInfo.album;
            activity.infoGenre = trackInfo.genre;
        }
        else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        // The comment is always blank because TrackInfo supplies none here.
        activity.infoComment = "";
        activity.infoLocation = item.url;
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.resetTrackInfoDialog();
        activity.showDialog(2);
    }
}

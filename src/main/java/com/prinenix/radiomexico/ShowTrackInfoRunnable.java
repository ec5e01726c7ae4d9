/*
 * Shows dialog 2 with the track details taken only from the audio item, its title and URL, after
 * closing dialog 3 and stopping the activity's pending track-info request.
 */
package com.prinenix.radiomexico;

final class ShowTrackInfoRunnable implements Runnable
{
    final Shoutcastradio_1581757724_84a78a99c9 activity;
    final AudioItem item;
    
    ShowTrackInfoRunnable(final Shoutcastradio_1581757724_84a78a99c9 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.stopTrackInfoRequest();
        activity.resetTrackInfoDialog();
        activity.infoTitle = item.title;
        // The item carries no artist, album, genre or comment, so those fields are blanked to
        // clear values from an earlier track.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoLocation = item.url;
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}

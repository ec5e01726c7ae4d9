/*
 * Fills dialog 2 from the item alone. It closes dialog 3, cancels the timeout and resets the
 * dialog. It then copies the item's title and description, empties artist, song, album and
 * comment, and passes all six to setInfoText before setting infoAvailable and showing the dialog.
 */
package com.prinenix.radiomexico;

/**
 * Shows the info dialog using only the item's own title and description, with every track field
 * blank.
 */
final class Shoutcastradio_1581755016_2fc2d0892f_ItemRunnable
    implements Runnable
{

    Shoutcastradio_1581755016_2fc2d0892f_ItemRunnable(Shoutcastradio_1581755016_2fc2d0892f shoutcastradio_1581755016_2fc2d0892f, AudioItem audioitem)
    {
        activity = shoutcastradio_1581755016_2fc2d0892f;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Shoutcastradio_1581755016_2fc2d0892f.stopTrackInfoTimeout(activity);
        Shoutcastradio_1581755016_2fc2d0892f.resetTrackInfoDialog(activity);
        // Fields are blanked here so nothing from an earlier lookup survives into dialog 2.
        activity.infoTitle = item.title;
        activity.infoArtist = "";
        activity.infoSong = "";
        activity.infoAlbum = "";
        activity.infoComment = "";
        activity.infoDescription = item.description;
        Shoutcastradio_1581755016_2fc2d0892f.updateTrackInfoText(activity);
        // infoAvailable is set only after setInfoText has the new values, and before showDialog
        // runs.
        activity.infoAvailable = true;
        activity.showDialog(2);
    }

    final Shoutcastradio_1581755016_2fc2d0892f activity;
    final AudioItem item;
}

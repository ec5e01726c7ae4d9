/*
 * Turns a lookup result for the item fixed at construction into dialog 2. Dialog 3 is removed and
 * cancelTimeout runs through stopTrackInfoTimeout. infoTitle and infoLink come from the item,
 * while artist, album and cover come from the result when there is one. setInfoText is then fed,
 * infoReady is set, and the dialog is reset and shown.
 */
package com.prinenix.radiomexico;

// Referenced classes of package com.prinenix.radiomexico:
//            ShoutcastradioActivity, InfoCallback, AudioItem, TrackInfo

final class ShoutcastradioActivityInfoCallback
    implements InfoCallback
{

    final ShoutcastradioActivity this$0;
    final AudioItem val$audioItem;

    ShoutcastradioActivityInfoCallback(ShoutcastradioActivity activity, AudioItem audioitem)
    {
        this.this$0 = activity;
        this.val$audioItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is removed before dialog 2 is shown.
        this$0.removeDialog(3);
        ShoutcastradioActivity.stopTrackInfoTimeout(this$0);
        // The title always comes from the item; the result's own title is not used by this
        // station.
        this$0.infoTitle = val$audioItem.title;
        // Without track info, artist, album and cover are set to empty strings, so values from a
        // previous item are not shown.
        if(trackinfo != null)
        {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoCover = trackinfo.cover;
        } else
        {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoCover = "";
        }
        // infoComment is emptied on both paths, so a comment from an earlier item is not carried
        // into this dialog.
        this$0.infoComment = "";
        this$0.infoLink = val$audioItem.url;
        ShoutcastradioActivity.updateTrackInfoText(this$0);
        // infoReady is set only after every info field has been filled, and before dialog 2 is
        // shown.
        this$0.infoReady = true;
        ShoutcastradioActivity.resetTrackInfoDialog(this$0);
        // showDialog comes last, after resetInfoDialog, so the dialog is built after every field
        // and infoReady are in place.
        this$0.showDialog(2);
    }
}

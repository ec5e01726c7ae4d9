/*
 * Builds dialog 2 from the item alone. It closes dialog 3, cancels the timeout and resets the
 * dialog. It then sets infoTitle and infoLink from the item, empties artist, album, cover and
 * comment, and pushes the six strings to setInfoText before marking infoReady and showing the
 * dialog.
 */
package com.prinenix.radiomexico;

// Referenced classes of package com.prinenix.radiomexico:
//            ShoutcastradioActivity, AudioItem

final class ShoutcastradioActivityItemRunnable
    implements Runnable
{

    final ShoutcastradioActivity this$0;
    final AudioItem val$audioItem;

    ShoutcastradioActivityItemRunnable(ShoutcastradioActivity activity, AudioItem audioitem)
    {
        this.this$0 = activity;
        this.val$audioItem = audioitem;
    }

    @Override
    public final void run()
    {
        // This fills the same fields as onDetailsLoaded does without track info. Only the title
        // and link come from the item.
        this$0.removeDialog(3);
        ShoutcastradioActivity.stopTrackInfoTimeout(this$0);
        // resetInfoDialog runs here before any field is written, whereas the info callback calls
        // it only after infoReady is set.
        ShoutcastradioActivity.resetTrackInfoDialog(this$0);
        this$0.infoTitle = val$audioItem.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoCover = "";
        this$0.infoComment = "";
        this$0.infoLink = val$audioItem.url;
        ShoutcastradioActivity.updateTrackInfoText(this$0);
        // infoReady is set after all fields are assigned.
        this$0.infoReady = true;
        this$0.showDialog(2);
    }
}

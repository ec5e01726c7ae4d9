package com.prinenix.radiomexico;

// Shows the info dialog without any retrieved track info
final class ShoutcastradioActivity$17 implements Runnable {
    final ShoutcastradioActivity activity;
    final AudioItem item;

    ShoutcastradioActivity$17(ShoutcastradioActivity activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        ShoutcastradioActivity.access$4300(this.activity);
        ShoutcastradioActivity.access$4500(this.activity);
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoLocation = this.item.location;
        ShoutcastradioActivity.access$4100(this.activity);
        this.activity.infoDialogPending = true;
        this.activity.showDialog(2);
    }
}

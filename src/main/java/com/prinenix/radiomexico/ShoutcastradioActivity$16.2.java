package com.prinenix.radiomexico;

final class ShoutcastradioActivity$16 implements InfoCallback {
	final ShoutcastradioActivity activity;
	final AudioItem item;

	ShoutcastradioActivity$16(ShoutcastradioActivity activity, AudioItem audioItem) {
		this.activity = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.activity.removeDialog(3);
		ShoutcastradioActivity.access$4300(this.activity);
		this.activity.infoTitle = this.item.title;
		if (trackInfo != null) {
			this.activity.infoArtist = trackInfo.artist;
			this.activity.infoAlbum = trackInfo.album;
			this.activity.infoYear = trackInfo.year;
		} else {
			this.activity.infoArtist = "";
			this.activity.infoAlbum = "";
			this.activity.infoYear = "";
		}
		this.activity.infoComment = "";
		this.activity.infoLocation = this.item.location;
		ShoutcastradioActivity.access$4100(this.activity);
		// Set before showDialog(2). infoComment is always cleared here.
		this.activity.infoDialogPending = true;
		ShoutcastradioActivity.access$4500(this.activity);
		this.activity.showDialog(2);
	}
}

/*
 * Runs the info callback's steps with every track field set to empty strings, not null.
 */
package com.prinenix.radiomexico;

/**
 * Same result as the track-info callback, but with all track fields left empty.
 */
final class MainActivityItemRunnable implements Runnable {
	final MainActivity this$0;
	final AudioItem val$audioItem;

	MainActivityItemRunnable(final MainActivity paramMainActivity,
			final AudioItem paramAudioItem) {
		this.this$0 = paramMainActivity;
		this.val$audioItem = paramAudioItem;
	}

	@Override
	public final void run() {
		this.this$0.removeDialog(3);
		MainActivity.stopTrackInfoTimeout(this.this$0);
		// The reset comes before the fields are filled, the reverse of MainActivityInfoCallback.
		MainActivity.resetTrackInfoDialog(this.this$0);
		this.this$0.infoStationTitle = this.val$audioItem.title;
		this.this$0.infoArtist = "";
		this.this$0.infoSongTitle = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoComment = "";
		this.this$0.infoStationDescription = this.val$audioItem.description;
		MainActivity.updateTrackInfoText(this.this$0);
		// Set before showDialog so the dialog sees finished fields.
		this.this$0.infoReady = true;
		this.this$0.showDialog(2);
	}
}

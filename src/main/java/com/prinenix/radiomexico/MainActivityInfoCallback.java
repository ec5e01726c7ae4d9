/*
 * Handles a finished lookup for one audio item. It closes dialog 3, stops the timeout, takes the
 * station title and description from the item and artist, title and album from the track info,
 * pushes all fields to the info text, and then resets and shows dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * Fills the activity's info fields from the given track info and the item's station data, then
 * shows dialog 2.
 */
final class MainActivityInfoCallback implements InfoCallback {
	final MainActivity this$0;
	final AudioItem val$audioItem;

	MainActivityInfoCallback(final MainActivity paramMainActivity,
			final AudioItem paramAudioItem) {
		this.this$0 = paramMainActivity;
		this.val$audioItem = paramAudioItem;
	}

	@Override
	public final void onTrackInfo(final TrackInfo paramTrackInfo) {
		this.this$0.removeDialog(3);
		MainActivity.stopTrackInfoTimeout(this.this$0);
		this.this$0.infoStationTitle = this.val$audioItem.title;
		// With no track info, the artist, song and album fields become empty strings rather than
		// null.
		if (paramTrackInfo != null) {
			this.this$0.infoArtist = paramTrackInfo.artist;
			this.this$0.infoSongTitle = paramTrackInfo.title;
			this.this$0.infoAlbum = paramTrackInfo.album;
		} else {
			this.this$0.infoArtist = "";
			this.this$0.infoSongTitle = "";
			this.this$0.infoAlbum = "";
		}
		// The comment field is always cleared; no track-info field is used for it.
		this.this$0.infoComment = "";
		this.this$0.infoStationDescription = this.val$audioItem.description;
		MainActivity.updateTrackInfoText(this.this$0);
		// Set before showDialog so the dialog is built once every info field is filled.
		this.this$0.infoReady = true;
		// Here the dialog is reset after the fields are filled; MainActivityItemRunnable resets it
		// before filling them.
		MainActivity.resetTrackInfoDialog(this.this$0);
		this.this$0.showDialog(2);
	}
}

/*
 * Success path of a track-info lookup for one item. It closes dialog 3, stops the timeout and
 * fills the six info fields, then refreshes the text, resets the dialog and opens dialog 2.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581756516_b32d023d7c_InfoCallback implements InfoCallback {
	final Shoutcastradio_1581756516_b32d023d7c activity;
	final AudioItem item;

	Shoutcastradio_1581756516_b32d023d7c_InfoCallback(Shoutcastradio_1581756516_b32d023d7c activity, AudioItem audioItem) {
		this.activity = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.activity.removeDialog(3);
		Shoutcastradio_1581756516_b32d023d7c.stopTrackInfoTimeout(this.activity);
		this.activity.infoTitle = this.item.title;
		// A null trackInfo blanks artist, album and year, so values from an earlier item are not
		// shown.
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
		// infoLocation always comes from the item's URL, even when trackInfo is null.
		this.activity.infoLocation = this.item.url;
		Shoutcastradio_1581756516_b32d023d7c.updateTrackInfoText(this.activity);
		// Set before showDialog(2). infoComment is always cleared here.
		this.activity.infoDialogPending = true;
		Shoutcastradio_1581756516_b32d023d7c.resetTrackInfoDialog(this.activity);
		this.activity.showDialog(2);
	}
}

/*
 * Callback returned by createInfoCallback for one item. onTrackInfo stops the timeout and copies
 * the item's title and url, plus the TrackInfo's title, artist and album, into the activity. It
 * then pushes everything through updateTrackInfoText, sets showingTrackInfo, resets the dialog and
 * opens dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * Shows the track info dialog once info arrives, replacing dialog 3.
 */
final class Shoutcastradio_1581757525_2c8714a1fd_InfoCallback implements InfoCallback {

	final Shoutcastradio_1581757525_2c8714a1fd activity;
	final AudioItem item;

	Shoutcastradio_1581757525_2c8714a1fd_InfoCallback(final Shoutcastradio_1581757525_2c8714a1fd activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		// Dialog 3 is removed before dialog 2 is shown, so the two never overlap.
		this.activity.removeDialog(3);
		Shoutcastradio_1581757525_2c8714a1fd.stopTrackInfoTimeout(this.activity);
		this.activity.infoItemTitle = this.item.title;
		// With no info the fields are blanked rather than left from an earlier item, and the
		// dialog still opens.
		if (trackInfo != null) {
			this.activity.infoTitle = trackInfo.title;
			this.activity.infoArtist = trackInfo.artist;
			this.activity.infoAlbum = trackInfo.album;
		} else {
			this.activity.infoTitle = "";
			this.activity.infoArtist = "";
			this.activity.infoAlbum = "";
		}
		// infoExtra is blank whether or not trackInfo is null.
		this.activity.infoExtra = "";
		this.activity.infoItemUrl = this.item.url;
		Shoutcastradio_1581757525_2c8714a1fd.updateTrackInfoText(this.activity);
		// Set before the reset and showDialog(2), so both run with the flag already true.
		this.activity.showingTrackInfo = true;
		Shoutcastradio_1581757525_2c8714a1fd.resetTrackInfoDialog(this.activity);
		this.activity.showDialog(2);
	}
}

/*
 * Runnable returned by createItemRunnable that opens dialog 2 for an item at once, with no
 * TrackInfo. It removes dialog 3, cancels the timeout and resets the dialog. It then writes the
 * item's title and url into infoItemTitle and infoItemUrl and blanks infoExtra. Finally it pushes
 * the fields with updateTrackInfoText and sets showingTrackInfo just before showDialog(2).
 */
package com.prinenix.radiomexico;

/**
 * Opens the info dialog for the item with empty title, artist and album fields.
 */
final class Shoutcastradio_1581757525_2c8714a1fd_ItemRunnable implements Runnable {

	final Shoutcastradio_1581757525_2c8714a1fd activity;
	final AudioItem item;

	Shoutcastradio_1581757525_2c8714a1fd_ItemRunnable(final Shoutcastradio_1581757525_2c8714a1fd activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Shoutcastradio_1581757525_2c8714a1fd.stopTrackInfoTimeout(this.activity);
		// The dialog is reset before the info fields change and not again afterwards, unlike
		// the InfoCallback.
		Shoutcastradio_1581757525_2c8714a1fd.resetTrackInfoDialog(this.activity);
		this.activity.infoItemTitle = this.item.title;
		this.activity.infoTitle = "";
		this.activity.infoArtist = "";
		this.activity.infoAlbum = "";
		this.activity.infoExtra = "";
		this.activity.infoItemUrl = this.item.url;
		Shoutcastradio_1581757525_2c8714a1fd.updateTrackInfoText(this.activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}

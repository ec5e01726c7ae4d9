/*
 * Runnable returned by createItemRunnable that opens dialog 2 for the item without any TrackInfo.
 * It closes dialog 3, cancels the timeout and resets the dialog, then writes title and url from
 * the item and blanks the other four fields. It applies them and sets trackInfoLoaded before
 * showDialog(2). Because the reset runs first, applyTrackFields is the last change to the dialog's
 * text.
 */
package com.prinenix.radiomexico;

/**
 * Runnable implementation.
 */
final class Shoutcastradio_1581757424_390d1b8cff_ItemRunnable implements Runnable {
	/** Activity. */
	final Shoutcastradio_1581757424_390d1b8cff activity;

	/** Selected item. */
	final AudioItem item;

	/**
	 * Constructor.
	 *
	 * @param activity  Activity
	 * @param item      Selected item
	 */
	Shoutcastradio_1581757424_390d1b8cff_ItemRunnable(final Shoutcastradio_1581757424_390d1b8cff activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	/**
	 * Shows the item with only its title and URL, leaving artist, album, genre and image empty.
	 */
	@Override
	public final void run() {
		activity.removeDialog(3);
		Shoutcastradio_1581757424_390d1b8cff.stopTrackInfoTimeout(activity);
		Shoutcastradio_1581757424_390d1b8cff.resetTrackInfoDialog(activity);
		activity.title = item.title;
		activity.artist = "";
		activity.album = "";
		activity.genre = "";
		activity.imageUrl = "";
		activity.url = item.url;
		Shoutcastradio_1581757424_390d1b8cff.applyTrackFields(activity);
		activity.trackInfoLoaded = true;
		activity.showDialog(2);
	}
}

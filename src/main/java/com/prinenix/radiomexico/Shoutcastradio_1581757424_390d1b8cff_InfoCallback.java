/*
 * Callback returned by createInfoCallback for one item. onTrackInfo closes dialog 3, cancels the
 * timeout and fills the activity's track fields from the item and the TrackInfo. It then applies
 * them with applyTrackFields, marks trackInfoLoaded and opens dialog 2 after a dialog reset.
 */
package com.prinenix.radiomexico;

/**
 * InfoCallback implementation.
 */
final class Shoutcastradio_1581757424_390d1b8cff_InfoCallback implements InfoCallback {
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
	Shoutcastradio_1581757424_390d1b8cff_InfoCallback(final Shoutcastradio_1581757424_390d1b8cff activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		activity.removeDialog(3);
		Shoutcastradio_1581757424_390d1b8cff.stopTrackInfoTimeout(activity);
		activity.title = item.title;
		// A null trackInfo is allowed. Artist, album and genre are then cleared rather than kept
		// from the previous track.
		if (trackInfo != null) {
			// Only artist, album and genre come from trackInfo; the title field keeps the item's
			// title.
			activity.artist = trackInfo.artist;
			activity.album = trackInfo.album;
			activity.genre = trackInfo.genre;
		} else {
			activity.artist = "";
			activity.album = "";
			activity.genre = "";
		}
		// imageUrl is blank on every path here.
		activity.imageUrl = "";
		activity.url = item.url;
		Shoutcastradio_1581757424_390d1b8cff.applyTrackFields(activity);
		activity.trackInfoLoaded = true;
		// Here the dialog is reset after the fields are applied; the ItemRunnable resets it
		// before setting them.
		Shoutcastradio_1581757424_390d1b8cff.resetTrackInfoDialog(activity);
		activity.showDialog(2);
	}
}

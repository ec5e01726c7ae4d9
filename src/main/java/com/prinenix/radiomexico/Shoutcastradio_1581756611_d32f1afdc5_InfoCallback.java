/*
 * Callback bound to one activity and one AudioItem that turns a track-info result into the
 * activity's info dialog. It closes dialog 3 and stops the timeout. It then fills the six info
 * fields from the item and the result, pushes them through updateTrackInfo and shows dialog 2.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581756611_d32f1afdc5_InfoCallback implements
		InfoCallback {

	final Shoutcastradio_1581756611_d32f1afdc5 outer;

	/**
	 * The item the lookup was started for; its title and description fill the first and last info
	 * fields.
	 */
	final AudioItem item;

	Shoutcastradio_1581756611_d32f1afdc5_InfoCallback(
			Shoutcastradio_1581756611_d32f1afdc5 activity,
			AudioItem audioitem) {
		outer = activity;
		item = audioitem;
	}

	// Show the info dialog with the received track details, if any
	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		// Dialog 3 is removed and progress stopped before dialog 2 is shown.
		outer.removeDialog(3);
		outer.stopProgress();
		outer.itemTitle = item.title;
		if (trackinfo != null) {
			outer.trackArtist = trackinfo.artist;
			outer.trackTitle = trackinfo.title;
			outer.trackAlbum = trackinfo.album;
		} else {
			// Without track info the fields are blanked, so dialog 2 shows nothing left from an
			// earlier track.
			outer.trackArtist = "";
			outer.trackTitle = "";
			outer.trackAlbum = "";
		}
		// The comment field is blank on both branches, so this dialog never shows a comment.
		outer.trackComment = "";

		outer.itemDescription = item.description;
		// Fields are set before updateTrackInfo() and showDialog(2), which read them.
		outer.updateTrackInfo();
		outer.showingTrackInfo = true;
		outer.resetTrackInfoDialog();
		outer.showDialog(2);
	}
}

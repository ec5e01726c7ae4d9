/*
 * Runnable that shows the info dialog for an item that has no track-info result. It closes dialog
 * 3, cancels the timeout and resets the dialog. It then writes the item's title and description
 * with blank track fields and shows dialog 2.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581756611_d32f1afdc5_ItemRunnable implements
		Runnable {

	final Shoutcastradio_1581756611_d32f1afdc5 outer;

	final AudioItem item;

	Shoutcastradio_1581756611_d32f1afdc5_ItemRunnable(
			Shoutcastradio_1581756611_d32f1afdc5 activity,
			AudioItem audioitem) {
		outer = activity;
		item = audioitem;
	}

	@Override
	public final void run() {
		// Show the info dialog without any track details
		outer.removeDialog(3);
		outer.stopProgress();
		// Here the reset comes before the fields are written; the InfoCallback resets only after
		// updateTrackInfo.
		outer.resetTrackInfoDialog();
		outer.itemTitle = item.title;
		// All track fields are blanked, so the dialog shows only the item's title and description.
		outer.trackArtist = "";
		outer.trackTitle = "";
		outer.trackAlbum = "";
		outer.trackComment = "";
		outer.itemDescription = item.description;
		outer.updateTrackInfo();
		outer.showingTrackInfo = true;
		outer.showDialog(2);
	}
}

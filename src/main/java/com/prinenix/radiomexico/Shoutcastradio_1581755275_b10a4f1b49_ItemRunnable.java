/*
 * Builds the track-info display for one item when there is no lookup result. It closes dialog 3
 * and calls the owner's timeout-stop and dialog-reset helpers. It then copies the item's title and
 * description into the owner's track fields, blanks the rest, pushes them to the text and opens
 * dialog 2.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755275_b10a4f1b49_ItemRunnable implements Runnable {
	final Shoutcastradio_1581755275_b10a4f1b49 owner;
	final AudioItem audioItem;

	Shoutcastradio_1581755275_b10a4f1b49_ItemRunnable(Shoutcastradio_1581755275_b10a4f1b49 this$0, AudioItem item) {
		owner = this$0;
		audioItem = item;
	}

	@Override
	public final void run() {
		// This fallback works like the info callback but has no lookup result, so only the item's
		// title and description are filled and the other fields are blanked.
		owner.removeDialog(3);
		Shoutcastradio_1581755275_b10a4f1b49.stopTrackInfoTimeout(owner);
		Shoutcastradio_1581755275_b10a4f1b49.resetTrackInfoDialog(owner);
		owner.trackTitle = audioItem.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackGenre = "";
		owner.trackComment = "";
		owner.trackDescription = audioItem.description;
		// updateTrackInfoText reads the six fields assigned just above, so it has to run after
		// them.
		Shoutcastradio_1581755275_b10a4f1b49.updateTrackInfoText(owner);
		owner.trackInfoVisible = true;
		owner.showDialog(2);
	}
}

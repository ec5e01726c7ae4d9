/*
 * Applies a lookup result to the item captured at construction and shows it in dialog 2. Artist,
 * album and genre come from the result when there is one, otherwise they are blanked. The title
 * and description always come from the item. All six strings go to setInfoText before
 * trackInfoVisible is set and the dialog is reset and shown.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755275_b10a4f1b49_InfoCallback implements
		InfoCallback {
	final Shoutcastradio_1581755275_b10a4f1b49 owner;
	final AudioItem audioItem;

	Shoutcastradio_1581755275_b10a4f1b49_InfoCallback(Shoutcastradio_1581755275_b10a4f1b49 this$0, AudioItem item) {
		owner = this$0;
		audioItem = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Dialog 3 is closed before the owner's track fields are filled and dialog 2 is shown.
		owner.removeDialog(3);
		Shoutcastradio_1581755275_b10a4f1b49.stopTrackInfoTimeout(owner);
		// The title always comes from the item, not from the lookup.
		owner.trackTitle = audioItem.title;
		if (info != null) {
			owner.trackArtist = info.artist;
			owner.trackAlbum = info.album;
			owner.trackGenre = info.genre;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackGenre = "";
		}
		// The comment is emptied on both paths, so no earlier comment reaches the dialog.
		owner.trackComment = "";
		owner.trackDescription = audioItem.description;
		Shoutcastradio_1581755275_b10a4f1b49.updateTrackInfoText(owner);
		// Set only after setInfoText has the new values, and before resetInfoDialog and showDialog
		// run.
		owner.trackInfoVisible = true;
		Shoutcastradio_1581755275_b10a4f1b49.resetTrackInfoDialog(owner);
		owner.showDialog(2);
	}
}

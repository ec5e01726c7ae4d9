/*
 * Listener bound to one owner and one AudioItem for a TrackInfoSource load. A finished load goes
 * back through the owner's static onTrackInfoLoaded with that item attached. Error status messages
 * are stored on the owner, replacing any earlier one.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755275_b10a4f1b49_LoadListener implements
		TrackInfoSource.LoadListener {
	final Shoutcastradio_1581755275_b10a4f1b49 owner;
	final AudioItem audioItem;

	Shoutcastradio_1581755275_b10a4f1b49_LoadListener(Shoutcastradio_1581755275_b10a4f1b49 this$0, AudioItem item) {
		owner = this$0;
		audioItem = item;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		// Passes the result to the owner together with the item it was loaded for.
		Shoutcastradio_1581755275_b10a4f1b49.onTrackInfoLoaded(owner, audioItem, result);
	}

	@Override
	public final void onStatus(String message, int type) {
		// Only message types -3 and -1 are kept as the owner's error message; other types are
		// dropped.
		if (type == ERROR_HTTP || type == ERROR_IO) {
			owner.errorMessage = message;
		}
	}
}

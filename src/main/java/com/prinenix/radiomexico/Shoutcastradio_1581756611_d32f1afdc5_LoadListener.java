/*
 * Listener bound to one activity and one AudioItem that relays a finished load to
 * onTrackInfoLoaded and keeps error status messages in trackInfoMessage.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581756611_d32f1afdc5_LoadListener implements
		TrackInfoSource.LoadListener {

	final Shoutcastradio_1581756611_d32f1afdc5 outer;

	final AudioItem item;

	Shoutcastradio_1581756611_d32f1afdc5_LoadListener(
			Shoutcastradio_1581756611_d32f1afdc5 activity,
			AudioItem audioitem) {
		outer = activity;
		item = audioitem;
	}

	@Override
	public final void onLoaded(LoadResult loadresult) {
		// Forwards the result with the item captured when this listener was created.
		outer.onTrackInfoLoaded(item, loadresult);
	}

	@Override
	public final void onStatus(String message, int code) {
		// Only codes -3 and -1 store the message, replacing any earlier one; other codes are
		// ignored.
		if (code == ERROR_HTTP || code == ERROR_IO) {
			// The message stays on the activity for other code to read; this listener never clears
			// it.
			outer.trackInfoMessage = message;
		}
	}
}

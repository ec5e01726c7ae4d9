/*
 * Failure runnable returned by createFailureRunnable. It holds only the activity, which serves
 * both for removeDialog and as the Context that Toast.makeText requires. It leaves the timeout,
 * the track fields and trackInfoLoaded alone.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Runnable implementation.
 */
final class Shoutcastradio_1581757424_390d1b8cff_FailureRunnable implements Runnable {
	/** Activity. */
	final Shoutcastradio_1581757424_390d1b8cff activity;

	/**
	 * Constructor.
	 *
	 * @param activity  Activity
	 */
	Shoutcastradio_1581757424_390d1b8cff_FailureRunnable(final Shoutcastradio_1581757424_390d1b8cff activity) {
		this.activity = activity;
	}

	/**
	 * Closes dialog 3 and tells the user track info could not be fetched, leaving the track
	 * display as it was.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}

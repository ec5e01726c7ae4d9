/*
 * Returned by createFailureRunnable. It uses the activity both to remove dialog 3 and as the
 * Toast's Context. It leaves the info fields, showingTrackInfo and the timeout as they were.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports that track info could not be fetched.
 */
final class Shoutcastradio_1581757525_2c8714a1fd_FailureRunnable implements Runnable {

	final Shoutcastradio_1581757525_2c8714a1fd activity;

	Shoutcastradio_1581757525_2c8714a1fd_FailureRunnable(final Shoutcastradio_1581757525_2c8714a1fd activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

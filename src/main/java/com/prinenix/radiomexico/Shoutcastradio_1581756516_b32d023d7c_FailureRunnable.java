/*
 * Failure path of a track-info lookup: closes dialog 3 and shows a long toast, leaving the info
 * fields and infoDialogPending unchanged.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581756516_b32d023d7c_FailureRunnable implements Runnable {
	final Shoutcastradio_1581756516_b32d023d7c activity;

	Shoutcastradio_1581756516_b32d023d7c_FailureRunnable(Shoutcastradio_1581756516_b32d023d7c activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

/*
 * Runnable for a failed track-info lookup that closes dialog 3 and shows a long toast on the
 * activity.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a toast; the info fields and dialog 2 are left untouched.
 */
final class Shoutcastradio_1581756855_edbb604c58_FailureRunnable implements Runnable {

	Shoutcastradio_1581756855_edbb604c58_FailureRunnable(Shoutcastradio_1581756855_edbb604c58 radiomexico) {
		this.outer = radiomexico;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	/**
	 * Used both as the dialog owner and as the Context for the toast.
	 */
	private final Shoutcastradio_1581756855_edbb604c58 outer;
}

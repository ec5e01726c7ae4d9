/*
 * Runnable that ends a failed track-info lookup: it drops dialog 3 and shows the
 * unable-to-get-track-info string as a long toast.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581756611_d32f1afdc5_FailureRunnable implements
		Runnable {

	/**
	 * The activity serves both as the owner of the dialog and as the Context for the toast.
	 */
	final Shoutcastradio_1581756611_d32f1afdc5 outer;

	Shoutcastradio_1581756611_d32f1afdc5_FailureRunnable(
			Shoutcastradio_1581756611_d32f1afdc5 activity) {
		outer = activity;
	}

	@Override
	public final void run() {
		// Show a toast with a "no track info" message
		outer.removeDialog(3);
		// Dialog 3 is removed first; this path shows no info dialog, only the toast.
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
				.show();
	}
}

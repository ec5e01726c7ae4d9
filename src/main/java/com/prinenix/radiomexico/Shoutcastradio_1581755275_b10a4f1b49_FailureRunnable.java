/*
 * Failure path of this station's track-info lookup. It removes dialog 3 and shows a long toast
 * with unable_to_get_track_info, changing no track field and not touching trackInfoVisible.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581755275_b10a4f1b49_FailureRunnable implements Runnable {
	final Shoutcastradio_1581755275_b10a4f1b49 owner;

	Shoutcastradio_1581755275_b10a4f1b49_FailureRunnable(Shoutcastradio_1581755275_b10a4f1b49 this$0) {
		owner = this$0;
	}

	@Override
	public final void run() {
		// Closes dialog 3 and shows only a toast; dialog 2 is not opened on this path.
		owner.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

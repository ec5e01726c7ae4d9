/*
 * Created by the activity's createFailureRunnable. It never cancels the timeout and never touches
 * the info fields or infoReady, so whatever was shown before stays as it was.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and reports that track info could not be fetched.
 */
final class Shoutcastradio_1581757402_47e788ae42_FailureRunnable implements Runnable {
	final Shoutcastradio_1581757402_47e788ae42 this$0;

	Shoutcastradio_1581757402_47e788ae42_FailureRunnable(final Shoutcastradio_1581757402_47e788ae42 this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void run() {
		this.this$0.removeDialog(3);

		Toast.makeText(
			this.this$0,
			R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG
		).show();
	}
}

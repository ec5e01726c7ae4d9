package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and reports that track info could not be fetched.
 */
final class ShoutcastradioActivity$18 implements Runnable {
	final ShoutcastradioActivity this$0;

	ShoutcastradioActivity$18(final ShoutcastradioActivity this$0) {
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

/*
 * Uses the same dialog id 3 that the info callback and the item runnable remove, so the dialog
 * goes whichever path runs. Because it touches dialogs and toasts, it is meant to run on the main
 * thread.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast saying no track info could be got.
 */
final class MainActivityFailureRunnable implements Runnable {
	final MainActivity this$0;

	MainActivityFailureRunnable(final MainActivity paramMainActivity) {
		this.this$0 = paramMainActivity;
	}

	@Override
	public final void run() {
		this.this$0.removeDialog(3);
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

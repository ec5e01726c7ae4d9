/*
 * Runs on the UI thread when no track info can be had, either as the posted 20-second timeout or
 * after a null load result. It closes the progress dialog before the toast.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581759772_421a131e2e_FailureRunnable
	implements Runnable
{
	final Shoutcastradio_1581759772_421a131e2e this$0;

	Shoutcastradio_1581759772_421a131e2e_FailureRunnable(Shoutcastradio_1581759772_421a131e2e activity)
	{
		this$0 = activity;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		// Dismisses dialog 3 and shows the error as a toast. Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

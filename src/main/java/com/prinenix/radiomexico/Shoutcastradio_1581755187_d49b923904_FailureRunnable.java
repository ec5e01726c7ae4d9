/*
 * Failure path of this station's track-info lookup. It removes dialog 3 and shows a long toast
 * with unable_to_get_track_info, changing no track field and not touching showingTrackInfo.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581755187_d49b923904_FailureRunnable implements Runnable
{
	final Shoutcastradio_1581755187_d49b923904 activity;

	Shoutcastradio_1581755187_d49b923904_FailureRunnable(Shoutcastradio_1581755187_d49b923904 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.removeDialog(3);
		// Closes dialog 3 without opening dialog 2. Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}

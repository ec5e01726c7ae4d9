/*
 * Removes the owner's dialog 3 and shows the unable_to_get_track_info string as a long toast.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Failure Toast Runnable implementation class.
 */
final class ToastFailureRunnable
implements Runnable
{
	final Shoutcastradio_1581757603_5a749dffaf owner;

	ToastFailureRunnable(Shoutcastradio_1581757603_5a749dffaf owner)
	{ this.owner = owner; }

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		// The owner serves as the toast's context.
		Toast.makeText(owner,
			       R.string.unable_to_get_track_info,
			       Toast.LENGTH_LONG).show();
	}
}

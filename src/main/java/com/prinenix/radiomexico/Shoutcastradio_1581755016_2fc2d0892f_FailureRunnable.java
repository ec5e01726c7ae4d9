/*
 * Failure path of this station's track-info lookup. It removes dialog 3 and shows a long toast
 * with the unable_to_get_track_info string, leaving every info field, infoAvailable and dialog 2
 * untouched.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Closes dialog 3 and tells the user the track info could not be fetched.
 */
final class Shoutcastradio_1581755016_2fc2d0892f_FailureRunnable
    implements Runnable
{

    Shoutcastradio_1581755016_2fc2d0892f_FailureRunnable(Shoutcastradio_1581755016_2fc2d0892f shoutcastradio_1581755016_2fc2d0892f)
    {
        activity = shoutcastradio_1581755016_2fc2d0892f;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before the toast, so the user never sees both at once.
        activity.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Shoutcastradio_1581755016_2fc2d0892f activity;
}

/*
 * Closes dialog 3 on the given activity and shows a long toast saying that track information could
 * not be fetched.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class ShowTrackErrorRunnable implements Runnable
{
    final Shoutcastradio_1581757724_84a78a99c9 activity;
    
    ShowTrackErrorRunnable(final Shoutcastradio_1581757724_84a78a99c9 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

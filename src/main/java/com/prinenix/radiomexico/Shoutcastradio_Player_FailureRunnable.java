/*
 * Failure step that always runs on the UI thread, either posted as the 20-second timeout or after
 * a null load result. It ends the loading dialog and then shows a toast.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_Player_FailureRunnable
    implements Runnable
{

    final Shoutcastradio_Player activity;

    Shoutcastradio_Player_FailureRunnable( Shoutcastradio_Player shoutcastradio_player )
    {
        activity = shoutcastradio_player;
    }

    @Override
    public final void run()
    {
        activity.removeDialog( 3 );
        // Closes dialog 3. The value 1 is Toast.LENGTH_LONG.
        Toast.makeText( activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show();
    }
}

/*
 * Runs when the track-info lookup fails. It closes dialog 3 and shows a long toast with the
 * unable_to_get_track_info message, changing no info field, not touching infoReady and not opening
 * dialog 2.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

// Referenced classes of package com.prinenix.radiomexico:
//            ShoutcastradioActivity

final class ShoutcastradioActivityFailureRunnable
    implements Runnable
{

    final ShoutcastradioActivity this$0;

    ShoutcastradioActivityFailureRunnable(ShoutcastradioActivity activity)
    {
        this.this$0 = activity;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

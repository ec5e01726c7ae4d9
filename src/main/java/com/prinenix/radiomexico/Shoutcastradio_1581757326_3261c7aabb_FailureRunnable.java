/*
 * Runnable for a failed lookup: it closes dialog 3 and shows the unable-to-get-track-info toast
 * for a long duration on the activity.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581757326_3261c7aabb_FailureRunnable implements Runnable {
    /**
     * The activity this runnable acts on, also used as the toast Context.
     */
    final Shoutcastradio_1581757326_3261c7aabb this$0;

    Shoutcastradio_1581757326_3261c7aabb_FailureRunnable(Shoutcastradio_1581757326_3261c7aabb activity) {
        this$0 = activity;
    }

    @Override
    public final void run() {
        // Dialog 3 is dismissed before the failure toast; 1 is the value of Toast.LENGTH_LONG.
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

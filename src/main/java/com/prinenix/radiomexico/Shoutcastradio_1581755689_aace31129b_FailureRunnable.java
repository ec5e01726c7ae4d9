/*
 * Failure path of a track-info lookup. It closes dialog 3 and shows a long toast, and never opens
 * dialog 2. The activity's track fields, its infoReady flag and the timeout are all left as they
 * were.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581755689_aace31129b_FailureRunnable implements Runnable {
    final Shoutcastradio_1581755689_aace31129b this$0;

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG. Dialog 3 is removed before the message appears.
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Shoutcastradio_1581755689_aace31129b_FailureRunnable(Shoutcastradio_1581755689_aace31129b shoutcastradio_1581755689_aace31129b) {
        this.this$0 = shoutcastradio_1581755689_aace31129b;
    }
}

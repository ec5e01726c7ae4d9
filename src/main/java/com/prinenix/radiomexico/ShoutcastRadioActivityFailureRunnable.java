/*
 * Performs MainActivityFailureRunnable's steps for ShoutcastRadioActivity: dialog 3 is removed and
 * the track-info failure string is shown as a long toast. Both touch the activity's UI, so it is
 * meant to run on the main thread.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class ShoutcastRadioActivityFailureRunnable implements Runnable {
    final ShoutcastRadioActivity outer;
    ShoutcastRadioActivityFailureRunnable(ShoutcastRadioActivity shoutcastRadioActivity) {
        // The activity is held strongly until this runnable is dropped.
        outer = shoutcastRadioActivity;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG; dialog 3 is removed first so that the message is not
        // hidden behind it.
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

/*
 * Runnable the station screen creates for a failed track info request; it needs that activity both
 * to remove dialog 3 and as the Context for the long toast.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

final class Shoutcastradio_1581757720_242681e844_FailureRunnable implements Runnable {

    final Shoutcastradio_1581757720_242681e844 this$0;

    Shoutcastradio_1581757720_242681e844_FailureRunnable(final Shoutcastradio_1581757720_242681e844 shoutcastradio) {
      this.this$0 = shoutcastradio;
    }

    @Override
    public final void run() {
      // Dialog 3 is removed and a toast is shown instead; no info dialog opens.
      this$0.removeDialog(3);
      Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
  }

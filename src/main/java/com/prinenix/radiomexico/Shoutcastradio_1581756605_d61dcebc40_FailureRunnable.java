/*
 * Failure path of a track-info lookup. Unlike the success helpers, it does not stop the lookup,
 * write any track field or set trackInfoShown, so only dialog 3 and the toast change.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports that track info could not be fetched.
 */
final class Shoutcastradio_1581756605_d61dcebc40_FailureRunnable
  implements Runnable
{
  final Shoutcastradio_1581756605_d61dcebc40 this$0;

  Shoutcastradio_1581756605_d61dcebc40_FailureRunnable(Shoutcastradio_1581756605_d61dcebc40 activity)
  {
    this.this$0 = activity;
  }

  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}

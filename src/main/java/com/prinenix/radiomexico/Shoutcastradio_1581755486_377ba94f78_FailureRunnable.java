/*
 * Failure counterpart to the info callback. It leaves every track field and trackInfoShown
 * untouched, does not stop the timeout and never opens dialog 2.
 */
package com.prinenix.radiomexico;

import android.widget.Toast;

/**
 * Runs when track info could not be fetched. It removes dialog 3 and shows a message instead.
 */
final class Shoutcastradio_1581755486_377ba94f78_FailureRunnable implements Runnable
{
   final Shoutcastradio_1581755486_377ba94f78 outer;
   Shoutcastradio_1581755486_377ba94f78_FailureRunnable(Shoutcastradio_1581755486_377ba94f78 outer)
   {
      this.outer = outer;
   }

   @Override
   public final void run()
   {
      outer.removeDialog(3);
      // A duration of 1 is Toast.LENGTH_LONG.
      Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}

/*
 * Bridges a TrackInfoSource load for one item back to the outer activity. onLoaded sends the
 * result through the static onTrackInfoLoaded, which calls the inherited onLoadResult with the
 * same item. onStatus keeps the latest error message in lastErrorMessage, overwriting any earlier
 * one.
 */
package com.prinenix.radiomexico;

import com.prinenix.radiomexico.TrackInfoSource.LoadListener;

/**
 * Load listener tied to one AudioItem. It hands load results back to the outer instance.
 */
final class Shoutcastradio_1581755486_377ba94f78_LoadListener implements LoadListener
{
   final Shoutcastradio_1581755486_377ba94f78 outer;
   final AudioItem item;
   Shoutcastradio_1581755486_377ba94f78_LoadListener(Shoutcastradio_1581755486_377ba94f78 outer, AudioItem item)
   {
      this.outer = outer;
      this.item = item;
   }

   @Override
   public final void onLoaded(LoadResult result)
   {
      Shoutcastradio_1581755486_377ba94f78.onTrackInfoLoaded(this.outer, this.item, result);
   }

   @Override
   public final void onStatus(String message, int code)
   {
      // Only codes -3 and -1 record the message. All other codes are ignored.
      if (code == ERROR_HTTP || code == ERROR_IO)
      {
         this.outer.lastErrorMessage = message;
      }

   }
}

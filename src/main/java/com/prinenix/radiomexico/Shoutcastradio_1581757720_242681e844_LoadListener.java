/*
 * Listener for one AudioItem's track info load: completed results are handed, together with that
 * item, to the screen's static onTrackInfoLoaded, and status messages for the HTTP and IO error
 * codes are written to the screen's errorMessage field.
 */
package com.prinenix.radiomexico;

/* Loader.LoadListener implementation */
  final class Shoutcastradio_1581757720_242681e844_LoadListener implements TrackInfoSource.LoadListener {

    final Shoutcastradio_1581757720_242681e844 this$0;
    final AudioItem val$item;

    Shoutcastradio_1581757720_242681e844_LoadListener(final Shoutcastradio_1581757720_242681e844 shoutcastradio, final AudioItem val$item) {
      this.this$0 = shoutcastradio;
      this.val$item = val$item;
    }

    @Override
    public final void onLoaded(final LoadResult loadResult) {
      // The item given at construction is passed along with the result.
      Shoutcastradio_1581757720_242681e844.onTrackInfoLoaded(this$0, this.val$item, loadResult);
    }

    @Override
    public final void onStatus(final String s, final int n) {
      // Only codes -3 and -1 are kept as the error message; any other code is ignored.
      if (n == ERROR_HTTP || n == ERROR_IO) {
        // A later error message replaces an earlier one.
        this$0.errorMessage = s;
      }
    }
  }

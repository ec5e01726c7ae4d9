/*
 * Listener created by createLoadListener for one activity and one item. onLoaded forwards every
 * result, with that item, through onTrackInfoLoaded to the activity's onLoadResult.
 */
package com.prinenix.radiomexico;

/**
 * Gets the result of a track info load for the given audio item.
 */
final class Shoutcastradio_1581757402_47e788ae42_LoadListener implements TrackInfoSource.LoadListener {
	final Shoutcastradio_1581757402_47e788ae42 this$0;
	final AudioItem item;

	Shoutcastradio_1581757402_47e788ae42_LoadListener(
		final Shoutcastradio_1581757402_47e788ae42 this$0, final AudioItem item
	) {
		this.this$0 = this$0;
		this.item = item;
	}

	@Override
	public void onLoaded(final LoadResult result) {
		Shoutcastradio_1581757402_47e788ae42.onTrackInfoLoaded(
			this.this$0,
			item,
			result
		);
	}

	@Override
	public void onStatus(final String errorMessage, final int code) {
		// Only codes -3 and -1 keep the error message; other codes are ignored.
		if (code == ERROR_HTTP || code == ERROR_IO) {
			// A later kept error replaces any earlier message, and nothing here clears it.
			this.this$0.infoError = errorMessage;
		}
	}
}

/*
 * Per-item listener. onLoaded hands the result and the bound item to the activity's
 * onTrackInfoLoaded, which calls onLoadResult. onStatus stores error messages in trackInfoMessage,
 * overwriting any earlier one.
 */
package com.prinenix.radiomexico;

/**
 * Passes track info lookups for one item back to the activity.
 */
final class Shoutcastradio_1581756605_d61dcebc40_LoadListener implements TrackInfoSource.LoadListener {
	
	final AudioItem val$item;
	final Shoutcastradio_1581756605_d61dcebc40 this$0;

	Shoutcastradio_1581756605_d61dcebc40_LoadListener(Shoutcastradio_1581756605_d61dcebc40 activity, AudioItem item) {
		this.this$0 = activity;
		this.val$item = item;
	}

	@Override
	public final void onLoaded(LoadResult info) {
		this.this$0.onTrackInfoLoaded(this.val$item, info);
	}

	@Override
	public final void onStatus(String message, int code) {
		// Only codes -3 and -1 keep the message. All other codes are ignored.
		if ((code == ERROR_HTTP) || (code == ERROR_IO))
			this.this$0.trackInfoMessage = message;
	}
}

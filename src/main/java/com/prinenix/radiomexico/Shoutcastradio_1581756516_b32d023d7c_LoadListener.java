/*
 * Per-item listener for a TrackInfoSource load. onLoaded passes the result and the bound item
 * through the static onTrackInfoLoaded to the activity's onLoadResult. onStatus writes error
 * messages into trackInfoMessage, replacing whatever was stored before.
 */
package com.prinenix.radiomexico;

/**
 * Forwards track info events for one audio item to the activity.
 */
final class Shoutcastradio_1581756516_b32d023d7c_LoadListener implements TrackInfoSource.LoadListener {
	final Shoutcastradio_1581756516_b32d023d7c activity;
	final AudioItem item;

	Shoutcastradio_1581756516_b32d023d7c_LoadListener(Shoutcastradio_1581756516_b32d023d7c activity, AudioItem audioItem) {
		this.activity = activity;
		this.item = audioItem;
	}

	@Override
	public final void onLoaded(LoadResult mediaInfo) {
		Shoutcastradio_1581756516_b32d023d7c.onTrackInfoLoaded(this.activity, this.item, mediaInfo);
	}

	@Override
	public final void onStatus(String str, int i) {
		// Only statuses -3 and -1 keep the message. Other statuses are ignored.
		if (i == ERROR_HTTP || i == ERROR_IO) {
			this.activity.trackInfoMessage = str;
		}
	}
}

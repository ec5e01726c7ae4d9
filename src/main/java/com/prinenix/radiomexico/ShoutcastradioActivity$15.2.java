package com.prinenix.radiomexico;

/**
 * Forwards track info events for one audio item to the activity.
 */
final class ShoutcastradioActivity$15 implements TrackInfoSource.TrackInfoListener {
	final ShoutcastradioActivity activity;
	final AudioItem item;

	ShoutcastradioActivity$15(ShoutcastradioActivity activity, AudioItem audioItem) {
		this.activity = activity;
		this.item = audioItem;
	}

	@Override
	public final void onMediaInfo(MediaInfo mediaInfo) {
		ShoutcastradioActivity.access$2700(this.activity, this.item, mediaInfo);
	}

	@Override
	public final void onStatus(String str, int i) {
		// Only statuses -3 and -1 keep the message. Other statuses are ignored.
		if (i == -3 || i == -1) {
			this.activity.trackInfoMessage = str;
		}
	}
}

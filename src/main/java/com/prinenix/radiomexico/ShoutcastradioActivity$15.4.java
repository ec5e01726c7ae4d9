package com.prinenix.radiomexico;

/**
 * Gets the result of a track info load for the given audio item.
 */
final class ShoutcastradioActivity$15 implements TrackInfoSource.LoadListener {
	final ShoutcastradioActivity this$0;
	final AudioItem item;

	ShoutcastradioActivity$15(
		final ShoutcastradioActivity this$0, final AudioItem item
	) {
		this.this$0 = this$0;
		this.item = item;
	}

	@Override
	public void onLoaded(final LoadResult result) {
		ShoutcastradioActivity.access$2700(
			this.this$0,
			item,
			result
		);
	}

	@Override
	public void onError(final String errorMessage, final int code) {
		// Only codes -3 and -1 keep the error message; other codes are ignored.
		if (code == -3 || code == -1) {
			this.this$0.infoError = errorMessage;
		}
	}
}

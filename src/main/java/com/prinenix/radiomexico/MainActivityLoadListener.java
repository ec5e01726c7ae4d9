/*
 * Connects TrackInfoSource's load events to one MainActivity. Results go to onTrackInfoLoaded
 * together with the audio item captured at construction. Status reports can only write
 * lastPlaylistError, each kept message replacing the last one.
 */
package com.prinenix.radiomexico;

/**
 * Passes playlist results for one audio item to the activity and records some error messages.
 */
final class MainActivityLoadListener implements TrackInfoSource.LoadListener {
	final MainActivity this$0;
	final AudioItem val$audioItem;

	MainActivityLoadListener(final MainActivity paramMainActivity,
			final AudioItem paramAudioItem) {
		this.this$0 = paramMainActivity;
		this.val$audioItem = paramAudioItem;
	}

	@Override
	public final void onLoaded(final LoadResult paramLoadResult) {
		// The captured item is passed along, so the activity knows which station the result
		// belongs to.
		MainActivity.onTrackInfoLoaded(this.this$0, this.val$audioItem, paramLoadResult);
	}

	@Override
	public final void onStatus(final String paramString, final int paramInt) {
		// Only codes -3 and -1 are kept; any other error message is dropped.
		if ((paramInt == ERROR_HTTP) || (paramInt == ERROR_IO))
			this.this$0.lastPlaylistError = paramString;
	}
}

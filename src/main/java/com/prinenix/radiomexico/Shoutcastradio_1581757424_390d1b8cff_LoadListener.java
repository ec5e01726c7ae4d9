/*
 * Listener returned by createLoadListener and bound to one activity and one item. onLoaded
 * forwards every result through onTrackInfoLoaded to the activity's onLoadResult. onStatus stores
 * the message in the activity's errorMessage only for ERROR_HTTP and ERROR_IO. Those constants
 * come from the TrackInfoSource.LoadListener interface it implements.
 */
package com.prinenix.radiomexico;

/**
 * {@code LoadListener} implementation.
 */
final class Shoutcastradio_1581757424_390d1b8cff_LoadListener implements TrackInfoSource.LoadListener {
	/** Activity. */
	final Shoutcastradio_1581757424_390d1b8cff activity;

	/** Selected item. */
	final AudioItem item;

	/**
	 * Constructor.
	 *
	 * @param activity  	Activity
	 * @param item      	Selected item
	 */
	Shoutcastradio_1581757424_390d1b8cff_LoadListener(
			 final Shoutcastradio_1581757424_390d1b8cff activity,
			 final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult mediaInfo) {
		// Hands the loaded info to the activity together with the item captured at construction.
		Shoutcastradio_1581757424_390d1b8cff.onTrackInfoLoaded(activity, item, mediaInfo);
	}

	/**
	 * A kept code with a null message stores null.
	 */
	@Override
	public final void onStatus(final String message, final int code) {
		// Only these result codes keep their message
		if (code == ERROR_HTTP
				|| code == ERROR_IO) {
			// Other codes leave errorMessage unchanged, including any earlier message.
			activity.errorMessage = message;
		}
	}
}

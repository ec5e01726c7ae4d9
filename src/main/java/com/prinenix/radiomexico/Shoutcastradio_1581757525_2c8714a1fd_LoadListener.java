/*
 * Bridges TrackInfoSource load callbacks to one activity and one audio item: a finished load goes,
 * with both captured references, to the activity's static handleLoadResult, while a status report
 * overwrites the activity's lastErrorMessage only for ERROR_HTTP and ERROR_IO, so only the newest
 * such message survives.
 */
package com.prinenix.radiomexico;

/**
 * Forwards load results to the activity and keeps the message of selected errors.
 */
final class Shoutcastradio_1581757525_2c8714a1fd_LoadListener implements TrackInfoSource.LoadListener {

	final Shoutcastradio_1581757525_2c8714a1fd activity;
	final AudioItem item;

	Shoutcastradio_1581757525_2c8714a1fd_LoadListener(final Shoutcastradio_1581757525_2c8714a1fd activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult loadResult) {
		Shoutcastradio_1581757525_2c8714a1fd.handleLoadResult(this.activity, this.item, loadResult);
	}

	@Override
	public final void onStatus(String message, int code) {
		// Only codes -3 and -1 record the message; other error codes are ignored.
		if (code == ERROR_HTTP || code == ERROR_IO) {
			this.activity.lastErrorMessage = message;
		}
	}
}

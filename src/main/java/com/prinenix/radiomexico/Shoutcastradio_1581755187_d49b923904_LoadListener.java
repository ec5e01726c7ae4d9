/*
 * Connects one track-info load to this station's activity and the item it was created for.
 * onLoaded forwards the result with that item through onTrackInfoLoaded to onLoadResult, and
 * onStatus sets trackInfoError only for ERROR_HTTP or ERROR_IO.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755187_d49b923904_LoadListener implements TrackInfoSource.LoadListener
{
	final Shoutcastradio_1581755187_d49b923904 activity;
	final AudioItem item;

	Shoutcastradio_1581755187_d49b923904_LoadListener(Shoutcastradio_1581755187_d49b923904 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onStatus(String message, int code)
	{
		// Only codes -3 and -1 record the message. All other codes are ignored.
		if ((code == ERROR_HTTP) || (code == ERROR_IO))
			this.activity.trackInfoError = message;
	}

	@Override
	public final void onLoaded(LoadResult result)
	{
		// Passes along the item captured at construction, not whatever track is current now.
		Shoutcastradio_1581755187_d49b923904.onTrackInfoLoaded(this.activity, this.item, result);
	}
}

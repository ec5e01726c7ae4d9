/*
 * Listener given to TrackInfoSource.load for one item. Both callbacks run on the lookup thread,
 * with onStatus before onLoaded, and the result goes with the fixed item to onLoadResult through
 * the static forwarder.
 */
package com.prinenix.radiomexico;

/**
 * Load listener tied to one AudioItem, which it passes along with the result.
 */
final class Shoutcastradio_1581759772_421a131e2e_LoadListener
	implements TrackInfoSource.LoadListener
{
	final Shoutcastradio_1581759772_421a131e2e this$0;
	final AudioItem val$a;

	Shoutcastradio_1581759772_421a131e2e_LoadListener(Shoutcastradio_1581759772_421a131e2e activity, AudioItem item)
	{
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void onLoaded(LoadResult result)
	{
		Shoutcastradio_1581759772_421a131e2e.onTrackInfoLoaded(this$0, val$a, result);
	}

	@Override
	public final void onStatus(String source, int errorCode)
	{
		// Only codes -3 and -1 record the source; other codes are ignored.
		if ((errorCode == ERROR_HTTP) || (errorCode == ERROR_IO))
			this$0.trackInfoErrorSource = source;
	}
}

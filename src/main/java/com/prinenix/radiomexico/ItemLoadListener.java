/*
 * Forwards load results for one audio item to the owner, and stores the message of HTTP or IO
 * status reports as the owner's track info error.
 */
package com.prinenix.radiomexico;

/**
 * LoadListener implementation class.
 */
final class ItemLoadListener
implements TrackInfoSource.LoadListener
{
	final Shoutcastradio_1581757603_5a749dffaf owner;
	final AudioItem item;

	ItemLoadListener(Shoutcastradio_1581757603_5a749dffaf owner,
			 AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult result)
	{
		owner.onLoadResult(item, result);
	}

	@Override
	public final void onStatus(String message, int code)
	{
		/*
		 * Only these error codes carry a message to show.
		 */
		if((code == ERROR_HTTP) ||
		   (code == ERROR_IO))
		{
			// Other codes leave any earlier error unchanged.
			owner.trackInfoError = message;
		}
	}
}

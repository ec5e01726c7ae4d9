package com.prinenix.radiomexico;

/**
 * LoadListener implementation class.
 */
final class ItemLoadListener
implements TrackInfoSource.LoadListener
{
	final Shoutcastradio_Player owner;
	final AudioItem item;

	ItemLoadListener(Shoutcastradio_Player owner,
			 AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onLoadResult(LoadResult result)
	{
		// The item is passed along so the owner knows which item the result belongs to.
		owner.onLoadResult(item, result);
	}

	@Override
	public final void onError(String message, int code)
	{
		/*
		 * Only these error codes carry a message to show.
		 */
		if((code == -3) ||
		   (code == -1))
		{
			// Other codes leave any earlier trackInfoError unchanged.
			owner.trackInfoError = message;
		}
	}
}

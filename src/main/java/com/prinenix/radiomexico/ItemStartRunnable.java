/*
 * Shows dialog 2 for one audio item with only its title and URL filled, after removing dialog 3,
 * stopping the timeout and resetting the dialog.
 */
package com.prinenix.radiomexico;

/**
 * Item Runnable implementation class.
 */
final class ItemStartRunnable
implements Runnable
{
	final Shoutcastradio_1581757603_5a749dffaf owner;
	final AudioItem item;

	ItemStartRunnable(Shoutcastradio_1581757603_5a749dffaf owner,
			  AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		owner.stopTrackInfoTimeout();
		owner.resetTrackInfoDialog();
		owner.infoTitle = item.title;
		// Blank fields keep values from a previous item out of the dialog.
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoComment = "";
		owner.infoDetails = "";
		owner.infoLocation = item.url;
		owner.updateTrackInfoText();
		owner.trackInfoShown = true;
		owner.showDialog(2);
	}
}

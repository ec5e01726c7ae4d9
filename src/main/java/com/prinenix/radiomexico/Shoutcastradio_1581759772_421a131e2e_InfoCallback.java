/*
 * Runs on the UI thread with the parsed track info of one item. It copies the item and the info
 * into the screen's track fields, rebuilds the info text and shows dialog 2 in place of the
 * progress dialog.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581759772_421a131e2e_InfoCallback
	implements InfoCallback
{
	final Shoutcastradio_1581759772_421a131e2e this$0;
	final AudioItem val$a;

	Shoutcastradio_1581759772_421a131e2e_InfoCallback(Shoutcastradio_1581759772_421a131e2e activity, AudioItem item)
	{
		this$0 = activity;
		val$a = item;
	}

	/**
	 * Replaces dialog 3 with dialog 2 for this item. When info is null, artist, title and album
	 * are blank, and the comment is always blank.
	 */
	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		this$0.removeDialog(3);
		// Stops the pending failure runnable, so that no timeout toast follows a shown result.
		Shoutcastradio_1581759772_421a131e2e.stopTrackInfoTimeout(this$0);
		this$0.trackItemName = val$a.title;
		if (info != null)
		{
			this$0.trackArtist = info.artist;
			this$0.trackTitle = info.title;
			this$0.trackAlbum = info.album;
		}
		else
		{
			this$0.trackArtist = "";
			this$0.trackTitle = "";
			this$0.trackAlbum = "";
		}
		// Cleared on every call, so no earlier comment carries over.
		this$0.trackComment = "";
		this$0.trackItemDescription = val$a.description;
		Shoutcastradio_1581759772_421a131e2e.updateTrackInfoText(this$0);
		this$0.trackInfoShown = true;
		// This must run before showDialog(2), because a cached dialog 2 would still show the text
		// of the previous request.
		Shoutcastradio_1581759772_421a131e2e.resetTrackInfoDialog(this$0);
		this$0.showDialog(2);
	}
}

/*
 * Runs on the UI thread when the stream was read but gave no track details. It closes the progress
 * dialog, stops the timeout and shows dialog 2 with the item's name and description only.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581759772_421a131e2e_ItemRunnable
	implements Runnable
{
	final Shoutcastradio_1581759772_421a131e2e this$0;
	final AudioItem val$a;

	Shoutcastradio_1581759772_421a131e2e_ItemRunnable(Shoutcastradio_1581759772_421a131e2e activity, AudioItem item)
	{
		this$0 = activity;
		val$a = item;
	}

	/**
	 * Shows dialog 2 with only the item's name and description. Every track field is blank, and
	 * unlike the InfoCallback, resetTrackInfoDialog runs before the fields are set.
	 */
	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		Shoutcastradio_1581759772_421a131e2e.stopTrackInfoTimeout(this$0);
		// Dropping dialog 2 this early still works, because the dialog is rebuilt from the text
		// only when showDialog(2) runs.
		Shoutcastradio_1581759772_421a131e2e.resetTrackInfoDialog(this$0);
		this$0.trackItemName = val$a.title;
		this$0.trackArtist = "";
		this$0.trackTitle = "";
		this$0.trackAlbum = "";
		this$0.trackComment = "";
		this$0.trackItemDescription = val$a.description;
		Shoutcastradio_1581759772_421a131e2e.updateTrackInfoText(this$0);
		this$0.trackInfoShown = true;
		this$0.showDialog(2);
	}
}

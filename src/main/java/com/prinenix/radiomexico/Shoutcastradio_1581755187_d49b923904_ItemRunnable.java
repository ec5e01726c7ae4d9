/*
 * Fills dialog 2 from the item alone. It closes dialog 3, cancels the timeout and resets the
 * dialog. It then copies the item's title and description and empties artist, album, year and
 * comment. All six go to setInfoText before showingTrackInfo is set and the dialog is shown.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755187_d49b923904_ItemRunnable implements Runnable
{
	final Shoutcastradio_1581755187_d49b923904 activity;
	final AudioItem item;

	Shoutcastradio_1581755187_d49b923904_ItemRunnable(Shoutcastradio_1581755187_d49b923904 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		// Fills dialog 2 with the item's title and description only. Artist, album, year and
		// comment are cleared so no earlier track's data is shown.
		this.activity.removeDialog(3);
		Shoutcastradio_1581755187_d49b923904.stopTrackInfoTimeout(this.activity);
		// resetInfoDialog runs before the fields are written, while the info callback runs it
		// after setting showingTrackInfo.
		Shoutcastradio_1581755187_d49b923904.resetTrackInfoDialog(this.activity);
		this.activity.trackTitle = this.item.title;
		this.activity.trackArtist = "";
		this.activity.trackAlbum = "";
		this.activity.trackYear = "";
		this.activity.trackComment = "";
		this.activity.trackDescription = this.item.description;
		Shoutcastradio_1581755187_d49b923904.updateTrackInfoText(this.activity);
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}

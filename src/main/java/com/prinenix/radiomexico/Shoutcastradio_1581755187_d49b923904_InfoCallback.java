/*
 * Applies a lookup result to the item captured at construction and shows it in dialog 2. Dialog 3
 * is removed and cancelTimeout runs through stopTrackInfoTimeout. The title and description are
 * taken from the item, and artist, album and year from the result or blanked. All six strings then
 * go to setInfoText, showingTrackInfo is set, and the dialog is reset and shown.
 */
package com.prinenix.radiomexico;

final class Shoutcastradio_1581755187_d49b923904_InfoCallback implements InfoCallback
{
	final Shoutcastradio_1581755187_d49b923904 activity;
	final AudioItem item;

	Shoutcastradio_1581755187_d49b923904_InfoCallback(Shoutcastradio_1581755187_d49b923904 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		// Dialog 3 is closed before any fields change. Dialog 2 opens only after every field is
		// filled in.
		this.activity.removeDialog(3);
		Shoutcastradio_1581755187_d49b923904.stopTrackInfoTimeout(this.activity);
		// The title always comes from the item, even when a result is present.
		this.activity.trackTitle = this.item.title;
		if (trackInfo != null)
		{
			this.activity.trackArtist = trackInfo.artist;
			this.activity.trackAlbum = trackInfo.album;
			this.activity.trackYear = trackInfo.year;
		}
		else
		{
			// Empty strings rather than the old values, so a missing TrackInfo never shows the
			// previous track's artist, album or year.
			this.activity.trackArtist = "";
			this.activity.trackAlbum = "";
			this.activity.trackYear = "";
		}
		// Always cleared, whether or not TrackInfo was found.
		this.activity.trackComment = "";
		this.activity.trackDescription = this.item.description;
		// setInfoText reads the fields written above, so it must come after all of them.
		Shoutcastradio_1581755187_d49b923904.updateTrackInfoText(this.activity);
		this.activity.showingTrackInfo = true;
		Shoutcastradio_1581755187_d49b923904.resetTrackInfoDialog(this.activity);
		this.activity.showDialog(2);
	}
}

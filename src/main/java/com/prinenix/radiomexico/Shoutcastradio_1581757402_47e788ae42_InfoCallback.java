/*
 * Success path of a track info request, created per item by createInfoCallback. onTrackInfo copies
 * the item's title and url, plus the TrackInfo's artist, title and album, into the activity. It
 * pushes them with updateTrackInfoText and sets infoReady. It then resets the dialog and shows
 * dialog 2, so setInfoText always receives the new values before the dialog opens.
 */
package com.prinenix.radiomexico;

/**
 * Fills the info fields from the received track info, then shows dialog 2 in place of dialog 3.
 */
final class Shoutcastradio_1581757402_47e788ae42_InfoCallback implements InfoCallback {
	final Shoutcastradio_1581757402_47e788ae42 this$0;
	final AudioItem val$item;

	Shoutcastradio_1581757402_47e788ae42_InfoCallback(
		final Shoutcastradio_1581757402_47e788ae42 this$0, final AudioItem val$item
	) {
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public void onTrackInfo(final TrackInfo trackInfo) {
		this.this$0.removeDialog(3);
		Shoutcastradio_1581757402_47e788ae42.stopTrackInfoTimeout(this.this$0);

		this.this$0.infoSource = val$item.title;

		// A null trackInfo clears the fields so data from an earlier item is not shown.
		if (trackInfo != null) {
			this.this$0.infoArtist = trackInfo.artist;
			this.this$0.infoTitle = trackInfo.title;
			this.this$0.infoAlbum = trackInfo.album;
		}
		else {
			this.this$0.infoArtist = "";
			this.this$0.infoTitle = "";
			this.this$0.infoAlbum = "";
		}
		// infoComment is blank on this path whatever trackInfo holds.
		this.this$0.infoComment = "";
		this.this$0.infoLink = val$item.url;

		Shoutcastradio_1581757402_47e788ae42.updateTrackInfoText(this.this$0);
		// Set only after every info field is filled, and before dialog 2 is shown.
		this.this$0.infoReady = true;

		Shoutcastradio_1581757402_47e788ae42.resetTrackInfoDialog(this.this$0);
		this.this$0.showDialog(2);
	}
}

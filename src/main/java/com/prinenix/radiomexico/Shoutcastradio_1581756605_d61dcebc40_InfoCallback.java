/*
 * Success path of a track-info lookup. It closes dialog 3 and stops the timeout through
 * stopTrackInfoLookup. It then writes itemTitle and itemUrl from the item and the three track
 * fields from the optional TrackInfo, before resetting the dialog and opening dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * Fills the activity's track fields from a lookup result for one item and then shows dialog 2.
 */
final class Shoutcastradio_1581756605_d61dcebc40_InfoCallback implements InfoCallback {
	
	final AudioItem val$item;
	final Shoutcastradio_1581756605_d61dcebc40 this$0;

	Shoutcastradio_1581756605_d61dcebc40_InfoCallback(Shoutcastradio_1581756605_d61dcebc40 activity, AudioItem item) {
		this.this$0 = activity;
		this.val$item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this.this$0.removeDialog(3);
		this.this$0.stopTrackInfoLookup();
		// The item's title goes to itemTitle, and the TrackInfo title goes separately to
		// trackTitle.
		this.this$0.itemTitle = this.val$item.title;
		// A null result clears artist, title and album, so values from an earlier item are not
		// shown.
		if (info != null) {
			this.this$0.trackArtist = info.artist;
			this.this$0.trackTitle = info.title;
			this.this$0.trackAlbum = info.album;
		} else {
			this.this$0.trackArtist = "";
			this.this$0.trackTitle = "";
			this.this$0.trackAlbum = "";
		}
		// trackDetails is cleared on every call because TrackInfo does not feed it here.
		this.this$0.trackDetails = "";
		this.this$0.itemUrl = this.val$item.url;
		// The text is updated before showDialog(2) so the dialog opens with this item's details.
		this.this$0.updateTrackInfoText();
		this.this$0.trackInfoShown = true;
		this.this$0.resetTrackInfoDialog();
		this.this$0.showDialog(2);
	}
}

/*
 * Receives track info for one audio item, fills the owner's info fields from it and from the item,
 * then refreshes the info text and shows dialog 2.
 */
package com.prinenix.radiomexico;

/**
 * InfoCallback implementation class.
 */
final class ItemInfoCallback
implements InfoCallback
{
	final Shoutcastradio_1581757603_5a749dffaf owner;
	final AudioItem item;

	ItemInfoCallback(Shoutcastradio_1581757603_5a749dffaf owner,
			 AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		owner.removeDialog(3);
		owner.stopTrackInfoTimeout();
		owner.infoTitle = item.title;

		if(info != null)
		{
			owner.infoArtist = info.artist;
			owner.infoAlbum = info.album;
			owner.infoComment = info.comment;
		}
		else
		{
			// Null info blanks the artist, album and comment, so values from an earlier item do
			// not remain in the dialog.
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoComment = "";
		}

		owner.infoDetails = "";
		owner.infoLocation = item.url;
		owner.updateTrackInfoText();
		owner.trackInfoShown = true;
		owner.resetTrackInfoDialog();
		owner.showDialog(2);
	}
}

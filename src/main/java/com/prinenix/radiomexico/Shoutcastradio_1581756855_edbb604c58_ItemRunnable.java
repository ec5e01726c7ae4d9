/*
 * Runnable that shows dialog 2 for an item without waiting for track info. It closes dialog 3,
 * ends the timeout and resets the dialog. It then fills only the station title and url before
 * applying the text.
 */
package com.prinenix.radiomexico;

/**
 * Shows the info dialog with only the station title and url; the track fields stay blank.
 */
final class Shoutcastradio_1581756855_edbb604c58_ItemRunnable implements Runnable {

	Shoutcastradio_1581756855_edbb604c58_ItemRunnable(Shoutcastradio_1581756855_edbb604c58 radiomexico, AudioItem audioitem) {
		this.outer = radiomexico;
		this.item = audioitem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Shoutcastradio_1581756855_edbb604c58.finishTrackInfoLookup(outer);
		// Here prepareInfoDialog runs before the fields are set, unlike the track-info callback.
		Shoutcastradio_1581756855_edbb604c58.prepareInfoDialog(outer);
		outer.infoStationName = item.title;
		// Blanked so nothing from an earlier item carries over into dialog 2.
		outer.infoArtist = "";
		outer.infoTrackTitle = "";
		outer.infoAlbum = "";
		outer.infoExtra = "";
		outer.infoStreamUrl = item.url;
		Shoutcastradio_1581756855_edbb604c58.applyTrackInfo(outer);
		outer.showingTrackInfo = true;
		outer.showDialog(2);
	}

	private final Shoutcastradio_1581756855_edbb604c58 outer;
	private final AudioItem item;
}

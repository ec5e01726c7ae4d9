/*
 * Callback tied to one activity and one AudioItem. On a result it closes dialog 3, ends the lookup
 * timeout and writes the station title and url from the item and the artist, title and album from
 * the result. It then applies the text, marks the info as showing, resets dialog 2 and shows it.
 */
package com.prinenix.radiomexico;

/**
 * Fills the info fields from a track lookup, then removes dialog 3 and shows dialog 2.
 */
final class Shoutcastradio_1581756855_edbb604c58_InfoCallback implements com.prinenix.radiomexico.InfoCallback {

	Shoutcastradio_1581756855_edbb604c58_InfoCallback(Shoutcastradio_1581756855_edbb604c58 radiomexico, AudioItem audioitem) {
		this.outer = radiomexico;
		this.item = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		outer.removeDialog(3);
		Shoutcastradio_1581756855_edbb604c58.finishTrackInfoLookup(outer);
		outer.infoStationName = item.title;
		// With no track info the fields are cleared to empty strings, so values from an earlier
		// station do not remain.
		if(trackinfo != null) {
			outer.infoArtist = trackinfo.artist;
			outer.infoTrackTitle = trackinfo.title;
			outer.infoAlbum = trackinfo.album;
		}
		else {
			outer.infoArtist = "";
			outer.infoTrackTitle = "";
			outer.infoAlbum = "";
		}
		// The extra field is always blank on this path.
		outer.infoExtra = "";
		outer.infoStreamUrl = item.url;
		// Runs only after every info field has been set.
		Shoutcastradio_1581756855_edbb604c58.applyTrackInfo(outer);
		outer.showingTrackInfo = true;
		Shoutcastradio_1581756855_edbb604c58.prepareInfoDialog(outer);
		outer.showDialog(2);
	}

	private final Shoutcastradio_1581756855_edbb604c58 outer;
	private final AudioItem item;
}

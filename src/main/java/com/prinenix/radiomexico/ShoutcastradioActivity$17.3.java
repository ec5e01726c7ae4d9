package com.prinenix.radiomexico;

final class ShoutcastradioActivity$17 implements
		Runnable {

	final ShoutcastradioActivity outer;

	final AudioItem item;

	ShoutcastradioActivity$17(
			ShoutcastradioActivity activity,
			AudioItem audioitem) {
		outer = activity;
		item = audioitem;
	}

	@Override
	public final void run() {
		// Show the info dialog without any track details
		outer.removeDialog(3);
		outer.stopProgress();
		outer.updateControls();
		outer.itemTitle = item.title;
		// All track fields are blanked, so the dialog shows only the item's title and description.
		outer.trackArtist = "";
		outer.trackTitle = "";
		outer.trackAlbum = "";
		outer.trackComment = "";
		outer.itemDescription = item.description;
		outer.updateTrackInfo();
		outer.showingTrackInfo = true;
		outer.showDialog(2);
	}
}

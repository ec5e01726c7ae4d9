/*
 * Fallback runnable created by createItemRunnable. It opens dialog 2 for an item without waiting
 * for track info. It removes dialog 3, cancels the timeout and resets the dialog before writing
 * any field. It then writes the fields, pushes them through updateTrackInfoText and sets infoReady
 * just before showDialog(2). No dialog reset happens after the text is set.
 */
package com.prinenix.radiomexico;

/**
 * Shows dialog 2 without track details: source and link come from the item, and the text fields
 * are blank.
 */
final class Shoutcastradio_1581757402_47e788ae42_ItemRunnable implements Runnable {
	final Shoutcastradio_1581757402_47e788ae42 this$0;
	final AudioItem val$item;

	Shoutcastradio_1581757402_47e788ae42_ItemRunnable(
		final Shoutcastradio_1581757402_47e788ae42 this$0, final AudioItem val$item
	) {
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public void run() {
		this.this$0.removeDialog(3);
		Shoutcastradio_1581757402_47e788ae42.stopTrackInfoTimeout(this.this$0);

		Shoutcastradio_1581757402_47e788ae42.resetTrackInfoDialog(this.this$0);

		this.this$0.infoSource = val$item.title;

		this.this$0.infoArtist = "";
		this.this$0.infoTitle = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoComment = "";
		this.this$0.infoLink = val$item.url;

		Shoutcastradio_1581757402_47e788ae42.updateTrackInfoText(this.this$0);
		// Marked ready even though the text fields are empty, so dialog 2 can still show.
		this.this$0.infoReady = true;
		this.this$0.showDialog(2);
	}
}

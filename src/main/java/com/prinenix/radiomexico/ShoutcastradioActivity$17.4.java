package com.prinenix.radiomexico;

/**
 * Shows dialog 2 without track details: source and link come from the item, and the text fields
 * are blank.
 */
final class ShoutcastradioActivity$17 implements Runnable {
	final ShoutcastradioActivity this$0;
	final AudioItem val$item;

	ShoutcastradioActivity$17(
		final ShoutcastradioActivity this$0, final AudioItem val$item
	) {
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public void run() {
		this.this$0.removeDialog(3);
		ShoutcastradioActivity.access$4300(this.this$0);

		ShoutcastradioActivity.access$4500(this.this$0);

		this.this$0.infoSource = val$item.source;

		this.this$0.infoArtist = "";
		this.this$0.infoTitle = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoComment = "";
		this.this$0.infoLink = val$item.link;

		ShoutcastradioActivity.access$4100(this.this$0);
		// Marked ready even though the text fields are empty, so dialog 2 can still show.
		this.this$0.infoReady = true;
		this.this$0.showDialog(2);
	}
}

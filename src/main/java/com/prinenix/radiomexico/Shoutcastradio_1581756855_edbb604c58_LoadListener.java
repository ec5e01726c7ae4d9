/*
 * Listener made for one activity and one AudioItem; it passes finished loads to handleLoadResult
 * together with that item and stores ERROR_HTTP and ERROR_IO messages in errorMessage.
 */
package com.prinenix.radiomexico;

/**
 * Forwards load results to the outer class, and keeps a status message only for codes -3 and -1.
 */
final class Shoutcastradio_1581756855_edbb604c58_LoadListener implements com.prinenix.radiomexico.TrackInfoSource.LoadListener {

	Shoutcastradio_1581756855_edbb604c58_LoadListener(Shoutcastradio_1581756855_edbb604c58 radiomexico, AudioItem audioitem) {
		this.outer = radiomexico;
		this.item = audioitem;
	}

	@Override
	public final void onLoaded(LoadResult loadresult) {
		outer.handleLoadResult(item, loadresult);
	}

	@Override
	public final void onStatus(String errMsg, int errCode) {
		// Any other code leaves errorMessage unchanged.
		if(errCode == ERROR_HTTP || errCode == ERROR_IO) {
			// A later matching status overwrites the earlier message.
			outer.errorMessage = errMsg;
		}
	}

	private final Shoutcastradio_1581756855_edbb604c58 outer;
	private final AudioItem item;
}

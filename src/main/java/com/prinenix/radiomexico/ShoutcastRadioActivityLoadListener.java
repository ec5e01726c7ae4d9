/*
 * Binds one item to a track-info load for the activity. onLoaded hands the result, together with
 * the item captured at construction, to the static onTrackInfoLoaded, so a late result still goes
 * with the item the load began for. onStatus only ever writes errorMessage, and only for
 * ERROR_HTTP and ERROR_IO.
 */
package com.prinenix.radiomexico;

/**
 * Forwards a track-info load result together with the item this listener was created for.
 */
final class ShoutcastRadioActivityLoadListener implements TrackInfoSource.LoadListener {
    final ShoutcastRadioActivity outer;
    final AudioItem audioItem;
    ShoutcastRadioActivityLoadListener(ShoutcastRadioActivity shoutcastRadioActivity, AudioItem audioitem) {
        outer = shoutcastRadioActivity;
        audioItem = audioitem;
    }

    @Override
    public final void onLoaded(LoadResult loadresult) {
        ShoutcastRadioActivity.onTrackInfoLoaded(outer, audioItem, loadresult);
    }

    @Override
    public final void onStatus(String s, int i) {
        // Only codes -3 and -1 store the message as the error text; all other codes are ignored.
        if (i == ERROR_HTTP || i == ERROR_IO)
            outer.errorMessage = s;
    }
}

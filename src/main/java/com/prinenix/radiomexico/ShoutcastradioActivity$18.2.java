package com.prinenix.radiomexico;

import android.widget.Toast;

final class ShoutcastradioActivity$18 implements Runnable {
	final ShoutcastradioActivity activity;

	ShoutcastradioActivity$18(ShoutcastradioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
	}
}

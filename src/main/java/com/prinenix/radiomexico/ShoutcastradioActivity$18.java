package com.prinenix.radiomexico;

import android.widget.Toast;

// Referenced classes of package com.prinenix.radiomexico:
//            ShoutcastradioActivity

final class ShoutcastradioActivity$18
    implements Runnable
{

    final ShoutcastradioActivity this$0;

    ShoutcastradioActivity$18(ShoutcastradioActivity activity)
    {
        this.this$0 = activity;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}

/*
 * Lets tests run app services and wait for results on the test thread. runStartedServices drains
 * Robolectric's queue of intents the application has started, builds each service and runs it.
 * awaitTrackInfo polls until a lookup has put up its result. Both idle the main looper, so work
 * that services or background lookups posted there runs before the caller goes on.
 */
package com.prinenix.radiomexico;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The host's part: Robolectric records the services that the app starts; this runs them. */
final class Host {
  private Host() {
  }

  /** Runs each started service on this thread, an IntentService's intent through onHandleIntent. */
  static void runStartedServices() throws Exception {
    // The queue is re-read on every pass, so services started while another one runs are handled
    // too; the loop ends when the queue returns null.
    for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      // The intent must name an explicit component; asSubclass throws ClassCastException when the
      // named class is not a Service.
      Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
      Service service = Robolectric.buildService(type, intent).create().get();
      if (service instanceof IntentService) {
        // getDeclaredMethod searches only the concrete class, so onHandleIntent must be declared
        // there, not inherited; it is protected, hence setAccessible.
        Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
      } else {
        service.onStartCommand(intent, 0, 1);
      }
      // Runs what the service posted to the main thread before the next intent is taken.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Waits until a track-info lookup has shown its dialog or a toast. */
  static void awaitTrackInfo() throws InterruptedException {
    // At most 250 passes with a 20 ms sleep, about five seconds; on timeout it returns quietly and
    // the caller's assertions report the failure.
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      // A ProgressDialog is itself an AlertDialog, shown while the lookup runs, so it does not
      // count as the result.
      if ((ShadowToast.shownToastCount() > 0) || ((ShadowAlertDialog.getLatestAlertDialog() != null)
          && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)))
        return;
      Thread.sleep(20);
    }
  }
}

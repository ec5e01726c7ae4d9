/*
 * Launches one screen under Robolectric, chosen by the screen property, runs the services it
 * starts and prints its title and list rows, without asserting anything.
 */
package com.prinenix.radiomexico;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches a screen under Robolectric (-Dscreen=Name, MainActivity
 * when none is named), runs the services that it starts and prints its title and list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    String name = System.getProperty("screen", "MainActivity");
    // The named class must be an Activity in this package, otherwise forName or asSubclass throws.
    Activity screen = Robolectric.buildActivity(Class.forName("com.prinenix.radiomexico." + name).asSubclass(Activity.class)).setup().get();
    Host.runStartedServices();
    System.out.println(screen.getTitle());
    ListAdapter rows = ((ListView) screen.findViewById(R.id.tracks)).getAdapter();
    // A screen without an adapter prints only its title.
    for (int i = 0; (rows != null) && (i < rows.getCount()); i++)
      System.out.println("  " + rows.getItem(i));
  }
}

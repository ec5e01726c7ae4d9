/*
 * Tests the station screens against the local IcyServer. start() sets up an activity, then runs
 * the services it started, and those fill the track list. Tests compare the list with the screen's
 * titles array. For the track-info tests, savePlaylist first writes a playlist file that the next
 * start reads. requestTrackInfo selects a row, triggers menu item 2 and waits for a dialog or a
 * toast.
 */
package com.prinenix.radiomexico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Static so the static start() can record controllers; tearDown destroys and clears them after
   * every test, so activities do not carry over between tests.
   */
  private static final List<ActivityController<? extends StationActivity>> screens = new ArrayList<>();
  private IcyServer server;

  @Before
  public void setUp() throws Exception {
    server = new IcyServer();
  }

  @After
  public void tearDown() {
    server.close();
    for (ActivityController<? extends StationActivity> screen : screens)
      screen.destroy();
    screens.clear();
  }

  private static String[] rows(StationActivity aScreen) {
    // Rows are cast to String, so the adapter's items must be strings.
    ListAdapter adapter = ((ListView) aScreen.findViewById(R.id.tracks)).getAdapter();
    String[] rows = new String[adapter.getCount()];
    for (int i = 0; i < rows.length; i++)
      rows[i] = (String) adapter.getItem(i);
    return rows;
  }

  static StationActivity start(Class<? extends StationActivity> aScreen) throws Exception {
    // setup() creates, starts and resumes the activity; the services queued during that are run
    // next, before the list is read.
    screens.add(Robolectric.buildActivity(aScreen).setup());
    Host.runStartedServices();
    return screens.get(screens.size() - 1).get();
  }

  /** Saves the screen's playlist with the given tracks, as an earlier start would have. */
  static void savePlaylist(Class<?> aScreen, String... aFiles) throws Exception {
    // The playlist id and file name both come from the screen's simple name, for example
    // "MainActivity" and "MainActivity.playlist"; titles and descriptions copy the files, which is
    // why the plain-stream test expects the URL twice.
    Playlist playlist = new Playlist(aScreen.getSimpleName(), "Test");
    playlist.files = aFiles;
    playlist.titles = aFiles.clone();
    playlist.descriptions = aFiles.clone();
    new Playlist.PlaylistLoader(playlist).save(RuntimeEnvironment.getApplication(), aScreen.getSimpleName() + ".playlist");
  }

  /** Chooses a track and asks for its track info, then waits for the lookup. */
  static void requestTrackInfo(StationActivity aScreen, int aTrack) throws Exception {
    shadowOf((ListView) aScreen.findViewById(R.id.tracks)).performItemClick(aTrack);
    // Drops the play request that the click queued, so a later start() in the same test does not
    // run it.
    shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    aScreen.onOptionsItemSelected(new RoboMenuItem(2));
    Host.awaitTrackInfo();
  }

  static String infoDialogText() {
    // Throws NullPointerException when no dialog was shown, for example when the lookup ended in a
    // toast.
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  @Test
  public void tracksAppearAfterExpandAndATapPlaysOne() throws Exception {
    StationActivity screen = start(MainActivity.class);
    String[] files = context.getResources().getStringArray(R.array.MainActivity_files);
    assertArrayEquals(context.getResources().getStringArray(R.array.MainActivity_titles), rows(screen));

    shadowOf((ListView) screen.findViewById(R.id.tracks)).performItemClick(1);
    // The click only queues the service; this test runs AudioService by hand to check what it
    // plays.
    Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(AudioService.ACTION_PLAY, play.getAction());
    // The media info is registered first, so the shadow player accepts this file as its data
    // source.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[1]), new ShadowMediaPlayer.MediaInfo());
    AudioService service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1).get();
    assertEquals(DataSource.toDataSource(files[1]), shadowOf(service.player).getDataSource());
  }

  @Test
  public void trackInfoShowsTheStreamsArtistAndTitle() throws Exception {
    savePlaylist(MainActivity.class, server.url("/icy"));
    MainActivity screen = (MainActivity) start(MainActivity.class);
    requestTrackInfo(screen, 0);
    assertEquals("Los Tigres", screen.infoArtist);
    assertTrue(infoDialogText(), infoDialogText().contains("Los Tigres\nLa Puerta Negra"));
  }

  @Test
  public void streamWithoutMetadataShowsTheItemOnly() throws Exception {
    savePlaylist(MainActivity.class, server.url("/plain"));
    MainActivity screen = (MainActivity) start(MainActivity.class);
    requestTrackInfo(screen, 0);
    // With no metadata the dialog holds the item's title and description, and savePlaylist set
    // both to the URL.
    assertEquals(server.url("/plain") + "\n" + server.url("/plain"), infoDialogText());
    assertEquals("", screen.infoArtist);
  }

  @Test
  public void refusedConnectionShowsTheFailureToast() throws Exception {
    savePlaylist(MainActivity.class, IcyServer.refusedUrl());
    // The refused connection ends in the failure toast, which also ends the wait in
    // awaitTrackInfo.
    start(MainActivity.class).onOptionsItemSelected(new RoboMenuItem(2));
    Host.awaitTrackInfo();
    assertEquals(context.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void everyLauncherScreenShowsItsTracksAndTrackInfo() throws Exception {
    List<ResolveInfo> screens = context.getPackageManager().queryIntentActivities(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
    // Expects exactly 22 launcher activities, each a StationActivity subclass.
    assertEquals(22, screens.size());
    for (ResolveInfo info : screens) {
      Class<? extends StationActivity> type = Class.forName(info.activityInfo.name).asSubclass(StationActivity.class);
      String name = type.getSimpleName();
      // The titles array is looked up by name, for example "MainActivity_titles".
      String[] titles = context.getResources().getStringArray(context.getResources().getIdentifier(name + "_titles", "array", context.getPackageName()));
      assertArrayEquals(name, titles, rows(start(type)));

      // The screen is started a second time after saving, so this start reads the saved playlist.
      savePlaylist(type, server.url("/icy"));
      requestTrackInfo(start(type), 0);
      // Every screen shows the artist; the track title where its listeners read it.
      assertTrue(name + ": " + infoDialogText(), infoDialogText().contains("Los Tigres"));
    }
  }
}

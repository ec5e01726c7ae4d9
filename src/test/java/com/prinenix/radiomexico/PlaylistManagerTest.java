/*
 * Drives PlaylistManager and the other manager classes directly through reflection. use() builds a
 * manager, reads its action prefix and gives it a current playlist. handle() runs one intent
 * through onHandleIntent on the test thread, idles the main looper and returns the last local
 * broadcast. A receiver registered for every manager's actions records the broadcasts. The tests
 * check the broadcast action, the status and the playlist contents after load, expand, save and
 * cancel.
 */
package com.prinenix.radiomexico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
  /**
   * All managers share these extra keys; only their action prefixes differ.
   */
  static final String EXTRA = "com.prinenix.radiomexico.PlaylistManager.extra.";
  /**
   * Filled by the receiver and cleared by handle() before each intent.
   */
  private final List<Intent> broadcasts = new ArrayList<>();
  private Context context;
  private IntentService manager;
  private String prefix;

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    // Registered once per test; the filter covers every manager, so switching managers with use()
    // needs no new receiver.
    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        broadcasts.add(aIntent);
      }
    }, filter());
    use(PlaylistManager.class);
  }

  private static IntentFilter filter() {
    IntentFilter filter = new IntentFilter();
    for (String manager : managers())
      for (String broadcast : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"})
        filter.addAction("com.prinenix.radiomexico." + manager.replace("_PlaylistManager", ".PlaylistManager.broadcast.") + broadcast);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    return filter;
  }

  /** The simple names of the 21 managers; each one's prefix names the screen id in its own class name. */
  static List<String> managers() {
    List<String> names = new ArrayList<>();
    for (String id : new String[] {"1581755689_aace31129b", "1581756605_d61dcebc40", "1581757724_84a78a99c9", "1581756004_f64bec245d",
        "1581757326_3261c7aabb", "1581757525_2c8714a1fd", "1581757537_9ad8d9c7be", "1581757571_930ac871ef", "1581755016_2fc2d0892f",
        "1581755172_980daa2547", "1581755187_d49b923904", "1581755275_b10a4f1b49", "1581755486_377ba94f78", "1581756516_b32d023d7c",
        "1581756611_d32f1afdc5", "1581756855_edbb604c58", "1581757402_47e788ae42", "1581757424_390d1b8cff", "1581757603_5a749dffaf",
        "1581757720_242681e844", "1581757753_5436253837"})
      names.add("Shoutcastradio_" + id + "_PlaylistManager");
    return names;
  }

  /** The class that serves a manager's prefix: three keep their first-commit names. */
  static Class<?> managerClass(String aName) throws ClassNotFoundException {
    // Three prefixes map to other class names: the first id's manager is PlaylistManager itself,
    // the fourth is ShoutcastradioPlaylistManager and the seventh is
    // Shoutcastradio_Service_PlaylistManager; every other name is its own class.
    String name = aName.replace("Shoutcastradio_1581755689_aace31129b_", "").replace("Shoutcastradio_1581756004_f64bec245d_", "Shoutcastradio")
        .replace("Shoutcastradio_1581757537_9ad8d9c7be_", "Shoutcastradio_Service_");
    return Class.forName("com.prinenix.radiomexico." + name);
  }

  private void use(Class<?> aManager) throws Exception {
    // The service is only created, never started; intents later reach onHandleIntent through
    // call().
    manager = (IntentService) Robolectric.buildService(aManager.asSubclass(IntentService.class)).create().get();
    // getActionPrefix is static, so it is invoked with a null target.
    prefix = (String) aManager.getMethod("getActionPrefix").invoke(null);
    call("setCurrentPlaylist", new Playlist("main", "Radio Mexico"));
  }

  /** Calls a method that the manager declares, on the manager (static ones ignore it). */
  private Object call(String aMethod, Object... aArgs) throws Exception {
    // Searches only methods declared on the manager's runtime class and matches by name and
    // argument count; the first match is used.
    for (Method method : manager.getClass().getDeclaredMethods())
      if (method.getName().equals(aMethod) && method.getParameterCount() == aArgs.length) {
        method.setAccessible(true);
        return method.invoke(manager, aArgs);
      }
    // Also thrown when the method is only inherited and not declared on that class.
    throw new NoSuchMethodException(aMethod);
  }

  private Intent handle(Intent aIntent) throws Exception {
    broadcasts.clear();
    call("onHandleIntent", aIntent);
    // Local broadcasts are delivered when the main looper runs, so they are collected only after
    // idle; get() throws if the intent sent none.
    shadowOf(Looper.getMainLooper()).idle();
    return broadcasts.get(broadcasts.size() - 1);
  }

  private Intent load(String aFilename) throws Exception {
    return handle((Intent) call("createLoadIntent", context, aFilename));
  }

  /**
   * Builds an expand request for MainActivity's resource arrays under the current manager's
   * prefix; aSave asks for a save after expanding.
   */
  private Intent expand(boolean aSave) {
    Intent expand = new Intent(prefix + "action.EXPAND");
    expand.putExtra(EXTRA + "FILES_RES_ID", R.array.MainActivity_files);
    expand.putExtra(EXTRA + "TITLES_RES_ID", R.array.MainActivity_titles);
    expand.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.MainActivity_descriptions);
    expand.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.MainActivity_track_types);
    expand.putExtra(EXTRA + "FILENAME", "main.playlist");
    expand.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", aSave);
    return expand;
  }

  private void assertBroadcast(String aBroadcast, Intent aIntent) {
    assertEquals(prefix + "broadcast." + aBroadcast, aIntent.getAction());
  }

  private void assertStatus(PlaylistStatus aStatus, Intent aBroadcast, String aAction) {
    assertEquals(aAction, aBroadcast.getAction());
    // The status is read from the static PlaylistManager.getStatus for the given manager.
    assertEquals(aStatus, PlaylistManager.getStatus(manager));
  }

  @Test
  public void loadOfMissingFileIsNotFound() throws Exception {
    Intent broadcast = load("missing.playlist");
    assertStatus(PlaylistStatus.NOT_FOUND, broadcast, PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
    assertEquals("NOT_FOUND", broadcast.getStringExtra(PlaylistManager.EXTRA_STATUS));
  }

  @Test
  public void expandSavesAndLoadReadsTheSameTracks() throws Exception {
    String[] files = context.getResources().getStringArray(R.array.MainActivity_files);
    handle(expand(true));
    // An expand with save sends two broadcasts in order: expanded first, then saved.
    assertEquals(PlaylistManager.BROADCAST_PLAYLIST_EXPANDED, broadcasts.get(0).getAction());
    assertStatus(PlaylistStatus.SAVED, broadcasts.get(1), PlaylistManager.BROADCAST_PLAYLIST_SAVED);
    Playlist expanded = PlaylistManager.getCurrentPlaylist();
    assertEquals("main", expanded.id);
    assertArrayEquals(files, expanded.files);
    assertArrayEquals(context.getResources().getStringArray(R.array.MainActivity_titles), expanded.titles);

    // Clearing the current playlist makes the next load read it back from the file.
    PlaylistManager.setCurrentPlaylist(null);
    assertStatus(PlaylistStatus.FRESH, load("main.playlist"), PlaylistManager.BROADCAST_PLAYLIST_LOADED);
    assertArrayEquals(files, PlaylistManager.getCurrentPlaylist().files);
    assertArrayEquals(expanded.trackTypes, PlaylistManager.getCurrentPlaylist().trackTypes);
  }

  @Test
  public void savedFileOlderThanMaxAgeIsStale() throws Exception {
    handle(expand(true));
    // Sleeping 5 ms makes the file older than the 1 ms maximum age given below.
    Thread.sleep(5);
    Intent load = PlaylistManager.createLoadIntent(context, "main.playlist");
    load.putExtra(PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 1L);
    assertStatus(PlaylistStatus.STALE, handle(load), PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
  }

  @Test
  public void expandWithoutCurrentPlaylistIsAnError() throws Exception {
    PlaylistManager.setCurrentPlaylist(null);
    assertStatus(PlaylistStatus.ERROR_EXPANDING, handle(expand(false)), PlaylistManager.BROADCAST_ERROR);
  }

  @Test
  public void loadAndExpandAfterCancelEndCancelled() throws Exception {
    // Cancel is delivered through onStartCommand, so it takes effect before the next intent is
    // handled; the load then ends as CANCELLED_LOADING with an ERROR broadcast.
    manager.onStartCommand(new Intent(PlaylistManager.ACTION_CANCEL), 0, 1);
    assertStatus(PlaylistStatus.CANCELLED_LOADING, load("missing.playlist"), PlaylistManager.BROADCAST_ERROR);
    for (String name : managers()) {
      use(managerClass(name));
      manager.onStartCommand(new Intent(prefix + "action.CANCEL"), 0, 1);
      handle(expand(false));
      // Exactly one broadcast is expected: after a cancel the expand reports only its cancelled
      // status.
      assertEquals(name, 1, broadcasts.size());
      assertEquals(name, "CANCELLED_EXPANDING", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));
    }
  }

  @Test
  public void everyManagerLoadsExpandsAndSavesUnderItsOwnPrefix() throws Exception {
    String[] files = context.getResources().getStringArray(R.array.MainActivity_files);
    for (String name : managers()) {
      use(managerClass(name));
      assertEquals(name, "com.prinenix.radiomexico." + name.replace("_PlaylistManager", ".PlaylistManager."), prefix);
      // Each manager gets its own missing file name.
      assertBroadcast("PLAYLIST_NOT_LOADED", load(name + ".missing"));

      handle(expand(true));
      assertBroadcast("PLAYLIST_EXPANDED", broadcasts.get(0));
      assertBroadcast("PLAYLIST_SAVED", broadcasts.get(1));
      assertArrayEquals(name, files, ((Playlist) call("getCurrentPlaylist")).files);

      // The cast passes a single null argument instead of a null varargs array, so the
      // one-parameter setter is matched.
      call("setCurrentPlaylist", (Object) null);
      assertBroadcast("PLAYLIST_LOADED", load("main.playlist"));
      assertArrayEquals(name, files, ((Playlist) call("getCurrentPlaylist")).files);
    }
  }
}

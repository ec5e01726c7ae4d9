package com.prinenix.radiomexico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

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
  private final List<Intent> broadcasts = new ArrayList<>();
  private Context context;
  private PlaylistManager manager;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    IntentFilter filter = new IntentFilter();
    for (String action : new String[] {PlaylistManager.BROADCAST_PLAYLIST_LOADED, PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED,
        PlaylistManager.BROADCAST_PLAYLIST_EXPANDED, PlaylistManager.BROADCAST_PLAYLIST_SAVED, PlaylistManager.BROADCAST_ERROR})
      filter.addAction(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        broadcasts.add(aIntent);
      }
    }, filter);
    manager = Robolectric.buildService(PlaylistManager.class).create().get();
    PlaylistManager.setCurrentPlaylist(new Playlist("main", "Radio Mexico"));
  }

  private Intent handle(Intent aIntent) {
    broadcasts.clear();
    manager.onHandleIntent(aIntent);
    shadowOf(Looper.getMainLooper()).idle();
    return broadcasts.get(broadcasts.size() - 1);
  }

  private Intent expand(boolean aSave) {
    Intent expand = new Intent(PlaylistManager.ACTION_EXPAND);
    expand.putExtra(PlaylistManager.EXTRA_FILES_RES_ID, R.array.MainActivity_files);
    expand.putExtra(PlaylistManager.EXTRA_TITLES_RES_ID, R.array.MainActivity_titles);
    expand.putExtra(PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, R.array.MainActivity_descriptions);
    expand.putExtra(PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, R.array.MainActivity_trackTypes);
    expand.putExtra(PlaylistManager.EXTRA_FILENAME, "main.playlist");
    expand.putExtra(PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, aSave);
    return expand;
  }

  private void assertStatus(PlaylistStatus aStatus, Intent aBroadcast, String aAction) {
    assertEquals(aAction, aBroadcast.getAction());
    assertEquals(aStatus, PlaylistManager.getStatus(manager));
  }

  @Test
  public void loadOfMissingFileIsNotFound() {
    Intent broadcast = handle(PlaylistManager.createLoadIntent(context, "missing.playlist"));
    assertStatus(PlaylistStatus.NOT_FOUND, broadcast, PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
    assertEquals("NOT_FOUND", broadcast.getStringExtra(PlaylistManager.EXTRA_STATUS));
  }

  @Test
  public void expandSavesAndLoadReadsTheSameTracks() {
    String[] files = context.getResources().getStringArray(R.array.MainActivity_files);
    handle(expand(true));
    assertEquals(PlaylistManager.BROADCAST_PLAYLIST_EXPANDED, broadcasts.get(0).getAction());
    assertStatus(PlaylistStatus.SAVED, broadcasts.get(1), PlaylistManager.BROADCAST_PLAYLIST_SAVED);
    Playlist expanded = PlaylistManager.getCurrentPlaylist();
    assertEquals("main", expanded.id);
    assertArrayEquals(files, expanded.files);
    assertArrayEquals(context.getResources().getStringArray(R.array.MainActivity_titles), expanded.titles);

    PlaylistManager.setCurrentPlaylist(null);
    Intent broadcast = handle(PlaylistManager.createLoadIntent(context, "main.playlist"));
    assertStatus(PlaylistStatus.FRESH, broadcast, PlaylistManager.BROADCAST_PLAYLIST_LOADED);
    assertArrayEquals(files, PlaylistManager.getCurrentPlaylist().files);
    assertArrayEquals(expanded.trackTypes, PlaylistManager.getCurrentPlaylist().trackTypes);
  }

  @Test
  public void savedFileOlderThanMaxAgeIsStale() throws InterruptedException {
    handle(expand(true));
    Thread.sleep(5);
    Intent load = PlaylistManager.createLoadIntent(context, "main.playlist");
    load.putExtra(PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 1L);
    Intent broadcast = handle(load);
    assertStatus(PlaylistStatus.STALE, broadcast, PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
  }

  @Test
  public void expandWithoutCurrentPlaylistIsAnError() {
    PlaylistManager.setCurrentPlaylist(null);
    assertStatus(PlaylistStatus.ERROR_EXPANDING, handle(expand(false)), PlaylistManager.BROADCAST_ERROR);
  }

  @Test
  public void loadAndExpandAfterCancelEndCancelled() {
    manager.onStartCommand(new Intent(PlaylistManager.ACTION_CANCEL), 0, 1);
    Intent broadcast = handle(PlaylistManager.createLoadIntent(context, "missing.playlist"));
    assertStatus(PlaylistStatus.CANCELLED_LOADING, broadcast, PlaylistManager.BROADCAST_ERROR);
    // The cancelled branch of EXPAND does not return, so a second error broadcast follows it.
    handle(expand(false));
    assertEquals("CANCELLED_EXPANDING", broadcasts.get(0).getStringExtra(PlaylistManager.EXTRA_STATUS));
  }
}

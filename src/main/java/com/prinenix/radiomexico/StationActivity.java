/*
 * Loading asks the station's playlist manager service for the saved playlist; when none exists,
 * one is expanded from the station's resource arrays, and its titles are then listed. The
 * track-info menu shows progress dialog 3, posts a 20-second failure runnable and starts a lookup
 * thread. onLoadResult then picks the subclass runnable that fills the fields, calls setInfoText
 * and resetInfoDialog, and shows dialog 2.
 */
package com.prinenix.radiomexico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What every station screen shares: the track list from its playlist manager, playback on tap,
 * and the track info of the chosen track (dialog 3 while it loads, dialog 2 with the result).
 * Each screen gives its playlist manager and its four track-info listeners.
 */
public abstract class StationActivity extends Activity {
  private static final int MENU_STOP = 1, MENU_TRACK_INFO = 2;
  private static final long TRACK_INFO_TIMEOUT_MILLIS = 20000;
  private static final String EXTRA = "com.prinenix.radiomexico.PlaylistManager.extra.";

  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Holds the failure runnable that is posted now, or null. cancelTimeout removes only this
   * reference, so it may be replaced only after the old one has been cancelled.
   */
  private Runnable timeout = null;
  private String infoText = "";
  private Playlist playlist = null;
  /**
   * Index of the last tapped track; it starts at 0, so asking for track info before any tap looks
   * up the first track.
   */
  private int chosenTrack = 0;
  private ListView tracks;

  private final BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context aContext, Intent aIntent) {
      // LOADED and EXPANDED both mean that the manager now holds a current playlist, so both fetch
      // and show it. Only NOT_LOADED starts an expansion, and its EXPANDED reply comes back here.
      if (aIntent.getAction().endsWith("PLAYLIST_NOT_LOADED"))
        expandPlaylist();
      else
        showPlaylist((Playlist) callPlaylistManager("getCurrentPlaylist"));
    }
  };

  /** The playlist-manager service of this station. */
  abstract Class<?> getPlaylistManager();

  abstract TrackInfoSource.LoadListener createLoadListener(AudioItem aItem);

  abstract InfoCallback createInfoCallback(AudioItem aItem);

  /** Shows the item without track details. */
  abstract Runnable createItemRunnable(AudioItem aItem);

  /** Says that no track info could be got. */
  abstract Runnable createFailureRunnable();

  @Override
  protected void onCreate(Bundle aSavedInstanceState) {
    super.onCreate(aSavedInstanceState);
    setContentView(R.layout.station);
    tracks = findViewById(R.id.tracks);
    tracks.setOnItemClickListener((aParent, aView, aPosition, aId) -> play(aPosition));

    IntentFilter filter = new IntentFilter();
    for (String broadcast : new String[] {"PLAYLIST_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_NOT_LOADED"})
      filter.addAction(callPlaylistManager("getActionPrefix") + "broadcast." + broadcast);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    // The receiver is registered before the load service starts, because a local broadcast sent
    // before registration is not delivered later.
    LocalBroadcastManager.getInstance(this).registerReceiver(playlistReceiver, filter);
    startService((Intent) callPlaylistManager("createLoadIntent", this, getPlaylistFile()));
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(playlistReceiver);
    cancelTimeout();
    super.onDestroy();
  }

  /** The managers share no type, so their static methods are called by name. */
  private Object callPlaylistManager(String aMethod, Object... aArgs) {
    try {
      // The first declared method with the given name and argument count is used, and the order of
      // getDeclaredMethods is unspecified, so overloads of equal arity would be picked
      // arbitrarily. The null receiver means the method must be static.
      for (Method method : getPlaylistManager().getDeclaredMethods())
        if (method.getName().equals(aMethod) && (method.getParameterCount() == aArgs.length))
          return method.invoke(null, aArgs);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalStateException(aMethod);
  }

  private String getPlaylistFile() {
    return getClass().getSimpleName() + ".playlist";
  }

  /** No saved playlist: the station's own arrays make it, and it is saved for the next start. */
  private void expandPlaylist() {
    // A new current playlist, named after the class and titled with the screen title, is set
    // before the EXPAND request is sent.
    callPlaylistManager("setCurrentPlaylist", new Playlist(getClass().getSimpleName(), getTitle().toString()));
    Intent expand = new Intent(callPlaylistManager("getActionPrefix") + "action.EXPAND", null, this, getPlaylistManager());
    for (String array : new String[] {"FILES", "TITLES", "DESCRIPTIONS", "TRACK_TYPES"})
      expand.putExtra(EXTRA + array + "_RES_ID", getResources().getIdentifier(
              getClass().getSimpleName() + "_" + array.toLowerCase(), "array", getPackageName()));
    expand.putExtra(EXTRA + "FILENAME", getPlaylistFile());
    expand.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    startService(expand);
  }

  private void showPlaylist(Playlist aPlaylist) {
    playlist = aPlaylist;
    tracks.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, aPlaylist.titles));
  }

  private AudioItem getTrack(int aIndex) {
    // The playlist's file entry becomes the item's URL, which both play and the track lookup use.
    return new AudioItem(playlist.titles[aIndex], playlist.files[aIndex], playlist.descriptions[aIndex]);
  }

  private void play(int aIndex) {
    chosenTrack = aIndex;
    AudioItem item = getTrack(aIndex);
    startService(new Intent(AudioService.ACTION_PLAY, null, this, AudioService.class)
            .putExtra(AudioService.EXTRA_URL, item.url).putExtra(AudioService.EXTRA_TITLE, item.title));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu aMenu) {
    aMenu.add(Menu.NONE, MENU_STOP, Menu.NONE, R.string.stop);
    aMenu.add(Menu.NONE, MENU_TRACK_INFO, Menu.NONE, R.string.track_info);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem aItem) {
    if (aItem.getItemId() == MENU_STOP)
      startService(new Intent(AudioService.ACTION_STOP, null, this, AudioService.class));
    else if ((aItem.getItemId() == MENU_TRACK_INFO) && (playlist != null))
      requestTrackInfo(getTrack(chosenTrack));
    else
      return super.onOptionsItemSelected(aItem);
    return true;
  }

  private void requestTrackInfo(AudioItem aItem) {
    showDialog(3);
    // Removes any earlier timeout before the field is overwritten; otherwise that runnable would
    // stay posted and fire.
    cancelTimeout();
    timeout = createFailureRunnable();
    handler.postDelayed(timeout, TRACK_INFO_TIMEOUT_MILLIS);
    TrackInfoSource.load(aItem, createLoadListener(aItem));
  }

  /** Called on the lookup's thread: with track info dialog 2 shows it, with none just the item. */
  void onLoadResult(final AudioItem aItem, final LoadResult aResult) {
    // A null result means the stream could not be read; the timeout is removed here because the
    // failure runnable does not remove it itself. Track info goes to the info callback, and a read
    // stream without details goes to the item runnable; both of those stop the timeout on the UI
    // thread.
    if (aResult == null) {
      cancelTimeout();
      runOnUiThread(createFailureRunnable());
    } else if (aResult.trackInfo != null) {
      runOnUiThread(() -> createInfoCallback(aItem).onTrackInfo(aResult.trackInfo));
    } else {
      runOnUiThread(createItemRunnable(aItem));
    }
  }

  void cancelTimeout() {
    handler.removeCallbacks(timeout);
  }

  /** The text of dialog 2: the given info fields that are not empty, one a line. */
  void setInfoText(String... aFields) {
    // Null and empty fields are skipped. For example, ("Station", "", "Song", null, "", "Note")
    // gives "Station\nSong\nNote", and all-blank input gives an empty text.
    List<String> lines = new ArrayList<>();
    for (String field : aFields)
      if (!TextUtils.isEmpty(field))
        lines.add(field);
    infoText = TextUtils.join("\n", lines);
  }

  /** Drops the cached dialog 2, so that showDialog(2) builds it with the new text. */
  void resetInfoDialog() {
    removeDialog(2);
  }

  @Override
  protected Dialog onCreateDialog(int aId) {
    // The activity keeps and reuses the dialogs made here, so infoText is read only on the first
    // showDialog(2) after each resetInfoDialog.
    if (aId == 2)
      return new AlertDialog.Builder(this).setTitle(R.string.track_info).setMessage(infoText)
              .setPositiveButton(android.R.string.ok, null).create();
    if (aId == 3) {
      ProgressDialog progress = new ProgressDialog(this);
      progress.setMessage(getText(R.string.track_info));
      return progress;
    }
    return super.onCreateDialog(aId);
  }
}

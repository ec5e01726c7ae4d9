/*
 * A serializable data object with public fields, plus two helpers that each track progress with a
 * LoaderState. PlaylistLoader performs one read or write of a file holding a long save time
 * followed by the serialized Playlist. PlaylistExpander collects track arrays on itself and then
 * copies every instance field into a fresh Playlist. Both keep their state in a volatile field,
 * and later steps check it for cancellation before acting.
 */
package com.prinenix.radiomexico;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * A playlist: its header fields and its tracks as four parallel arrays (stream URLs, titles,
 * descriptions and track types). The playlist managers load, expand and save it.
 */
public class Playlist implements Serializable {
  public String id, name, title, source, description, author, imageUrl, genre, category, language,
          location, info, type, trackType;
  /**
   * Parallel arrays: track i is described by index i in each of them, so they must stay the same
   * length.
   */
  public String[] files, titles, descriptions, trackTypes;
  public int currentIndex;
  public long position;
  public boolean repeat, shuffle;

  public Playlist() {
  }

  public Playlist(String aId, String aTitle) {
    id = aId;
    title = aTitle;
  }

  /** Reads a playlist from, or writes one to, an app-private file together with its save time. */
  public static class PlaylistLoader {
    public enum LoaderState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

    /** Written from the main thread to cancel. */
    public volatile LoaderState state = LoaderState.PENDING;
    /** When the playlist was saved, in epoch milliseconds. */
    public long timestamp;
    private Playlist playlist;

    public PlaylistLoader() {
    }

    public PlaylistLoader(Playlist aPlaylist) {
      playlist = aPlaylist;
    }

    /** Throws FileNotFoundException when the file is missing. */
    public void load(Context aContext, String aFilename) throws IOException {
      // When already cancelled, nothing is read and the previous playlist and timestamp remain.
      if (!begin())
        return;
      try (ObjectInputStream in = new ObjectInputStream(aContext.openFileInput(aFilename))) {
        // The read order matches save: the long time first, then the object.
        timestamp = in.readLong();
        playlist = (Playlist) in.readObject();
        end(LoaderState.DONE);
      } catch (IOException | ClassNotFoundException | ClassCastException e) {
        end(LoaderState.FAILED);
        // An IOException is rethrown as is, so a FileNotFoundException still reaches callers as a
        // missing file.
        throw (e instanceof IOException) ? (IOException) e : new IOException(e);
      }
    }

    public Playlist getPlaylist(Context aContext) {
      return playlist;
    }

    public void save(Context aContext, String aFilename) throws IOException {
      begin();
      try (ObjectOutputStream out = new ObjectOutputStream(aContext.openFileOutput(aFilename, Context.MODE_PRIVATE))) {
        // Taken just before writing, so it records the time of this save.
        timestamp = System.currentTimeMillis();
        out.writeLong(timestamp);
        out.writeObject(playlist);
        end(LoaderState.DONE);
      } catch (IOException e) {
        end(LoaderState.FAILED);
        throw e;
      }
    }

    /**
     * Synchronized with end so the check and the change do not interleave. RUNNING is set only
     * from PENDING, so a second load on a DONE loader stays DONE until end runs.
     */
    private synchronized boolean begin() {
      if (state == LoaderState.PENDING)
        state = LoaderState.RUNNING;
      return !isCancelled();
    }

    private synchronized void end(LoaderState aState) {
      // Never overwrites CANCELLED, so a cancel that arrives mid-load wins over DONE or FAILED.
      if (!isCancelled())
        state = aState;
    }

    public boolean isCancelled() {
      return state == LoaderState.CANCELLED;
    }

    public boolean hasFailed() {
      return state == LoaderState.FAILED;
    }

    public boolean isPending() {
      return state == LoaderState.PENDING;
    }

    public boolean isRunning() {
      return state == LoaderState.RUNNING;
    }
  }

  /**
   * Builds a new playlist from the header fields set on it and its tracks, to which expand adds
   * the tracks of four parallel arrays.
   */
  public static class PlaylistExpander extends Playlist {
    /**
     * Separate from PlaylistLoader's state; only this expander's methods change it.
     */
    private volatile PlaylistLoader.LoaderState state = PlaylistLoader.LoaderState.PENDING;

    public PlaylistExpander(String aId, String aName) {
      id = aId;
      name = aName;
    }

    public PlaylistExpander expand(String[] aFiles, String[] aTitles, String[] aDescriptions, String[] aTrackTypes) {
      // Only the first expand moves PENDING to RUNNING; later calls leave the state as it is.
      if (state == PlaylistLoader.LoaderState.PENDING)
        state = PlaylistLoader.LoaderState.RUNNING;
      // Each call appends in order, so files {a} followed by expand with {b, c} gives {a, b, c}.
      // Every array is replaced by a new one.
      files = append(files, aFiles);
      titles = append(titles, aTitles);
      descriptions = append(descriptions, aDescriptions);
      trackTypes = append(trackTypes, aTrackTypes);
      return this;
    }

    private static String[] append(String[] aTracks, String[] aMore) {
      if (aTracks == null)
        return aMore.clone();
      String[] tracks = Arrays.copyOf(aTracks, aTracks.length + aMore.length);
      System.arraycopy(aMore, 0, tracks, aTracks.length, aMore.length);
      return tracks;
    }

    /** The new playlist, or null once cancelled. */
    public Playlist build() {
      if (isCancelled())
        return null;
      Playlist playlist = new Playlist();
      try {
        // Only fields declared in Playlist are copied, so this expander's own state is left
        // behind. Arrays are shared by reference, but a later expand replaces the expander's
        // arrays, so a built playlist keeps what it had. The fields are public, so get and set
        // need no extra access.
        for (Field field : Playlist.class.getDeclaredFields())
          if (!Modifier.isStatic(field.getModifiers()))
            field.set(playlist, field.get(this));
      } catch (IllegalAccessException e) {
        // Returns null on an access failure, the same as after a cancel.
        return null;
      }
      state = PlaylistLoader.LoaderState.DONE;
      return playlist;
    }

    public void cancel() {
      state = PlaylistLoader.LoaderState.CANCELLED;
    }

    public boolean isCancelled() {
      return state == PlaylistLoader.LoaderState.CANCELLED;
    }

    public boolean isPending() {
      return state == PlaylistLoader.LoaderState.PENDING;
    }

    public boolean isRunning() {
      return state == PlaylistLoader.LoaderState.RUNNING;
    }
  }
}

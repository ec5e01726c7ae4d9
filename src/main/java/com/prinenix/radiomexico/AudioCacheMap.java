/*
 * Keeps per-uri download state in an insertion-ordered map capped at maxItems, with every public
 * accessor synchronized on the AudioCacheMap object. Setters create an entry on first use through
 * item, so any setter can add a uri and push out the oldest one. Getters never create entries and
 * return a fresh empty item for unknown uris. read and write move the whole map to and from an
 * app-private file, and mergeFrom folds in another map.
 */
package com.prinenix.radiomexico;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache entries of one cache file, keyed by uri, oldest first. Past maxItems the oldest
 * entry is removed and its file deleted. Every status set is reported to statusListener. A cache
 * file holds the entries written with Java serialization.
 */
public class AudioCacheMap {
  public interface DeleteListener {
    void onDeleted(String fromUri, String toPath, boolean deleted);
  }

  /**
   * maxItems is 0, so removeEldestEntry evicts any entry put here straight away, leaving the map
   * empty.
   */
  static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);
  /** The app's cache directory on Android, which sets java.io.tmpdir to it. */
  private static final String DIRECTORY = new File(System.getProperty("java.io.tmpdir"), "audio_cache").getAbsolutePath();

  /**
   * Null unless assigned from outside; read never sets it, so a freshly read map reports no status
   * changes.
   */
  CacheStatusSink.CacheStatusListener statusListener;
  DeleteListener deleteListener;
  private final int maxItems;
  /**
   * Insertion order, not access order, so setting a field of an existing uri does not move it.
   * With maxItems 2, after a and b, a first setter call on c makes the size 3 and evicts a,
   * deleting a's file if it has one.
   */
  private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<String, CacheItem>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, CacheItem> aEldest) {
      if (size() <= maxItems)
        return false;
      File file = new File(aEldest.getValue().path);
      // An entry whose path is still the empty default never touches the filesystem, and the
      // listener is told only when a file existed.
      if (!aEldest.getValue().path.isEmpty() && file.exists()) {
        boolean deleted = file.delete();
        if (deleteListener != null)
          deleteListener.onDeleted(aEldest.getKey(), aEldest.getValue().path, deleted);
      }
      // The entry is dropped even when the delete failed; only the listener learns the outcome.
      return true;
    }
  };

  public AudioCacheMap(int aMaxItems, DeleteListener aDeleteListener) {
    maxItems = aMaxItems;
    deleteListener = aDeleteListener;
  }

  /** Reads a cache file from the app's private files; FileNotFoundException when it is missing. */
  @SuppressWarnings("unchecked")
  static AudioCacheMap read(Context aContext, String aFilename, int aMaxItems) throws IOException {
    // Built with no delete listener. putAll goes through removeEldestEntry, so if the file holds
    // more entries than aMaxItems, the oldest are dropped and their files deleted without anyone
    // being told.
    AudioCacheMap map = new AudioCacheMap(aMaxItems, null);
    try (ObjectInputStream in = new ObjectInputStream(aContext.openFileInput(aFilename))) {
      map.items.putAll((Map<String, CacheItem>) in.readObject());
    } catch (ClassNotFoundException | ClassCastException e) {
      throw new IOException(e);
    }
    return map;
  }

  synchronized void write(Context aContext, String aFilename) throws IOException {
    try (ObjectOutputStream out = new ObjectOutputStream(aContext.openFileOutput(aFilename, Context.MODE_PRIVATE))) {
      // Copying into a plain LinkedHashMap keeps the anonymous subclass out of the stream, since
      // it holds a reference to this AudioCacheMap, which is not Serializable. The file then holds
      // an ordinary map that read can cast back. The copy is made under this map's lock.
      out.writeObject(new LinkedHashMap<>(items));
    }
  }

  /**
   * Not synchronized itself; it is called only from synchronized setters, under this map's lock.
   * Adding an entry here can evict the oldest one.
   */
  private CacheItem item(String aUri) {
    CacheItem item = items.get(aUri);
    if (item == null) {
      item = new CacheItem();
      items.put(aUri, item);
    }
    return item;
  }

  synchronized boolean hasItem(String aUri) {
    return items.containsKey(aUri);
  }

  synchronized CacheItem getItem(String aUri) {
    // A known uri gives the live stored CacheItem, so changing it changes the map. An unknown uri
    // gives a new item with status null, path "" and downloaded false. getFileName then yields ""
    // and getStatus yields null.
    return hasItem(aUri) ? items.get(aUri) : CacheItem.empty();
  }

  synchronized boolean isDownloaded(String aUri) {
    return getItem(aUri).downloaded;
  }

  synchronized String getPath(String aUri) {
    return getItem(aUri).path;
  }

  synchronized String getFileName(String aUri) {
    return new File(getPath(aUri)).getName();
  }

  synchronized CacheItem.Status getStatus(String aUri) {
    return getItem(aUri).status;
  }

  String getDirectory() {
    return DIRECTORY;
  }

  /** A path in the directory that is the uri's own. */
  String createPath(String aUri) {
    try {
      return new File(DIRECTORY, URLEncoder.encode(aUri, "UTF-8")).getAbsolutePath();
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  synchronized void setPath(String aUri, String aPath) {
    item(aUri).path = aPath;
  }

  synchronized void setDownloaded(String aUri, boolean aDownloaded) {
    item(aUri).downloaded = aDownloaded;
  }

  synchronized void setUpdateGeneration(String aUri, int aUpdateGeneration) {
    item(aUri).updateGeneration = aUpdateGeneration;
  }

  synchronized void setStatus(String aUri, CacheItem.Status aStatus) {
    // The listener runs on the caller's thread while this map's lock is held, and it is called
    // even when the status is unchanged.
    item(aUri).status = aStatus;
    if (statusListener != null)
      statusListener.onStatusChanged(aUri, aStatus);
  }

  synchronized void setGenerationAndStatus(String aUri, int aUpdateGeneration, CacheItem.Status aStatus) {
    // Both setters run in one hold of the reentrant lock, so other threads never see the new
    // generation paired with the old status.
    setUpdateGeneration(aUri, aUpdateGeneration);
    setStatus(aUri, aStatus);
  }

  /** Copies the entries of the other map into this one; on the same uri the other's entry wins. */
  void mergeFrom(AudioCacheMap aOther) {
    Map<String, CacheItem> entries;
    // The copy is taken under the other map's lock and put in under this one's, never both at
    // once, so two maps merging into each other concurrently cannot deadlock. The CacheItem
    // objects themselves are shared afterwards, so a setter on either map changes both. Eviction
    // here uses this map's deleteListener.
    synchronized (aOther) {
      entries = new LinkedHashMap<>(aOther.items);
    }
    synchronized (this) {
      items.putAll(entries);
    }
  }
}

/*
 * Each lookup runs on its own thread. read opens the item's URL and, on HTTP 200, skips to the
 * first metadata block and parses StreamTitle; all listener callbacks run on that thread.
 */
package com.prinenix.radiomexico;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the track now playing from the ICY metadata of a Shoutcast or Icecast stream, off the UI
 * thread.
 */
public class TrackInfoSource {
  public interface LoadListener {
    /** Status codes given to onStatus. */
    int ERROR_IO = -1, ERROR_HTTP = -3;

    /** The result, or null when the stream could not be read. */
    void onLoaded(LoadResult aResult);

    void onStatus(String aMessage, int aCode);
  }

  static void load(final AudioItem aItem, final LoadListener aListener) {
    new Thread(() -> read(aItem, aListener)).start();
  }

  static void read(AudioItem aItem, LoadListener aListener) {
    LoadResult result = null;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(aItem.url).openConnection();
      // Asks the server to interleave metadata blocks; without this request the icy-metaint header
      // is absent and no info is found.
      connection.setRequestProperty("Icy-MetaData", "1");
      try {
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
          result = new LoadResult(readTrackInfo(connection));
        else
          aListener.onStatus(connection.getResponseMessage(), LoadListener.ERROR_HTTP);
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      aListener.onStatus(e.toString(), LoadListener.ERROR_IO);
    }
    // Gets null after any HTTP or IO status, and otherwise a result whose track info may be null.
    aListener.onLoaded(result);
  }

  /** Reads up to the first metadata block; null when the stream sends none. */
  private static TrackInfo readTrackInfo(HttpURLConnection aConnection) throws IOException {
    int metaInt = aConnection.getHeaderFieldInt("icy-metaint", 0);
    if (metaInt <= 0)
      return null;
    DataInputStream in = new DataInputStream(aConnection.getInputStream());
    in.readFully(new byte[metaInt]);
    // First the metaInt audio bytes are skipped, then one length byte counts 16-byte units. For
    // example, metaint 16000 with length byte 3 reads 48 bytes after the first 16000. A stream
    // that ends early throws EOFException.
    byte[] metadata = new byte[in.readUnsignedByte() * 16];
    in.readFully(metadata);
    return parse(new String(metadata, StandardCharsets.UTF_8), aConnection.getHeaderField("icy-genre"));
  }

  /** Parses StreamTitle='Artist - Title'; a title without " - " has no artist. */
  static TrackInfo parse(String aMetadata, String aGenre) {
    int start = aMetadata.indexOf("StreamTitle='");
    if (start < 0)
      return null;
    start += "StreamTitle='".length();
    int end = aMetadata.indexOf("';", start);
    // "StreamTitle='Band - Song';" gives artist Band and title Song; without a closing "';", the
    // rest of the block is kept.
    String streamTitle = aMetadata.substring(start, (end < 0) ? aMetadata.length() : end);
    int dash = streamTitle.indexOf(" - ");
    TrackInfo info = new TrackInfo();
    info.artist = (dash < 0) ? "" : streamTitle.substring(0, dash);
    // The split is at the first " - ", so "A - B - C" gives artist A and title "B - C", and "Song"
    // alone gives an empty artist.
    info.title = streamTitle.substring((dash < 0) ? 0 : dash + 3);
    info.genre = aGenre;
    return info;
  }
}

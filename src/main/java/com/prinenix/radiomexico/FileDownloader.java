/*
 * Turns each start intent into a cancel mark or a queued download. onStartCommand runs on the main
 * thread and records CANCEL times at once, while onHandleIntent processes downloads one by one on
 * the IntentService worker thread. A download counts as cancelled when its uri's recorded cancel
 * time is at or after its own TIMESTAMP extra; this is checked before connecting and after each
 * read in copy. Every outcome is a local broadcast that carries the request's extras, so receivers
 * can tell which request it concerns.
 */
package com.prinenix.radiomexico;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads FROM_URI to TO_PATH, one request at a time, and reports DOWNLOADING, PROGRESS,
 * DOWNLOADED, CANCELLED or ERROR as local broadcasts that carry the request's extras. A CANCEL
 * stops the downloads of its uri requested before it, running or queued.
 */
public class FileDownloader extends IntentService {
  private static final String PREFIX = "com.prinenix.radiomexico.";
  private static final String ACTION_CANCEL = PREFIX + "FileDownloader.action.CANCEL";
  private static final long PROGRESS_INTERVAL_MILLIS = 500;
  /** The time of the latest CANCEL for each uri; written on the main thread. */
  private static final Map<String, Long> cancelTimes = new ConcurrentHashMap<>();

  public FileDownloader() {
    super("FileDownloader");
  }

  @Override
  public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
    // Acted on here, on the main thread, so that it reaches a download that is running or queued.
    if ((aIntent != null) && ACTION_CANCEL.equals(aIntent.getAction()))
      cancelTimes.put(aIntent.getStringExtra(PREFIX + "extra.FROM_URI"), aIntent.getLongExtra(PREFIX + "extra.TIMESTAMP", 0));
    // The CANCEL intent is still queued by super; onHandleIntent then drops it because it has an
    // action.
    return super.onStartCommand(aIntent, aFlags, aStartId);
  }

  private static boolean isCancelled(Intent aRequest) {
    Long cancelTime = cancelTimes.get(aRequest.getStringExtra(PREFIX + "extra.FROM_URI"));
    // With a cancel at 1000 for uri U, requests for U stamped 900 or 1000 are cancelled and one
    // stamped 1100 proceeds. A missing TIMESTAMP reads as 0 on either side.
    return (cancelTime != null) && (cancelTime >= aRequest.getLongExtra(PREFIX + "extra.TIMESTAMP", 0));
  }

  /** Sends the broadcast with the extras of the given intent. */
  private void send(Intent aExtras, String aBroadcast) {
    Intent broadcast = new Intent(PREFIX + "FileDownloader.broadcast." + aBroadcast).putExtras(aExtras);
    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
    LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
  }

  @Override
  protected void onHandleIntent(Intent aIntent) {
    // Only intents without an action are downloads.
    if ((aIntent == null) || (aIntent.getAction() != null))
      return;
    if (isCancelled(aIntent)) {
      send(aIntent, "CANCELLED");
      return;
    }
    String toPath = aIntent.getStringExtra(PREFIX + "extra.TO_PATH");
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(aIntent.getStringExtra(PREFIX + "extra.FROM_URI")).openConnection();
      connection.setRequestProperty("Accept", aIntent.getStringExtra(PREFIX + "extra.ACCEPT_HEADER"));
      try {
        // Only 200 is accepted; a 204 or 206, for example, becomes an ERROR.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
          throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
        // Parameters are dropped, so "audio/mpeg; charset=x" compares as "audio/mpeg". A missing
        // Content-Type gives "", which matches only if the list contains an empty string.
        String type = (connection.getContentType() == null) ? "" : connection.getContentType().split(";")[0].trim();
        ArrayList<String> unacceptable = aIntent.getStringArrayListExtra(PREFIX + "extra.UNACCEPTABLE_MIME_TYPES");
        if ((unacceptable != null) && unacceptable.contains(type))
          throw new IOException("Unacceptable MIME type " + type);
        // Sent only after the status and type checks have passed.
        send(aIntent, "DOWNLOADING");
        if (!copy(aIntent, connection, toPath)) {
          // The partly written file is removed before CANCELLED is sent.
          new File(toPath).delete();
          send(aIntent, "CANCELLED");
          return;
        }
      } finally {
        // Runs on success, cancel and error alike, before DOWNLOADED or ERROR is sent.
        connection.disconnect();
      }
      send(aIntent, "DOWNLOADED");
    } catch (IOException e) {
      // The file at toPath is deleted even when the failure came before anything was written, e.g.
      // on a 404, so an older file at that path is lost.
      new File(toPath).delete();
      // A copy carries the message, so the request intent stays unchanged; getMessage can be null.
      send(new Intent(aIntent).putExtra(PREFIX + "extra.ERROR_MESSAGE", e.getMessage()), "ERROR");
    }
  }

  /** Copies the response to the file with progress reports; false when cancelled meanwhile. */
  private boolean copy(Intent aRequest, HttpURLConnection aConnection, String aToPath) throws IOException {
    // -1 when the server gives no length; it is passed on unchanged as TOTAL_BYTES.
    long total = aConnection.getContentLengthLong();
    long bytes = 0;
    // Starting at 0 makes the first buffer always report, since now minus 0 is well over 500 ms.
    long lastProgress = 0;
    byte[] buffer = new byte[8192];
    // FileOutputStream truncates an existing file, and both streams close on every exit, including
    // the early return on cancel.
    try (InputStream in = aConnection.getInputStream(); OutputStream out = new FileOutputStream(aToPath)) {
      for (int count; (count = in.read(buffer)) >= 0; ) {
        // Checked after a read returns and before writing, so a cancel drops the buffer just read.
        // A read that blocks delays the cancel until data or end of stream arrives.
        if (isCancelled(aRequest))
          return false;
        out.write(buffer, 0, count);
        bytes += count;
        if (System.currentTimeMillis() - lastProgress >= PROGRESS_INTERVAL_MILLIS) {
          lastProgress = System.currentTimeMillis();
          send(new Intent(aRequest).putExtra(PREFIX + "extra.PROGRESS_BYTES", bytes)
                  .putExtra(PREFIX + "extra.TOTAL_BYTES", total), "PROGRESS");
        }
      }
    }
    return true;
  }
}

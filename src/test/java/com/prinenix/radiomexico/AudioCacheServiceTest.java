/*
 * Robolectric tests drive AudioCacheService with start intents and check the local broadcasts it
 * sends, in order, as short event strings. A local HTTP server on a free port answers every path
 * with the same bytes, typed audio/mpeg unless the path ends in .html. Each test starts from a
 * freshly created service. Afterwards every controller built is destroyed, and the server and
 * receiver are removed.
 */
package com.prinenix.radiomexico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
  private static final String P = "com.prinenix.radiomexico.";
  /**
   * This whole body is served for every path, and downloaded files are compared with it byte for
   * byte.
   */
  private static final byte[] AUDIO = "ID3 not really an mp3".getBytes();
  private final Context context = RuntimeEnvironment.getApplication();
  private final List<Intent> broadcasts = new ArrayList<>();
  private final List<ServiceController<AudioCacheService>> services = new ArrayList<>();
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context aContext, Intent aIntent) {
      broadcasts.add(aIntent);
    }
  };
  private HttpServer server;
  private AudioCacheService service;

  @Before
  public void setUp() throws IOException {
    // Port 0 lets the system pick a free port, which url() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean html = exchange.getRequestURI().getPath().endsWith(".html");
      exchange.getResponseHeaders().add("Content-Type", html ? "text/html; charset=utf-8" : "audio/mpeg");
      // A positive length fixes the reply body at exactly AUDIO.length bytes.
      exchange.sendResponseHeaders(200, AUDIO.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(AUDIO);
      }
    });
    server.start();
    IntentFilter filter = new IntentFilter();
    // Covers every action the tests expect, each built as prefix + "AudioCache.broadcast." + name.
    for (String action : new String[] {"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "ERROR", "SAVED", "LOADED", "CANCELLED"})
      filter.addAction(P + "AudioCache.broadcast." + action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    service = newService();
  }

  @After
  public void tearDown() {
    server.stop(0);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    for (ServiceController<AudioCacheService> controller : services)
      controller.destroy();
  }

  private AudioCacheService newService() {
    services.add(Robolectric.buildService(AudioCacheService.class).create());
    // The controller is kept so that tearDown can destroy every service a test made, including
    // replacements.
    return services.get(services.size() - 1).get();
  }

  private String url(String aName) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + aName;
  }

  /** Sends an AudioCache action to the service, then runs the services it starts. */
  private void send(String aAction, String aExtra, String aValue) throws Exception {
    // Uses flags 0 and start id 1; the extra key takes the form P + "extra.FROM_URI".
    service.onStartCommand(new Intent(P + "AudioCache.action." + aAction).putExtra(P + "extra." + aExtra, aValue), 0, 1);
    Host.runStartedServices();
  }

  /** What was broadcast, as "ACTION" or "STATUS_CHANGE:STATUS", and forgets it. */
  private List<String> events() {
    // LocalBroadcastManager delivers through the main looper, so the looper is idled first;
    // otherwise recent broadcasts would be missing.
    shadowOf(Looper.getMainLooper()).idle();
    List<String> events = new ArrayList<>();
    for (Intent broadcast : broadcasts) {
      String action = broadcast.getAction().substring((P + "AudioCache.broadcast.").length());
      // For example, a STATUS_CHANGE with status QUEUED becomes "STATUS_CHANGE:QUEUED", while a
      // DOWNLOADED broadcast becomes just "DOWNLOADED".
      events.add(action.equals("STATUS_CHANGE") ? action + ":" + broadcast.getStringExtra(P + "extra.STATUS") : action);
    }
    broadcasts.clear();
    return events;
  }

  /** Waits for work that ends on the main thread, such as a FileDeleteTask. */
  private void awaitBroadcast() throws InterruptedException {
    // Runs at most 250 rounds of 20 ms, about 5 s, and stops at the first broadcast. On timeout it
    // returns quietly and leaves the next assertion to fail.
    for (int i = 0; (i < 250) && broadcasts.isEmpty(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static List<String> list(String... aEvents) {
    return java.util.Arrays.asList(aEvents);
  }

  @Test
  public void downloadStoresTheServedFileAndASecondIsAlreadyInCache() throws Exception {
    // Expects the item to pass through QUEUED, DOWNLOADING and DOWNLOADED, and the file at getPath
    // to hold the served bytes.
    send("DOWNLOAD", "FROM_URI", url("song.mp3"));
    assertEquals(list("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING", "STATUS_CHANGE:DOWNLOADED", "DOWNLOADED"), events());
    assertArrayEquals(AUDIO, Files.readAllBytes(new File(service.getPath(url("song.mp3"))).toPath()));

    send("DOWNLOAD", "FROM_URI", url("song.mp3"));
    // A second request for a stored URI fetches nothing and reports READY and then
    // ALREADY_IN_CACHE.
    assertEquals(list("STATUS_CHANGE:READY", "ALREADY_IN_CACHE"), events());
    // Nothing is downloading, so the service has left the foreground.
    assertTrue(shadowOf(service).isForegroundStopped());
  }

  @Test
  public void htmlInsteadOfAudioIsAnError() throws Exception {
    send("DOWNLOAD", "FROM_URI", url("page.html"));
    // An HTML content type ends in ERROR right after QUEUED, and no file is left at the item's
    // path.
    assertEquals(list("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:ERROR", "ERROR"), events());
    assertFalse(new File(service.getPath(url("page.html"))).exists());
  }

  @Test
  public void cancelOfAQueuedDownloadEndsCancelled() throws Exception {
    service.onStartCommand(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", url("queued.mp3")), 0, 1);
    // The intent the service started for the download is taken and held back, so that the cancel
    // can arrive first.
    Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    service.cancelDownload(url("queued.mp3"));
    // The CANCEL reaches the downloader's onStartCommand while the download waits in its queue.
    Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    // A separate downloader instance gets the cancel with start id 2 before the held download is
    // started again.
    Robolectric.buildService(FileDownloader.class).create().get().onStartCommand(cancel, 0, 2);
    shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    RuntimeEnvironment.getApplication().startService(download);
    Host.runStartedServices();
    // No DOWNLOADING appears: the held download goes straight from QUEUED to CANCELLED.
    assertEquals(list("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:CANCELLED"), events());
  }

  @Test
  public void deleteRemovesTheFile() throws Exception {
    send("DOWNLOAD", "FROM_URI", url("gone.mp3"));
    // The path is read before the delete, because it is checked after the entry is gone.
    String path = service.getPath(url("gone.mp3"));
    // Drops the download events so that only the delete's events are left.
    events();
    send("DELETE", "FROM_URI", url("gone.mp3"));
    awaitBroadcast();
    assertEquals(list("STATUS_CHANGE:READY", "DELETED"), events());
    assertFalse(new File(path).exists());
    assertFalse(service.isDownloaded(url("gone.mp3")));
  }

  @Test
  public void savedCacheLoadsInANewServiceInstance() throws Exception {
    send("DOWNLOAD", "FROM_URI", url("kept.mp3"));
    send("SAVE_CACHE", "FILENAME", "saved.cache");
    assertTrue(events().contains("SAVED"));
    assertTrue(context.getFileStreamPath("saved.cache").exists());

    // A new process: nothing registered, the map comes from the file.
    AudioCacheService.putCacheMap("saved.cache", null);
    service = newService();
    // An entry made before the first selection is merged into the loaded map.
    send("DOWNLOAD", "FROM_URI", url("fresh.mp3"));
    events();
    ((LocalBinder<AudioCacheService>) service.onBind(null)).getService().selectCache("saved.cache");
    Host.runStartedServices();
    send("LOAD_CACHE", "FILENAME", "saved.cache");
    // Two LOADED broadcasts are expected in total, across the selection and the explicit load.
    assertEquals(list("LOADED", "LOADED"), events());
    assertTrue(service.isDownloaded(url("kept.mp3")));
    assertTrue(service.isDownloaded(url("fresh.mp3")));
    // The loaded item's path is rebuilt from the cache directory and its file name.
    assertEquals(new File(service.getCachePath(), service.getFileName(url("kept.mp3"))).getPath(), service.getPath(url("kept.mp3")));
  }

  @Test
  public void selectCacheKeepsEntriesWithTheirFileAndMergeCacheMovesThem() throws Exception {
    AudioCacheService cache = ((LocalBinder<AudioCacheService>) service.onBind(null)).getService();
    cache.selectCache("first.cache");
    Host.runStartedServices();
    send("DOWNLOAD", "FROM_URI", url("first.mp3"));
    cache.selectCache("second.cache");
    Host.runStartedServices();
    // Switching caches writes the first map to its file and leaves the new current map without the
    // first item.
    assertTrue(context.getFileStreamPath("first.cache").exists());
    assertFalse(cache.hasItem(url("first.mp3")));
    events();

    cache.mergeCache("first.cache");
    Host.runStartedServices();
    assertEquals(list("LOADED"), events());
    assertTrue(cache.isDownloaded(url("first.mp3")));
    assertTrue(AudioCacheService.getCacheMap("second.cache").hasItem(url("first.mp3")));
    // Waits for the merged file to be removed, polling up to 250 times at 20 ms.
    for (int i = 0; (i < 250) && context.getFileStreamPath("first.cache").exists(); i++)
      Thread.sleep(20);
    assertFalse(context.getFileStreamPath("first.cache").exists());

    cache.mergeCache("first.cache");
    // A second merge of the now missing file starts no service.
    assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }

  @Test
  public void mapPastItsCapacityDeletesTheOldestEntrysFile() throws IOException {
    File oldest = File.createTempFile("oldest", ".mp3");
    List<String> deleted = new ArrayList<>();
    // The listener records each eviction as "uri path deleted".
    AudioCacheMap map = new AudioCacheMap(AudioCacheService.getMaxItems(), (aUri, aPath, aDeleted) -> deleted.add(aUri + " " + aPath + " " + aDeleted));
    map.setStatus("uri0", CacheItem.Status.DOWNLOADED);
    map.setPath("uri0", oldest.getPath());
    // With capacity N, uri1 to uriN make N + 1 entries, so the oldest, uri0, is evicted: its file
    // is deleted and the listener is told with true.
    for (int i = 1; i <= AudioCacheService.getMaxItems(); i++)
      map.setStatus("uri" + i, CacheItem.Status.READY);
    assertEquals(list("uri0 " + oldest.getPath() + " true"), deleted);
    assertFalse(map.hasItem("uri0"));
    assertFalse(oldest.exists());
  }
}

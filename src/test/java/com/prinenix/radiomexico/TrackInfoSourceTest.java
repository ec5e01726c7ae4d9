/*
 * Tests TrackInfoSource.read against the local IcyServer and tests parse on a plain metadata
 * string, as plain JUnit tests. read() stores what the listener receives in two fields and returns
 * the result. The tests check the fields right after read returns, so they rely on the listener
 * being called before then.
 */
package com.prinenix.radiomexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TrackInfoSourceTest {
  /**
   * Stays null when onLoaded is never called, which the failure tests assert.
   */
  private LoadResult result;
  private int code;

  private LoadResult read(String aUrl) {
    // The item's URL is the stream to open; the other two arguments are fixed test values.
    TrackInfoSource.read(new AudioItem("Test", aUrl, ""), new TrackInfoSource.LoadListener() {
      @Override
      public void onLoaded(LoadResult aResult) {
        result = aResult;
      }

      @Override
      public void onStatus(String aMessage, int aCode) {
        code = aCode;
      }
    });
    return result;
  }

  @Test
  public void metadataGivesArtistTitleAndGenre() throws Exception {
    try (IcyServer server = new IcyServer()) {
      TrackInfo info = read(server.url("/icy")).trackInfo;
      assertEquals("Los Tigres", info.artist);
      assertEquals("La Puerta Negra", info.title);
      assertEquals("Norteno", info.genre);
    }
  }

  @Test
  public void streamWithoutMetaintHasNoTrackInfo() throws Exception {
    try (IcyServer server = new IcyServer()) {
      assertNull(read(server.url("/plain")).trackInfo);
    }
  }

  @Test
  public void titleWithoutDashHasNoArtist() {
    // Without " - " in StreamTitle, the artist is empty and the whole text becomes the title.
    TrackInfo info = TrackInfoSource.parse("StreamTitle='Noticias';StreamUrl='';", null);
    assertEquals("", info.artist);
    assertEquals("Noticias", info.title);
  }

  @Test
  public void httpErrorStatusIsMinusThreeAndNoResult() throws Exception {
    try (IcyServer server = new IcyServer()) {
      // The server answers 404 for /missing, which read reports as code -3 without a result.
      assertNull(read(server.url("/missing")));
      assertEquals(-3, code);
    }
  }

  @Test
  public void refusedConnectionIsMinusOneAndNoResult() throws Exception {
    assertNull(read(IcyServer.refusedUrl()));
    assertEquals(-1, code);
  }
}

/*
 * Plain holder; TrackInfoSource.parse sets only artist, title and genre.
 */
package com.prinenix.radiomexico;

/** What a stream says of the track now playing; fields it does not give stay null. */
public class TrackInfo {
  public String artist, title, album, year, genre, cover, comment;
}

/*
 * An immutable value: all three fields are final and set only by the constructor. The info
 * callbacks read title and description from it.
 */
package com.prinenix.radiomexico;

/** One track of a station's playlist: its title, stream URL and description. */
public class AudioItem {
  public final String title;
  public final String url;
  public final String description;

  public AudioItem(String aTitle, String aUrl, String aDescription) {
    title = aTitle;
    url = aUrl;
    description = aDescription;
  }
}

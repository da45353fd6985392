/*
 * Google API client JSON model for the "rN" string array. As a GenericJson it keeps other keys in
 * its map, and a missing array reads back as an empty list.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.ArrayList;

public class ReleaseNote extends GenericJson {

  @Key("rN")
  private ArrayList<String> releaseNotes;

  public ArrayList<String> getReleaseNotes() {
    return releaseNotes != null ? releaseNotes : new ArrayList<>();
  }

  public void setReleaseNotes(ArrayList<String> releaseNotes) {
    this.releaseNotes = releaseNotes;
  }
}

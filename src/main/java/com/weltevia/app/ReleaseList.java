/*
 * Wraps the array of available releases so it can be set and read as one unit.
 */
package com.weltevia.app;

public class ReleaseList {
  private Release[] releases;

  public final Release[] getReleases() {
    return releases;
  }

  public final void setReleases( Release[] releases ) {
    this.releases = releases;
  }
}

/*
 * Holds the data of one published dictionary release: name, date, download location, checksum,
 * entries, file kinds, title, size, word count and revision. Dictionary.setRelease uses the name
 * to pick the language decoder, and isCurrent compares names between dictionaries. TypeFilter
 * reads the list of file kinds to decide whether to accept the release.
 */
package com.weltevia.app;

import java.util.Date;

public class Release {
  private String name;
  private Date releaseDate;
  private String url;
  private String checksum;
  private ReleaseEntry[] entries;
  private FileType[] types;
  private String title;
  private int fileSize;
  private int wordCount;
  private int revision;

  public final String getName() {
    return name;
  }

  public final void setName( String name ) {
    this.name = name;
  }

  public final void setTitle( String title ) {
    this.title = title;
  }

  public final void setUrl( String url ) {
    this.url = url;
  }

  public final String getChecksum() {
    return checksum;
  }

  public final void setChecksum( String checksum ) {
    this.checksum = checksum;
  }

  public final int getFileSize() {
    return fileSize;
  }

  public final void setFileSize( int fileSize ) {
    this.fileSize = fileSize;
  }

  public final int getWordCount() {
    return wordCount;
  }

  public final void setWordCount( int wordCount ) {
    this.wordCount = wordCount;
  }

  public final void setEntries( ReleaseEntry[] entries ) {
    this.entries = entries;
  }

  public final FileType[] getTypes() {
    return types;
  }

  public final void setTypes( FileType[] types ) {
    this.types = types;
  }

  public final void setReleaseDate( Date releaseDate ) {
    this.releaseDate = releaseDate;
  }

  public int getRevision() {
    return revision;
  }

  public void setRevision( int revision ) {
    this.revision = revision;
  }
}

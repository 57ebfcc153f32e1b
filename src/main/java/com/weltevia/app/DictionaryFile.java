/*
 * Describes one file inside a dictionary: its name, kind, index and size. Dictionary.findEntry
 * looks these up by exact name match.
 */
package com.weltevia.app;

public class DictionaryFile {
  private String name;
  private FileType type;
  private int index;
  private int size;

  public final String getName() {
    return name;
  }

  public final void setName( String name ) {
    this.name = name;
  }

  public final void setType( FileType type ) {
    this.type = type;
  }

  public final void setIndex( int index ) {
    this.index = index;
  }

  public final FileType getType() {
    return type;
  }

  public final void setSize( int size ) {
    this.size = size;
  }

  public final int getSize() {
    return size;
  }
}

/*
 * Line-based key/value framing. Fields are written as key, tab, value, newline, and readFrom
 * passes each such line to readField until input ends or a SECEND or MSGEND line arrives.
 */
package com.weltevia.protocol;

import java.io.Serializable;

public abstract class MessageBase implements Serializable {
  abstract public void readField(LineSource source, String key, String value) throws MessageException;

  public void readFrom(LineSource source) throws MessageException  {
    while(true) {
      // The leading type line has no tab, so it must be consumed before readFrom is called.
      String line = source.readLine();
      if (line == null || line.equals("SECEND") ||  line.equals("MSGEND"))
        break;
      // Splits at the first tab only, so "A tab b tab c" gives key A and value "b tab c"; a line
      // with no tab makes substring throw.
      int i = line.indexOf('\t');
      String key = line.substring(0, i);
      String value = line.substring(i + 1);
      
      readField(source, key, value);
    }
  }
  
  public void writeEndMarker(Message writer) throws MessageException {
    writer.write("SECEND");
    writer.write('\n');
  }
  
  public void writeStringField(Message writer, String key, String value) throws MessageException {
    // A null value writes nothing, which leaves the reader's field at its default.
    if(value != null) {
      writer.write(key);
      writer.write("\t");
      writer.write(value);
      writer.write('\n');
    }
  }
  
  public void writeIntField(Message writer, String key, int value) throws MessageException {
    writer.write(key);
    writer.write("\t");
    writer.write(Integer.toString(value));
    writer.write('\n');
  }

  public void writeBooleanField(Message writer, String key, boolean value) throws MessageException {
    writer.write(key);
    writer.write("\t");
    writer.write(value? "T": "F");
    writer.write('\n');
  }
}

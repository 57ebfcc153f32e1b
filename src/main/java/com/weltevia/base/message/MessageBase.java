/*
 * Shared field codec. Each field is one line of the form key, tab, value, newline. readFields
 * reads lines until the stream ends or a section or message end marker appears, and hands each
 * key/value pair to the subclass's parseField.
 */
package com.weltevia.base.message;

import java.io.Serializable;

public abstract class MessageBase implements Serializable {
	public void readFields(MessageReader reader) throws MSException {
		while (true) {
			String line = reader.readLine();
			// A null line means the reader is exhausted. SECEND and MSGEND both stop the loop, so
			// nested sections and the whole message end the same way.
			if ((line == null) || line.equals("SECEND") || line.equals("MSGEND"))
				return;
			// Each field line must contain a tab. The split happens at the first tab, so a value
			// may itself contain tabs. For example, "MID\t7" gives key "MID" and value "7".
			int tabIndex = line.indexOf('\t');
			parseField(reader, line.substring(0, tabIndex), line.substring(tabIndex + 1));
		}
	}

	public void writeEnd(MessageWriter s) throws MSException{	
		s.writeString("SECEND");
		s.writeChar('\n');
	}
	public void writeField(MessageWriter writer, String key, String str) throws MSException {
		// A null value writes nothing, so the reading side keeps that field's default.
		if (str != null) {
			writer.writeString(key);
			writer.writeString("\t");
			writer.writeString(str);
			writer.writeChar('\n');
		}
	}
	
	public void writeIntField(MessageWriter writer, String key, int data) throws MSException {
		writer.writeString(key);
		writer.writeString("\t");
		writer.writeString(Integer.toString(data));
		writer.writeChar('\n');
	}

	public void writeBoolField(MessageWriter writer, String key, boolean data) throws MSException {
		writer.writeString(key);
		writer.writeString("\t");
		writer.writeString(data ? "T" : "F");
		writer.writeChar('\n');
	}
	
	public abstract void parseField(MessageReader reader, String key, String value) throws MSException;
}

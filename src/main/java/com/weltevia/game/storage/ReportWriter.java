/*
 * Writes report output to a BufferedWriter: a header, then single LevelResult records.
 */
package com.weltevia.game.storage;

import com.weltevia.game.pack.LevelResult;

import java.io.BufferedWriter;
import java.io.IOException;

public interface ReportWriter {
	void writeHeader(BufferedWriter output) throws IOException;
	void writeRecord(BufferedWriter output, LevelResult record) throws IOException;
}

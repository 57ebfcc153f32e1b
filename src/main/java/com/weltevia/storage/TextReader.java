/*
 * Reader whose readText returns text, and may fail with IOException.
 */
package com.weltevia.storage;

import java.io.IOException;

public interface TextReader {
    String readText() throws IOException;
}

/*
 * Writes report text, either in general or for one ProductDetails entry.
 */
package com.weltevia.base.server;

import com.weltevia.base.product.ProductDetails;

import java.io.BufferedWriter;
import java.io.IOException;

public interface ReportWriter {
	public void writeTo(BufferedWriter writer) throws IOException;
	public void writeTo(BufferedWriter writer, ProductDetails productDetails) throws IOException;
}

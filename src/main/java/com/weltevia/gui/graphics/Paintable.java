/*
 * Marker interface with no methods, handed to Painter.drawPaintable for drawing.
 */
package com.weltevia.gui.graphics;

public interface Paintable {

}

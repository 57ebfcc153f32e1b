package com.weltevia.util;

import com.weltevia.app.platform.Colors;
import com.weltevia.gui.graphics.Color;

/**
 * A player's colour behind the account icon: the same name always gets the same colour.
 */
public class AvatarColor {
	public static Color forName(String name) {
		Color[] colors = { Colors.blue, Colors.green, Colors.orange, Colors.red, Colors.magenta, Colors.navy };
		return colors[(name.hashCode() & 0x7fffffff) % colors.length];
	}
}

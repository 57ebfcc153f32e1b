/*
 * Per-index lookups for a list: label, hint, icon setting, the item itself and whether it is
 * enabled.
 */
package com.weltevia.core.ui.popup;

import com.weltevia.game.state.Setting;

public interface ItemSource {

	String getLabel(int index);

	String getHint(int index);

	Setting getIcon(int index);

	ListItem getItem(int index);

	boolean isEnabled(int index);
}

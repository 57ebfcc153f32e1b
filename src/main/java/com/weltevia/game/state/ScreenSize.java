/*
 * Three screen sizes, plus a shared choice list pairing each size's dictionary id with the values
 * 1 to 3, built once when the class loads.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Constants;

public enum ScreenSize
{
    Small,
    Medium,
    Large;

    public static final BaseChoice defaults = buildDefaults();

    public static BaseChoice buildDefaults() {
        ChoiceList tmp = new ChoiceList();
        tmp.addEntry(Constants.DictionaryIds.SIZE_SMALL, "1");
        tmp.addEntry(Constants.DictionaryIds.SIZE_MEDIUM, "2");
        tmp.addEntry(Constants.DictionaryIds.SIZE_LARGE, "3");
        return tmp;
    }
}

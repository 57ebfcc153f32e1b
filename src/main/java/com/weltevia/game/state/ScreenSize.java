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
        tmp.addStringEntry(Constants.DictionaryIds.SIZE_SMALL, "1");
        tmp.addStringEntry(Constants.DictionaryIds.SIZE_MEDIUM, "2");
        tmp.addStringEntry(Constants.DictionaryIds.SIZE_LARGE, "3");
        return tmp;
    }
}

/*
 * Holds string ids as int fields: fixed compile-time values from 746 to 787 for named symbols and
 * settings, then a block of mutable numbered ids that are filled in at run time.
 */
package com.weltevia.common.symbols.ids;

/**
 * Symbol and icon string ids, in the same id space as Constants.DictionaryIds.
 */
public class SymbolIds {
    /**
     * Being static final ints, these values are copied into the code that uses them when it is
     * compiled, so a changed value takes effect only where that code is recompiled.
     */
    public static final int CAPITALISE_WORDS = 746;
    public static final int CATEGORY = 747;
    public static final int CHECK = 748;
    public static final int COLUMNS = 749;
    public static final int CONFIRM_EXTRA_LETTER = 750;
    public static final int DEFINITION = 751;
    public static final int DICTIONARY_ICON = 752;
    public static final int FIRST_AID = 753;
    public static final int GAME_TYPE_NUMBERS = 754;
    public static final int GIVEN_LETTERS = 755;
    public static final int GRID_GAME_TYPE = 756;
    public static final int GRID_TYPE_ALTERNATE = 757;
    public static final int HIGHLIGHT = 758;
    public static final int HINT = 759;
    public static final int LAST_STEP = 760;
    public static final int LENGTH_SUFFIX = 761;
    public static final int LIST_ON_LEFT_IN_LANDSCAPE = 762;
    public static final int MAX_WORD_LENGTH = 763;
    public static final int MIN_WORD_LENGTH = 764;
    public static final int POINTER_Y = 765;
    public static final int ROWS = 766;
    public static final int SCORE = 767;
    public static final int SELECT_DICTIONARY_ICON = 768;
    public static final int SUBMIT = 769;
    public static final int WORD_FONT_SIZE = 770;
    public static final int currentHeader = 771;
    public static final int dictionaryError = 772;
    public static final int emptySearch = 773;
    /**
     * The sequence jumps from 773 to 776 here and later skips 782 and 786, so no constant in this
     * class holds those values.
     */
    public static final int loadFailed = 776;
    public static final int localHeader = 777;
    public static final int offlineMessage = 778;
    public static final int progressTitle = 779;
    public static final int remoteHeader = 780;
    public static final int resetConfirmId = 781;
    public static final int revealId = 783;
    public static final int secondarySourceId = 784;
    public static final int settingsId = 785;
    public static final int storagePermissionRationale = 787;

    // Numbered ids that constants.ConstantLoader assigns; each stays 0 until it runs.
    public static int id339, id340, id341, id342, id343, id344, id345, id346;
    /**
     * Unlike the constants above, these are read from the field at each use, so a copy taken
     * before loading keeps 0; the 75 fields run without a gap from id339 to id413.
     */
    public static int id347, id348, id349, id350, id351, id352, id353, id354;
    public static int id355, id356, id357, id358, id359, id360, id361, id362;
    public static int id363, id364, id365, id366, id367, id368, id369, id370;
    public static int id371, id372, id373, id374, id375, id376, id377, id378;
    public static int id379, id380, id381, id382, id383, id384, id385, id386;
    public static int id387, id388, id389, id390, id391, id392, id393, id394;
    public static int id395, id396, id397, id398, id399, id400, id401, id402;
    public static int id403, id404, id405, id406, id407, id408, id409, id410;
    public static int id411, id412, id413;
}

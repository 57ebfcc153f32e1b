/*
 * Builds shared preset choice lists whose titles come from dictionary ids and whose stored labels
 * are preset numbers.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class PresetLists
{
	/**
	 * Eight rows: a none row with value -1, then presets 0 to 6.
	 */
	public static ChoiceList listWithNone = createList(true);
	/**
	 * Both static lists are filled at class load, before formatName can run.
	 */
	public static ChoiceList defaultList = createDefaultList();

	public static ChoiceList createList(boolean addNone)
	{
		ChoiceList choiceList = new ChoiceList();
		if (addNone)
			choiceList.addIntEntry(DictionaryIds.presetNone, -1);
		choiceList.addIntEntry(DictionaryIds.presetFirst, 0);
		choiceList.addIntEntry(DictionaryIds.presetSecond, 1);
		choiceList.addIntEntry(DictionaryIds.presetThird, 2);
		choiceList.addIntEntry(DictionaryIds.presetFourth, 3);
		choiceList.addIntEntry(DictionaryIds.presetFifth, 4);
		choiceList.addIntEntry(DictionaryIds.presetSixth, 5);
		choiceList.addIntEntry(DictionaryIds.presetSeventh, 6);
		return choiceList;
	}
	
	/**
	 * The shown name of a difficulty preset, as the difficulty setting lists it.
	 */
	public static String formatName(int preset)
	{
		// Uses the row position in defaultList, so valid presets are 0 to 6 and 7 or more throws
		// IndexOutOfBoundsException. For example, 0 gives the none row's title.
		return defaultList.getTitle(preset);
	}
	
	private static ChoiceList createDefaultList()
	{
		ChoiceList choiceList = new ChoiceList();
		choiceList.addIntEntry(DictionaryIds.presetNone, 0);
		choiceList.addIntEntry(DictionaryIds.presetFirst, 1);
		choiceList.addIntEntry(DictionaryIds.presetSecond, 2);
		choiceList.addIntEntry(DictionaryIds.presetFourth, 3);
		choiceList.addIntEntry(DictionaryIds.presetFifth, 4);
		choiceList.addIntEntry(DictionaryIds.presetSixth, 5);
		choiceList.addIntEntry(DictionaryIds.presetSeventh, 6);
		return choiceList;
	}
	
}

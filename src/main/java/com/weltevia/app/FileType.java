/*
 * Lists the kinds of file a release may contain; TypeFilter matches releases against one kind.
 */
package com.weltevia.app;

public enum FileType {Unknown, ModifierData, WordFile, MultipleWordData, Details, RankingList}

package com.weltevia.ui.widget;

/**
 * Describes a cell of a ChoiceRow; a cell built from one starts empty.
 */
public class ChildSpec {
}

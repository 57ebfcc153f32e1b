package com.weltevia.game.state;

/**
 * What the object of a TypedObject is: a Color, or the path of an image.
 */
public enum ObjectType
{
	GENERIC_COLOR,
	BITMAP_NAME
}

/*
 * Marker type with no members; ValueListener uses it to tag each value.
 */
package com.weltevia.callback;

public interface Token
{
}

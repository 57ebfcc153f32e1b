/*
 * Pairs an object with the ObjectType telling whether it is a Color or an image path.
 */
package com.weltevia.game.state;

public class TypedObject
{
	private ObjectType type;
	private Object object;

	public TypedObject(ObjectType type, Object object)
	{
		this.type = type;
		this.object = object;
	}

	public ObjectType getType()
	{
		return type;
	}

	public Object getObject()
	{
		return object;
	}
}

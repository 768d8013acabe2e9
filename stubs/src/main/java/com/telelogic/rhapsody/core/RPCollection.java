// Stand-in for the Rhapsody Java API (rhapsody.jar): a collection of model or graphical elements.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPCollection implements IRPCollection
{
	final List<Object> items;

	RPCollection(List<?> items)
	{
		this.items = new ArrayList<Object>(items);
	}

	@SuppressWarnings("rawtypes")
	public List toList()
	{
		return new ArrayList<Object>(items);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int index)
	{
		return items.get(index - 1);
	}
}

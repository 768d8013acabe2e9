// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

import java.util.List;

public interface IRPCollection
{
	@SuppressWarnings("rawtypes")
	List toList();

	int getCount();

	/** 1-based */
	Object getItem(int index);
}

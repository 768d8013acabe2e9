// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPTag extends IRPModelElement
{
	String getValue();

	void setValue(String value);
}

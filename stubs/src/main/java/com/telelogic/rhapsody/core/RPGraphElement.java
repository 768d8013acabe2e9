// Stand-in for the Rhapsody Java API (rhapsody.jar): a node or edge drawn on a diagram, with its
// graphical properties.
package com.telelogic.rhapsody.core;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RPGraphElement implements IRPGraphElement
{
	final IRPModelElement modelObject;
	final Map<String, String> properties = new LinkedHashMap<String, String>();

	RPGraphElement(IRPModelElement modelObject)
	{
		this.modelObject = modelObject;
	}

	public IRPModelElement getModelObject()
	{
		return modelObject;
	}

	public IRPGraphicalProperty getGraphicalProperty(String name)
	{
		String value = properties.get(name);
		return () -> value;
	}

	public void setGraphicalProperty(String name, String value)
	{
		properties.put(name, value);
	}
}

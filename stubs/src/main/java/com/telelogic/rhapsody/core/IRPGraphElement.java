// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPGraphElement
{
	IRPModelElement getModelObject();

	IRPGraphicalProperty getGraphicalProperty(String name);

	void setGraphicalProperty(String name, String value);
}

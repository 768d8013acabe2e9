// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPApplication
{
	void writeToOutputWindow(String tab, String text);

	IRPProject activeProject();

	String expandStringKeywords(String text);
}

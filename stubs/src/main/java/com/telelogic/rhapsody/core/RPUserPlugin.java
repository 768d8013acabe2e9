// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

/** The class a Java plug-in extends; the host calls these two on it. */
public abstract class RPUserPlugin
{
	public abstract void RhpPluginInit(IRPApplication rpyApplication);

	public abstract void OnMenuItemSelect(String menuItem);
}

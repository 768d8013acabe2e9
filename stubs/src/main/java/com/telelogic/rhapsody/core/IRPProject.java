// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPProject extends IRPUnit
{
	IRPModelElement findElementByGUID(String guid);

	IRPModelElement findNestedElementRecursive(String name, String metaClass);
}

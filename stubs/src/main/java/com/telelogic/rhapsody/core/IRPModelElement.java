// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPModelElement
{
	String getName();

	String getFullPathName();

	String getGUID();

	IRPModelElement getOwner();

	IRPProject getProject();

	String getUserDefinedMetaClass();

	int getIsUnresolved();

	IRPUnit getSaveUnit();

	IRPCollection getStereotypes();

	void setStereotype(IRPStereotype stereotype);

	IRPCollection getDependencies();

	IRPCollection getNestedElementsByMetaClass(String metaClass, int recursive);

	IRPModelElement findNestedElement(String name, String metaClass);

	IRPModelElement addNewAggr(String metaClass, String name);

	void deleteFromProject();

	IRPTag getTag(String name);

	IRPCollection getAllTags();

	void setPropertyValue(String key, String value);

	void addProperty(String key, String type, String value);
}

// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPUnit extends IRPModelElement
{
	int getIsStub();

	int isReadOnly();

	void setReadOnly(int readOnly);

	IRPUnit load(int recursive);

	void unload();

	int isReferenceUnit();

	int isSeparateSaveUnit();

	String getCurrentDirectory();

	String getFilename();
}

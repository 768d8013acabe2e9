// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public class RhapsodyRuntimeException extends RuntimeException
{
	public RhapsodyRuntimeException(String message)
	{
		super(message);
	}
}

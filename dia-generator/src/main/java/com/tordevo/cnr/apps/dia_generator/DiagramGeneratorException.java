package com.tordevo.cnr.apps.dia_generator;

/**
 * Custom Exception for the DiagramGenerator
 *
 */
public class DiagramGeneratorException extends RuntimeException 
{
    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param msg the detail message
     */
	public DiagramGeneratorException(String msg) {
		// Extends RuntimeException, so it can be thrown without a throws clause at call sites.
		super(msg);
	}
}

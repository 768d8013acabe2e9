/*
 * Gives the list-joining helpers a custom text conversion for each element, used instead of
 * toString.
 */
package com.tordevo.uitls;

public interface StringRepresentation {
	/**
	 * Only called for non-null elements; a null return adds no text for that element.
	 */
	String toStringFromObject(final Object obj);
}

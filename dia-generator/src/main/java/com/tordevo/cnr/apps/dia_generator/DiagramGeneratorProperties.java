package com.tordevo.cnr.apps.dia_generator;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class DiagramGeneratorProperties extends Properties 
{
	/**
	 * String.split treats this as a regex, and a comma has no special meaning there.
	 */
	private static final String delimiter = ",";
	
	public static final String DiagramNamePrefix = "DiagramNamePrefix";
	public static final String DiagramNamePostfix = "DiagramNamePostfix";
	public static final String DiagramKind = "DiagramKind";
	public static final String InvolveSoftwareItems = "InvolveSoftwareItems";
	public static final String InvolvePartitionItems = "InvolvePartitionItems";
	public static final String InvolveClusterItems = "InvolveClusterItems";
	public static final String InvolveSwComponentItems = "InvolveSwComponentItems";
	public static final String InvolveSubComponentItems = "InvolveSubComponentItems";
	public static final String OpenDiagram = "OpenDiagram";
	public static final String ShowPortsApplyValue = "ShowPortsApplyValue";
	public static final String ShowPortsApplyForType = "ShowPortsApplyForType";
	public static final String CompleteRelationsForType = "CompleteRelationsForType";
	public static final String SubStructuredView = "SubStructuredView";
	
    /**
     * Returns the boolean property for property key prop_key
     * 
     * @param prop_key
     * @param default_value
     * @return The search result for key prop_key. If not found, return default_value.
     */
	public boolean getPropertyBoolean(String prop_key, boolean default_value)
	{
		boolean result = default_value;
		
		if(containsKey(prop_key))
		{
			String str = getProperty(prop_key);
			
			// The value is trimmed, and parseBoolean ignores case, so " TRUE " reads as true. Any
			// other text, such as "yes" or "1", reads as false.
			result = Boolean.parseBoolean(str.trim());
		}
		
		return result;
	}
	
    /**
     * Puts the boolean value to the properties
     * 
     * @param prop_key
     * @param value
     */
	public void putBoolean(String prop_key, boolean value)
	{
		// Writes "True" or "False", which getPropertyBoolean reads back correctly because its
		// parsing ignores case.
		put(prop_key, value?"True":"False");
	}
    
    /**
     * Splits the string with the property key prop_key by delimiter ','  
     * 
     * @param prop_key
     * @return List of strings, empty list in case of 'Not found' or key invalid
     */
	public List<String> getPropertyStrList(String prop_key)
	{
		List<String> result = new LinkedList<String>();
		
		if(containsKey(prop_key))
		{
			String prop = getProperty(prop_key);

			// Tokens are not trimmed, so "a, b" yields "a" and " b". Trailing empty tokens are
			// dropped, and an empty value yields a single empty string.
			String[] tok = prop.split(delimiter);
			if(tok != null)
			{
				for(String s : tok)
				{
					result.add(s);
				}
				
				return result;
			}
		}

		return result;
	}
	
    /**
     * Check if given list contains given element
     * 
     * @param lst list to search
     * @param to_match
     * @param case_sensitive
     * @return true in case list contains to_match, false if list does not contain to_match or in case of invalid input values
     */
	public static boolean listContains(List<String> lst, String to_match, boolean case_sensitive )
	{
		boolean result = false;
		
		if(lst == null || to_match == null)
		{
			return result;
		}
		
		for(String s : lst)
		{
			if(case_sensitive)
			{
				if(s.equals(to_match))
				{
					// Returns on the first match, so duplicates in the list do not matter.
					return result = true;
				}
			}
			else  // !case_sensitive
			{
				if(s.equalsIgnoreCase(to_match))
				{
					return result = true;
				}
			}
		}
		
		return result;
	}
	
    /**
     * Check whether the list contains element '*'
     * 
     * @param lst list to search
     * @return true: list contains '*', otherwise false; or in case of invalid parameter
     */
	public static boolean hasWildcard(List<String> lst)
	{
		// Only an exact "*" token counts as a wildcard. Because tokens are not trimmed, " *" with
		// a leading space is not a wildcard.
		return listContains(lst, "*", false);
	}
}

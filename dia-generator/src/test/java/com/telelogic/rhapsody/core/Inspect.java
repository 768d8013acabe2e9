package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

/** Test helper: reads what the stand-in keeps and the interfaces don't show. */
public class Inspect
{
	public static String property(IRPModelElement element, String key)
	{
		return ((RPModelElement) element).properties.get(key);
	}

	public static boolean isOpen(IRPDiagram diagram)
	{
		return ((RPModelElement) diagram).open;
	}

	/** The graphical element showing the named model object, or the first without one (a note) for null. */
	public static IRPGraphElement shown(IRPDiagram diagram, String name)
	{
		for (RPGraphElement ge : ((RPModelElement) diagram).graphics)
		{
			if (name == null ? ge.modelObject == null : ge.modelObject != null && ge.modelObject.getName().equals(name))
			{
				return ge;
			}
		}
		return null;
	}

	public static String graphical(IRPDiagram diagram, String name, String property)
	{
		return shown(diagram, name).getGraphicalProperty(property).getValue();
	}

	/** "x,y WxH" of the graphical element showing the named model object (null: the note). */
	public static String box(IRPDiagram diagram, String name)
	{
		return graphical(diagram, name, "Position") + " " + graphical(diagram, name, "Width") + "x" + graphical(diagram, name, "Height");
	}

	/** Names of the model objects of the nodes, then of the edges, in drawing order. */
	public static List<String> names(IRPDiagram diagram, Class<?> kind)
	{
		List<String> names = new ArrayList<String>();
		for (RPGraphElement ge : ((RPModelElement) diagram).graphics)
		{
			if (kind.isInstance(ge) && ge.modelObject != null)
			{
				names.add(ge.modelObject.getName());
			}
		}
		return names;
	}
}

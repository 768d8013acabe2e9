/*
 * Drives the plug-in the way the host does. It is built by class name, initialised with a sample
 * application and sent a menu item. Then the object model diagrams nested in Temp are collected
 * and checked for name, drawn nodes, tags and note text. Each drawing test selects the same item
 * again and expects an equal list, so a rerun adds no diagrams. With Temp removed, the plug-in
 * reports an invalid location in the output window.
 */
package com.tordevo.cnr.apps.dia_generator;

import static com.telelogic.rhapsody.core.Inspect.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphEdge;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPUserPlugin;
import com.telelogic.rhapsody.core.RhapsodyExample;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The plug-in run as the example, playing Rhapsody, runs it. */
class DiagramGeneratorPluginTest
{
	/**
	 * JUnit Jupiter builds a new test instance per method by default, so every test gets its own
	 * application, and deleting Temp in one test leaves the others untouched.
	 */
	RPApplication app = RhapsodyExample.sampleApplication();
	IRPModelElement temp = app.activeProject().findNestedElement("Temp", "Package");

	List<IRPDiagram> select(String menuItem) throws Exception
	{
		// A new plug-in is made on each call, so nothing carries over from an earlier selection;
		// initialising it with the application always comes before the menu selection.
		RPUserPlugin plugin = (RPUserPlugin) Class.forName("com.tordevo.cnr.apps.dia_generator.DiagramGeneratorPlugin").getDeclaredConstructor().newInstance();
		plugin.RhpPluginInit(app);
		plugin.OnMenuItemSelect(menuItem);
		List<IRPDiagram> diagrams = new ArrayList<IRPDiagram>();
		for (Object o : temp.getNestedElementsByMetaClass("ObjectModelDiagram", 0).toList())
		{
			diagrams.add((IRPDiagram) o);
		}
		return diagrams;
	}

	@Test
	void internalViewDrawsADiagramForEachItem() throws Exception
	{
		List<IRPDiagram> diagrams = select("InternalView");

		// Each row holds the member revision, the diagram's item, then the nodes in drawing order;
		// the Clu1 row expects diagram Intern__Clu1 with nodes Clu1, CompA, CompB and note
		// revision 2.1.
		String[][] expected = { { "1.4", "Sw", "Part1" }, { "1.7", "Part1", "Clu1" }, { "2.1", "Clu1", "CompA", "CompB" }, { "1.5", "CompA" }, { "1.1", "CompB" } };
		assertEquals(expected.length, diagrams.size());
		for (int i = 0; i < expected.length; i++)
		{
			IRPDiagram dia = diagrams.get(i);
			String item = expected[i][1];
			assertEquals("Intern__" + item, dia.getName());
			assertEquals(List.of(expected[i]).subList(1, expected[i].length), names(dia, IRPGraphNode.class));
			assertEquals(item, dia.getTag("Comps").getValue());
			assertEquals("Yes", dia.getTag("ExportRM").getValue());
			assertEquals("Name : " + item + ".cidl\n\nMember Revision: " + expected[i][0], graphical(dia, null, "Text"));
		}
		assertEquals(diagrams, select("InternalView"));
	}

	@Test
	void implementationViewDrawsADiagramForEachComponent() throws Exception
	{
		List<IRPDiagram> diagrams = select("ImplementationView");

		assertEquals(2, diagrams.size());
		for (IRPDiagram dia : diagrams)
		{
			String component = dia.getName().substring("Impl__".length());
			assertEquals(List.of(component, component + "_lib"), names(dia, IRPGraphNode.class));
			assertEquals(List.of(component + "_uses_lib"), names(dia, IRPGraphEdge.class));
			assertEquals(component, dia.getTag("Comps").getValue());
		}
		assertEquals("Impl__CompA", diagrams.get(0).getName());
		assertEquals("Name : CompA.cidl\n\nMember Revision: 1.3", graphical(diagrams.get(0), null, "Text"));
		assertEquals(diagrams, select("ImplementationView"));
	}

	@Test
	void withoutTempTheOutputWindowTellsTheLocationIsInvalid() throws Exception
	{
		// The selection must report the missing location rather than throw, since select is called
		// here without expecting an exception.
		temp.deleteFromProject();
		select("InternalView");

		assertTrue(app.getOutputWindow().contains("Invalid location for creating a diagram\n"));
	}
}

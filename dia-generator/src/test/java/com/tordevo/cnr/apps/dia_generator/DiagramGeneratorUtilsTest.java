/*
 * Checks DiagramGeneratorUtils retrieval along the sample chain Sw, Part1, Clu1, CompA and CompB,
 * and how DiagramGeneratorProperties reads booleans, comma lists and the wildcard.
 */
package com.tordevo.cnr.apps.dia_generator;

import static com.telelogic.rhapsody.core.RhapsodyExample.add;
import static com.tordevo.cnr.apps.dia_generator.DiagramGeneratorUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPModelElement;
import com.telelogic.rhapsody.core.RhapsodyExample;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DiagramGeneratorUtilsTest
{
	RPApplication app = RhapsodyExample.sampleApplication();
	IRPProject project = app.activeProject();

	/**
	 * Searches the whole project by name and metaclass, and casts the result so tests can set the
	 * stub and unresolved flags.
	 */
	RPModelElement find(String name, String metaClass)
	{
		return (RPModelElement) project.findNestedElementRecursive(name, metaClass);
	}

	static List<String> names(List<IRPModelElement> elements)
	{
		List<String> names = new ArrayList<String>();
		elements.forEach(e -> names.add(e.getName()));
		return names;
	}

	@Test
	void retrieveAllItemsByFlagOnlyAlongTheChain()
	{
		// These elements carry the right stereotype but sit off the chain, such as a cluster
		// directly under Sw and a partition under Model; no flag may find them.
		add(find("Sw", "Package"), "Package", "StrayCluster", "Cluster");
		add(find("Model", "Package"), "Package", "StrayPartition", "Partition");
		// The SubComponent stereotype is created in the profile first, so that classes added
		// afterwards can carry it.
		project.findNestedElement("SysProfile", "Profile").addNewAggr("Stereotype", "SubComponent");
		add(find("CompA", "Class"), "Class", "Nested", "SubComponent");

		// The five flags select, in order, the software, partition, cluster, component and
		// sub-component levels.
		assertEquals(List.of("Sw"), names(retrieveAllItems(app, true, false, false, false, false)));
		assertEquals(List.of("Part1"), names(retrieveAllItems(app, false, true, false, false, false)));
		assertEquals(List.of("Clu1"), names(retrieveAllItems(app, false, false, true, false, false)));
		assertEquals(List.of("CompA", "CompB"), names(retrieveAllItems(app, false, false, false, true, false)));
		assertEquals(List.of("Nested"), names(retrieveAllItems(app, false, false, false, false, true)));
		// With every flag set, items come depth first, so Nested, under CompA, comes before CompB.
		assertEquals(List.of("Sw", "Part1", "Clu1", "CompA", "Nested", "CompB"), names(retrieveAllItems(app, true, true, true, true, true)));
	}

	@Test
	void retrieveSubItemsPerLevelWarningOfUnresolvedOrStubs()
	{
		project.findNestedElement("SysProfile", "Profile").addNewAggr("Stereotype", "SubComponent");
		add(find("CompA", "Class"), "Class", "Sub", "SubComponent");

		assertEquals(List.of("Part1"), names(retrieveSubItems(app, find("Sw", "Package"))));
		assertEquals(List.of("Clu1"), names(retrieveSubItems(app, find("Part1", "Package"))));
		assertEquals(List.of("CompA", "CompB"), names(retrieveSubItems(app, find("Clu1", "Package"))));
		assertEquals(List.of("Sub"), names(retrieveSubItems(app, find("CompA", "Class"))));
		// Temp has no sub-items, so the result is an empty list rather than null.
		assertEquals(List.of(), names(retrieveSubItems(app, find("Temp", "Package"))));
		assertFalse(app.getOutputWindow().contains("Warning"));

		String warning = "Warning: Some sub elements are unresolved or a stub\n";
		// An unresolved or stub child is still returned. Each call that meets one writes the
		// warning once, so the window holds it once and then twice.
		find("Part1", "Package").setIsUnresolved(1);
		assertEquals(List.of("Part1"), names(retrieveSubItems(app, find("Sw", "Package"))));
		assertEquals(warning, app.getOutputWindow());
		find("CompB", "Class").setIsStub(1);
		assertEquals(List.of("CompA", "CompB"), names(retrieveSubItems(app, find("Clu1", "Package"))));
		assertEquals(warning + warning, app.getOutputWindow());
	}

	@Test
	void propertiesReadBooleansListsAndWildcard()
	{
		DiagramGeneratorProperties props = new DiagramGeneratorProperties();
		props.put("padded", " TRUE ");
		props.put("word", "yes");
		props.putBoolean("written", false);
		props.put("list", "Cluster, *,,");

		// Values are trimmed and compared to true ignoring case. Any other value that is present,
		// such as yes, reads false; the default applies only to a missing key.
		assertTrue(props.getPropertyBoolean("padded", false));
		assertFalse(props.getPropertyBoolean("word", true));
		assertFalse(props.getPropertyBoolean("written", true));
		assertTrue(props.getPropertyBoolean("missing", true));
		// Empty trailing entries are dropped but the space before * is kept. That is why
		// hasWildcard then reports false: it needs a bare *.
		assertEquals(List.of("Cluster", " *"), props.getPropertyStrList("list"));
		assertEquals(List.of(), props.getPropertyStrList("missing"));
		assertFalse(DiagramGeneratorProperties.hasWildcard(props.getPropertyStrList("list")));
		assertTrue(DiagramGeneratorProperties.hasWildcard(List.of("Cluster", "*")));
		// The third argument makes the match case-sensitive, and a null list contains nothing.
		assertTrue(DiagramGeneratorProperties.listContains(List.of("Cluster"), "cluster", false));
		assertFalse(DiagramGeneratorProperties.listContains(List.of("Cluster"), "cluster", true));
		assertFalse(DiagramGeneratorProperties.listContains(null, "Cluster", false));
	}
}

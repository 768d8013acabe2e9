/*
 * Exercises InternalViewCommon and ImplementationViewCommon on the sample model. The tests cover
 * names built from prefix and postfix, node boxes, tags, note text, port and relation options,
 * when a diagram is redrawn or skipped, refusals and read-only locations. Every test starts from a
 * fresh application with prefix IV_ and postfix _dia, so a diagram of Clu1 is named IV_Clu1_dia.
 * The four-argument forms lay out slightly differently, and they refuse a read-only location that
 * the five-argument form makes writable.
 */
package com.tordevo.cnr.apps.dia_generator;

import static com.telelogic.rhapsody.core.Inspect.*;
import static com.telelogic.rhapsody.core.RhapsodyExample.add;
import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphEdge;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPModelElement;
import com.telelogic.rhapsody.core.RhapsodyExample;
import com.tordevo.utils.common.SetDiagramProperties;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class GenerateDiagramTest
{
	RPApplication app = RhapsodyExample.sampleApplication();
	IRPProject project = app.activeProject();
	RPModelElement cluster = (RPModelElement) project.findNestedElementRecursive("Clu1", "Package");
	RPModelElement compA = (RPModelElement) project.findNestedElementRecursive("CompA", "Class");
	IRPModelElement temp = project.findNestedElement("Temp", "Package");
	DiagramGeneratorProperties props = new DiagramGeneratorProperties();
	{
		props.put("DiagramNamePrefix", "IV_");
		props.put("DiagramNamePostfix", "_dia");
	}

	/**
	 * Fails unless the call throws DiagramGeneratorException, and returns the exception's message
	 * for comparison.
	 */
	static String refusal(Executable call)
	{
		return assertThrows(DiagramGeneratorException.class, call).getMessage();
	}

	@Test
	void internalViewOfAClusterDrawsItsComponentsInAWhiteBox()
	{
		props.put("ShowPortsApplyForType", "Partition, Cluster");
		props.putBoolean("ShowPortsApplyValue", true);
		// The arguments are item, location, properties, application and file path; here the
		// cluster is its own location, and the note is still named after the item with an empty
		// path.
		IRPDiagram dia = new InternalViewCommon().generateDiagram(cluster, cluster, props, app, "");

		assertEquals("IV_Clu1_dia", dia.getName());
		assertEquals(List.of("Clu1", "CompA", "CompB"), names(dia, IRPGraphNode.class));
		// Two 130x130 children with 45 gaps give a width of 45+130+45+130+45 = 395, so CompB
		// starts at 145+130+45 = 320. Vertically, the children start 95 below the top at 50 and
		// leave 45 below.
		assertEquals("100,50 395x270", box(dia, "Clu1"));
		assertEquals("True", graphical(dia, "Clu1", "StructureView"));
		assertEquals("145,145 130x130", box(dia, "CompA"));
		assertEquals("320,145 130x130", box(dia, "CompB"));
		assertEquals("True", graphical(dia, "CompB", "StructureView"));
		assertEquals("TRUE", property(dia, "ObjectModelGe.Class.ShowPorts"));
		assertEquals("Clu1", dia.getTag("Comps").getValue());
		assertEquals("Yes", dia.getTag("ExportRM").getValue());
		assertEquals("Name : Clu1.cidl\n\nMember Revision: 2.1", graphical(dia, null, "Text"));
	}

	@Test
	void internalViewGridSizesPortsNameAndReplacement()
	{
		IRPModelElement partition = cluster.getOwner();
		// Part1 gets Clu2 to Clu4, and Clu5 later, so its final diagram holds five clusters.
		for (int i = 2; i <= 4; i++)
		{
			add(partition, "Package", "Clu" + i, "Cluster");
		}
		props.putBoolean("SubStructuredView", true);
		props.putBoolean("ShowPortsApplyValue", true);
		props.put("ShowPortsApplyForType", "*");
		GenerateDiagram generator = new InternalViewCommon();
		// The second call comes after a new cluster appears, and it replaces the first diagram in
		// Temp with a new one. Its ShowPorts follows the new type list: Software does not match
		// Partition, so the value is FALSE.
		IRPDiagram old = generator.generateDiagram(partition, temp, props, app, "C:\\given\\X.cidl");
		props.put("ShowPortsApplyForType", "Software");
		add(partition, "Package", "Clu5", "Cluster");
		IRPDiagram dia = generator.generateDiagram(partition, temp, props, app, "C:\\given\\X.cidl");

		assertNotSame(old, dia);
		assertEquals(List.of(dia), temp.getNestedElementsByMetaClass("ObjectModelDiagram", 0).toList());
		assertEquals("IV_Part1_dia", dia.getName());
		assertEquals("TRUE", property(old, "ObjectModelGe.Class.ShowPorts"));
		assertEquals("FALSE", property(dia, "ObjectModelGe.Class.ShowPorts"));
		assertEquals("100,50 330x275", box(dia, "Part1"));
		// With five children the boxes shrink to 90x90, against 130x130 for two.
		assertEquals("220,220 90x90", box(dia, "Clu5"));
		assertEquals("True", graphical(dia, "Clu5", "StructureView"));
		assertEquals("Part1", dia.getTag("Comps").getValue());
		assertEquals("Name : Part1.cidl\n\nMember Revision: 3.0", graphical(dia, null, "Text"));
		// A component without sub-items is drawn alone in a 100x100 box at the same 100,50 origin.
		assertEquals("100,50 100x100", box(generator.generateDiagram(compA, temp, props, app, ""), "CompA"));
	}

	@Test
	void implementationViewDrawsArtifactsTagsAndNote()
	{
		// Artifacts stack under CompA_lib in the right column, 75 apart (70 high plus a gap of 5),
		// giving y values of 60, 135 and 210.
		add(compA, "Class", "CompA_doc", "Artifact");
		add(compA, "Class", "CompA_cfg", "Artifact");
		IRPDiagram dia = new ImplementationViewCommon().generateDiagram(compA, temp, props, app, "");

		assertEquals("IV_CompA_dia", dia.getName());
		assertEquals(List.of("CompA", "CompA_lib", "CompA_doc", "CompA_cfg"), names(dia, IRPGraphNode.class));
		assertEquals(List.of("CompA_uses_lib"), names(dia, IRPGraphEdge.class));
		assertEquals("60,60 300x400", box(dia, "CompA"));
		assertEquals("500,60 200x70", box(dia, "CompA_lib"));
		assertEquals("500,135 200x70", box(dia, "CompA_doc"));
		assertEquals("500,210 200x70", box(dia, "CompA_cfg"));
		assertEquals("CompA", dia.getTag("Comps").getValue());
		assertEquals("Yes", dia.getTag("ExportRM").getValue());
		// The note sits 50 right of the rightmost column: 500+200+50 = 750. For CompC, which has
		// nothing beside it, 410 matches 50 past a component box like CompA's, at 60+300.
		assertEquals("750,60 200x70", box(dia, null));
		assertEquals("Name : CompA.cidl\n\nMember Revision: 1.3", graphical(dia, null, "Text"));

		IRPModelElement bare = add(cluster, "Class", "CompC", "SwComponent");
		assertEquals("410,60 200x70", box(new ImplementationViewCommon().generateDiagram(bare, temp, props, app, ""), null));
	}

	@Test
	void generateAllDiagramsReturnsEachDiagramDrawn()
	{
		SetDiagramProperties.setImplementationDiagProperties(props);
		// setImplementationDiagProperties fills props first; the returned list must then equal the
		// two diagrams Temp holds.
		List<IRPDiagram> diagrams = new ImplementationViewCommon().generateAllDiagrams(temp, props, app);

		assertEquals(2, diagrams.size());
		assertEquals(temp.getNestedElementsByMetaClass("ObjectModelDiagram", 0).toList(), diagrams);
	}

	@Test
	void regenerationOnlyWhenAnExpectedElementIsMissing()
	{
		GenerateDiagram internal = new InternalViewCommon();
		assertNotNull(internal.generateDiagram(cluster, cluster, props, app, ""));
		// A second call with nothing missing returns null. Adding an element the diagram should
		// show makes the next call draw again.
		assertNull(internal.generateDiagram(cluster, cluster, props, app, ""));
		add(cluster, "Class", "CompC", "SwComponent");
		assertNotNull(internal.generateDiagram(cluster, cluster, props, app, ""));

		GenerateDiagram implementation = new ImplementationViewCommon();
		assertNotNull(implementation.generateDiagram(compA, compA, props, app, ""));
		assertNull(implementation.generateDiagram(compA, compA, props, app, ""));
		add(compA, "Class", "CompA_doc", "Artifact");
		assertNotNull(implementation.generateDiagram(compA, compA, props, app, ""));
	}

	@Test
	void optionsCompleteRelationsAndOpenTheDiagram()
	{
		IRPModelElement compB = project.findNestedElementRecursive("CompB", "Class");
		((RPModelElement) compA.addNewAggr("Dependency", "CompA_uses_CompB")).setDependsOn(compB);
		props.put("CompleteRelationsForType", "Partition, Cluster");
		props.putBoolean("OpenDiagram", true);
		IRPDiagram dia = new InternalViewCommon().generateDiagram(cluster, cluster, props, app, "");

		assertEquals(List.of("CompA_uses_CompB"), names(dia, IRPGraphEdge.class));
		assertEquals("Straight", graphical(dia, "CompA_uses_CompB", "LineStyle"));
		assertTrue(isOpen(dia));

		props.put("CompleteRelationsForType", "Partition");
		// A value other than true, such as no, leaves the diagram closed, and with Cluster missing
		// from the list no edge is drawn.
		props.put("OpenDiagram", "no");
		IRPDiagram plain = new InternalViewCommon().generateDiagram(cluster, temp, props, app, "");
		assertEquals(List.of(), names(plain, IRPGraphEdge.class));
		assertFalse(isOpen(plain));
	}

	@Test
	void refusalsAndAReadOnlyLocationMadeWritable()
	{
		GenerateDiagram generator = new InternalViewCommon();
		// A null item, a null location and null properties are each refused with their own
		// message.
		assertEquals("No item for creating a diagram", refusal(() -> generator.generateDiagram(null, temp, props, app, "")));
		assertEquals("Invalid location for creating a diagram", refusal(() -> generator.generateDiagram(cluster, null, props, app, "")));
		assertEquals("Properties must not be null", refusal(() -> generator.generateDiagram(cluster, temp, null, app, "")));

		// A read-only save unit is made writable, the change is reported in the output window, and
		// the diagram is still drawn.
		temp.getSaveUnit().setReadOnly(1);
		assertNotNull(generator.generateDiagram(cluster, temp, props, app, ""));
		assertEquals(0, temp.getSaveUnit().isReadOnly());
		assertTrue(app.getOutputWindow().contains("Set to Read/Write\n"));

		compA.setIsStub(1);
		// A stub or unresolved item is refused, with its full path in the message.
		assertEquals("The item is unresolved or a stub (Model::Sw::Part1::Clu1::CompA)", refusal(() -> generator.generateDiagram(compA, temp, props, app, "")));
		cluster.setIsUnresolved(1);
		assertEquals("The item is unresolved or a stub (Model::Sw::Part1::Clu1)", refusal(() -> generator.generateDiagram(cluster, temp, props, app, "")));
	}

	@Test
	void earlierFourArgumentFormsDrawAndRefuseAReadOnlyLocation()
	{
		IRPDiagram internal = new InternalViewCommon().generateDiagram(cluster, temp, props, app);
		assertEquals(List.of("Clu1", "CompA", "CompB"), names(internal, IRPGraphNode.class));
		assertEquals("100,50 395x270", box(internal, "Clu1"));
		assertEquals("320,145 130x130", box(internal, "CompB"));

		add(compA, "Class", "CompA_doc", "Artifact");
		IRPDiagram implementation = new ImplementationViewCommon().generateDiagram(compA, temp, props, app);
		assertEquals(List.of("CompA", "CompA_lib", "CompA_doc"), names(implementation, IRPGraphNode.class));
		assertEquals(List.of("CompA_uses_lib"), names(implementation, IRPGraphEdge.class));
		// Four graphical elements are three nodes plus one edge, so this form draws no note, and
		// it places CompA_lib at 510 rather than 500.
		assertEquals(4, implementation.getGraphicalElements().getCount());
		assertEquals("510,60 200x70", box(implementation, "CompA_lib"));
		assertEquals("Description", property(implementation, "ObjectModelGe.SwComponent.Compartments"));

		temp.getSaveUnit().setReadOnly(1);
		// Unlike the five-argument form, this form refuses a read-only location and names it in
		// the message.
		assertEquals("Diagram location is read-only (Temp)", refusal(() -> new InternalViewCommon().generateDiagram(cluster, temp, props, app)));
	}
}

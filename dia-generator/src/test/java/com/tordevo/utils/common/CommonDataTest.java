/*
 * Checks the model helpers imported from UtilitiesCommon and the CommonData helpers against the
 * model built by RhapsodyExample.sampleApplication. JUnit makes a new instance per test, so each
 * test starts with a new application, class CompA, an empty diagram d in package Temp, and the
 * three stereotypes in SysProfile. contract and port build the inputs for the direction tests.
 */
package com.tordevo.utils.common;

import static com.telelogic.rhapsody.core.RhapsodyExample.add;
import static com.tordevo.uitls.UtilitiesCommon.*;
import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphEdge;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPModelElement;
import com.telelogic.rhapsody.core.RhapsodyExample;
import com.tordevo.uitls.UtilitiesCommon.PortDirection;
import com.tordevo.uitls.UtilitiesCommon.PortType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CommonData, the model helpers of UtilitiesCommon and SetDiagramProperties on a stand-in model. */
class CommonDataTest
{
	RPApplication app = RhapsodyExample.sampleApplication();
	IRPProject project = app.activeProject();
	RPModelElement compA = (RPModelElement) project.findNestedElementRecursive("CompA", "Class");
	IRPDiagram dia = (IRPDiagram) project.findNestedElement("Temp", "Package").addNewAggr("ObjectModelDiagram", "d");
	{
		for (String stereotype : new String[] { "FullPort", "ProxyPort", "SubComponent" })
		{
			project.findNestedElement("SysProfile", "Profile").addNewAggr("Stereotype", stereotype);
		}
	}

	@TempDir
	Path dir;

	/** A contract with a flow property per direction tag. */
	IRPClass contract(String... directions)
	{
		IRPClass contract = (IRPClass) project.addNewAggr("Class", "Contract");
		for (String direction : directions)
		{
			((IRPTag) contract.addNewAggr("Attribute", "flow").addNewAggr("Tag", "direction")).setValue(direction);
		}
		return contract;
	}

	/**
	 * reversed is an int flag; 1 is expected to swap In and Out.
	 */
	RPModelElement port(IRPClass contract, int reversed)
	{
		RPModelElement port = (RPModelElement) compA.addNewAggr("Port", "p");
		port.setContract(contract);
		port.setIsReversed(reversed);
		return port;
	}

	@Test
	void portTypes()
	{
		// The expected kinds of CompA's ports follow Sub's ports of the same name. delegated gives
		// ProvidedDelegate and required gives RequiredDelegate, while plain, with no counterpart,
		// stays Required.
		RPModelElement sub = add(compA, "Class", "Sub", "SubComponent");
		add(sub, "Port", "delegated", "FullPort");
		add(sub, "Port", "required", "ProxyPort");

		assertEquals(PortType.Provided, getPortType(add(compA, "Port", "full", "FullPort")));
		assertEquals(PortType.Required, getPortType(add(sub, "Port", "inSub", "ProxyPort")));
		assertEquals(PortType.ProvidedDelegate, getPortType(add(compA, "Port", "delegated", "ProxyPort")));
		assertEquals(PortType.RequiredDelegate, getPortType(add(compA, "Port", "required", "ProxyPort")));
		assertEquals(PortType.Required, getPortType(add(compA, "Port", "plain", "ProxyPort")));
		assertEquals(PortType.Unspecified, getPortType(add(project.findNestedElementRecursive("Clu1", "Package"), "Port", "p", "ProxyPort")));
	}

	@Test
	void portDirectionsFromFlowPropertiesAndOperations()
	{
		IRPClass withOperation = contract("In");
		withOperation.addNewAggr("Operation", "op");
		// An operation makes this contract InOut even though its flow is In.
		assertEquals(PortDirection.InOut, getPortDirection(port(withOperation, 0)));
		// Direction tags match without regard to case, and unspecified flows do not count.
		assertEquals(PortDirection.In, getPortDirection(port(contract("in", "unspecified"), 0)));
		// Reversal swaps In and Out but leaves Bidirectional as InOut.
		assertEquals(PortDirection.Out, getPortDirection(port(contract("In"), 1)));
		assertEquals(PortDirection.In, getPortDirection(port(contract("Out"), 1)));
		assertEquals(PortDirection.InOut, getPortDirection(port(contract("In", "Out"), 0)));
		assertEquals(PortDirection.InOut, getPortDirection(port(contract("Bidirectional"), 1)));
		assertEquals(PortDirection.Unspecified, getPortDirection(port(contract("unspecified"), 0)));
		assertEquals(PortDirection.Unspecified, getPortDirection(port(null, 0)));
		IRPClass untagged = contract("In");
		untagged.addNewAggr("Attribute", "untagged");
		assertEquals(PortDirection.In, getPortDirection(port(untagged, 0)));

		// getdirection answers as text, with an empty string for no contract. Repeated In stays
		// In, and a mix gives InOut.
		assertEquals("In", CommonData.getdirection(port(contract("In", "In"), 0)));
		assertEquals("Out", CommonData.getdirection(port(contract("In"), 1)));
		assertEquals("InOut", CommonData.getdirection(port(contract("In", "Out", "In"), 0)));
		assertEquals("", CommonData.getdirection(port(null, 0)));
		// With no flows, the directions of operation arguments decide. Two In arguments give In,
		// the reversed port gives Out, and one more Out argument gives InOut.
		IRPClass operations = contract();
		((RPModelElement) operations.addNewAggr("Operation", "op").addNewAggr("Argument", "a")).setArgumentDirection("In");
		((RPModelElement) operations.addNewAggr("Operation", "op2").addNewAggr("Argument", "b")).setArgumentDirection("In");
		assertEquals("In", CommonData.getdirection(port(operations, 0)));
		assertEquals("Out", CommonData.getdirection(port(operations, 1)));
		((RPModelElement) operations.addNewAggr("Operation", "op3").addNewAggr("Argument", "c")).setArgumentDirection("Out");
		assertEquals("InOut", CommonData.getdirection(port(operations, 0)));

		IRPModelElement flow = contract("In").findNestedElement("flow", "Attribute");
		// Gives the tag's value, or null for a missing tag or a null element.
		assertEquals("In", getTagValue(flow, "direction"));
		assertNull(getTagValue(flow, "missing"));
		assertNull(getTagValue(null, "direction"));
	}

	@Test
	void diagramContentsPositionsAndSizes()
	{
		// big spans 10 to 110 across and 20 to 70 down; tall spans 200 to 230 across and 0 to 80
		// down.
		IRPGraphNode big = dia.addNewNodeForElement(compA, 10, 20, 100, 50);
		IRPGraphNode tall = dia.addNewNodeForElement(compA, 200, 0, 30, 80);
		// getItem is 1-based, so this draws CompA's first dependency, CompA_uses_lib.
		IRPGraphEdge edge = dia.addNewEdgeForElement((IRPModelElement) compA.getDependencies().getItem(1), big, 0, 0, tall, 0, 0);
		IRPGraphNode note = dia.addNewNodeByType("Note", 0, 0, 5, 5);

		// The list has one entry per element-bearing graphic, so CompA appears twice, while the
		// set keeps it once. The Note adds nothing.
		assertEquals(List.of("CompA", "CompA", "CompA_uses_lib"), collectAllElementsFromDiagram(dia));
		assertEquals(Set.of("CompA", "CompA_uses_lib"), collectAllInternalDiagramElements(dia));
		assertEquals(new Point(10, 20), CommonData.getGraphicalPosition(big));
		assertEquals(new Dimension(30, 80), CommonData.getGraphicalSize(tall));
		assertEquals(new Point(-1, -1), CommonData.getGraphicalPosition(edge));
		assertEquals(new Dimension(-1, -1), CommonData.getGraphicalSize(edge));
		// Size is the widest and tallest single node, 100 and 80. The maximum position is the far
		// corner over all nodes, 230 and 80.
		assertEquals(new Dimension(100, 80), CommonData.getDiagramSize(dia));
		assertEquals(new Dimension(0, 0), CommonData.getDiagramSize(null));
		assertEquals(new Point(230, 80), CommonData.getMaxDiagramPosition(dia));

		CommonData.setGraphicalPosition(note, 7, 8);
		assertEquals("7,8", note.getGraphicalProperty("Position").getValue());
		// A non-numeric value, or a Position with one number, gives -1 values instead of throwing.
		note.setGraphicalProperty("Position", "x,8");
		note.setGraphicalProperty("Width", "wide");
		assertEquals(new Point(-1, -1), CommonData.getGraphicalPosition(note));
		assertEquals(new Dimension(-1, -1), CommonData.getGraphicalSize(note));
		note.setGraphicalProperty("Position", "7");
		assertEquals(new Point(-1, -1), CommonData.getGraphicalPosition(note));
	}

	@Test
	void guidPathsAndStereotypes()
	{
		// The full path with slashes, then the GUID minus its first five characters in brackets.
		// The reverse lookup returns the same object.
		String path = CommonData.getGuidPath(compA);
		assertEquals("Sys/Model/Sw/Part1/Clu1/CompA [" + compA.getGUID().substring(5) + "]", path);
		assertSame(compA, CommonData.getElementByGuidPath(project, path));
		assertNull(CommonData.getElementByGuidPath(project, "CompA"));
		assertNull(CommonData.getElementByGuidPath(project, "CompA [unknown]"));
		assertNull(CommonData.getGuidPath(null));

		// A name matches only if CompA has that stereotype. An empty name, a null element or a
		// null array never matches, and an array matches when any of its names does.
		assertTrue(CommonData.hasStereotypeWithName(compA, "SwComponent"));
		assertFalse(CommonData.hasStereotypeWithName(compA, "Cluster"));
		assertFalse(CommonData.hasStereotypeWithName(compA, ""));
		assertFalse(CommonData.hasStereotypeWithName(null, "SwComponent"));
		assertTrue(CommonData.hasStereotypeWithName(compA, new String[] { "Cluster", "SwComponent" }));
		assertFalse(CommonData.hasStereotypeWithName(compA, new String[] { "Cluster" }));
		assertFalse(CommonData.hasStereotypeWithName(compA, (String[]) null));
	}

	@Test
	void unitsLoadingAndPaths() throws Exception
	{
		IRPModelElement tag = compA.addNewAggr("Tag", "t");
		// For a tag, false as the last flag returns the tag and true returns its unit CompA. A
		// first flag of true also loads the stub unit, clearing IsStub.
		assertSame(tag, CommonData.loadUnit(tag, false, false));
		assertSame(compA, CommonData.loadUnit(tag, false, true));
		compA.setIsStub(1);
		assertSame(compA, CommonData.loadUnit(tag, true, false));
		assertEquals(0, compA.getIsStub());

		assertTrue(CommonData.isUnit(compA));
		assertFalse(CommonData.isUnit(tag));
		assertFalse(CommonData.isRefUnit(compA));
		compA.setIsReferenceUnit(1);
		((RPModelElement) tag).setIsReferenceUnit(1);
		assertTrue(CommonData.isRefUnit(compA));
		assertFalse(CommonData.isRefUnit(tag));

		compA.setCurrentDirectory("D:/m/Pkg_rpy");
		// A folder ending in _rpy maps to the .rpy file beside it. A non-unit reports its unit's
		// folder.
		assertEquals("D:/m/Pkg.rpy", CommonData.getUnitRpyPath(compA));
		assertEquals("", CommonData.getUnitRpyPath(null));
		assertEquals("D:/m/Pkg_rpy", CommonData.getUnitCurrentDirectoryPath(tag));
		assertEquals("", CommonData.getUnitCurrentDirectoryPath(null));
		compA.setCurrentDirectory("$HOME/m");
		compA.setFilename("CompA.cls");
		// $HOME is expanded through the application, and the file name is joined with the platform
		// separator.
		assertEquals(System.getenv("HOME") + "/m" + File.separator + "CompA.cls", CommonData.getUnitPathWithEnvironmentVariable(app, compA));
		assertNull(CommonData.getUnitPathWithEnvironmentVariable(app, null));

		File unitDir = dir.resolve("x/y/z").toFile();
		compA.setCurrentDirectory(unitDir.getPath());
		// Without a .cidl file, the path is expected two levels above the unit folder, under
		// CompA_generic. Once x/CompA.cidl exists, that file is returned.
		assertEquals(dir.resolve("x/CompA_generic/CompA.cidl").toString(), CommonData.getCidlFilepath(compA));
		File cidl = dir.resolve("x/CompA.cidl").toFile();
		cidl.getParentFile().mkdirs();
		cidl.createNewFile();
		assertEquals(cidl.getPath(), CommonData.getCidlFilepath(compA));
		assertEquals("", CommonData.getCidlFilepath(null));

		CommonData.log(app, "a");
		CommonData.logln(app, "b");
		CommonData.log(app, null);
		CommonData.log(null, "c");
		// log adds text as it is and logln adds a newline. Null text or a null application writes
		// nothing.
		assertEquals("ab\n", app.getOutputWindow());
	}

	@Test
	void printShowsItsMessageDialog() throws Exception
	{
		// print is expected to show a dialog and return only after it closes, so it runs on its
		// own thread while this one polls for up to ten seconds.
		Thread shower = new Thread(SetDiagramProperties::print);
		shower.start();
		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					dialog = (JDialog) window;
				}
			}
		}
		assertEquals("set constructor", ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
		// Disposing on the event thread closes the dialog, which should let print end within five
		// seconds.
		SwingUtilities.invokeAndWait(dialog::dispose);
		shower.join(5000);
		assertFalse(shower.isAlive());
	}
}

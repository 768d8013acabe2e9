package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.uitls.Profiler;
import com.tordevo.utils.common.CommonData;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPModelElement;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Template for diagram generators: generateDiagram checks the inputs, times the run and delegates
 * to generatorAlgorithm, then applies shared post-processing. Subclasses supply the algorithm and
 * the diagram kind.
 */
public abstract class GenerateDiagram
{
	public IRPDiagram generateDiagram(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, 
			IRPApplication rpy_app) throws DiagramGeneratorException
	{
		if(item == null)
		{
			throw new DiagramGeneratorException("No item for creating a diagram");
		}
		
		// Checks the item's save unit, not the item itself. Both unresolved and stub units are
		// rejected before anything is created.
		if(item.getSaveUnit().getIsUnresolved() > 0 || item.getSaveUnit().getIsStub() > 0)
		{
			throw new DiagramGeneratorException("The item is unresolved or a stub (" + item.getFullPathName() + ")");
		}
		
		if(location == null)
		{
			throw new DiagramGeneratorException("Invalid location for creating a diagram");
		}
		
		// The diagram is created inside the location, so a read-only unit is rejected up front.
		if(location.getSaveUnit().isReadOnly() > 0)
		{
			throw new DiagramGeneratorException("Diagram location is read-only (" + location.getFullPathName() + ")"); 
		}
		
		// This is checked after item and location, so their errors are reported first.
		if(props == null)
		{
			throw new DiagramGeneratorException("Properties must not be null");
		}
		
		writeToLog("Process diagram for item: " + item.getFullPathName() + "\n", rpy_app);
		Profiler p = new Profiler();
		p.start();
		
		IRPDiagram dia = generatorAlgorithm(item, location, props, rpy_app);

		if(dia != null)
		{
			// Relation completion applies only to stereotypes listed in CompleteRelationsForType.
			// Unlike ShowPortsApplyForType, "*" gets no special meaning here.
			if(matchesStereotype(item, props.getPropertyStrList(DiagramGeneratorProperties.CompleteRelationsForType)))
			{
				// false selects straight edges.
				DiagramGeneratorUtils.completeRelations(dia, item, false);
			}
			
			// Diagrams are not opened unless OpenDiagram is set.
			if(props.getPropertyBoolean(DiagramGeneratorProperties.OpenDiagram, false))
			{
				dia.openDiagram();
			}
		}
		else 
		{
            writeToLog("Diagram " + item.getName() + " could not be created\n", rpy_app);	
		}
		
		p.stop();

		return dia;
	}

	/**
	 * Generate a diagram for the given item.
	 * 
	 * @param item
	 *            Item, the diagram belongs to.
	 * @param location
	 *            Main location, where diagram will be stored
	 * @param rpy_app
	 *            Application, for diagram creation
	 * @param props
	 *            Dia Generator properties
	 * @return Generated diagram
	 */
	public IRPDiagram generateDiagram(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication rpy_app, String cidlPath)
			throws DiagramGeneratorException
	{
		if (item == null)
		{
			throw new DiagramGeneratorException("No item for creating a diagram");
		}

		// Stub or unresolved save units are rejected before anything is written. This runs after
		// the null check because getSaveUnit would fail on a null item.
		if ((item.getSaveUnit().getIsUnresolved() > 0) || (item.getSaveUnit().getIsStub() > 0))
		{
			throw new DiagramGeneratorException("The item is unresolved or a stub (" + item.getFullPathName() + ")");
		}

		if (location == null)
		{
			throw new DiagramGeneratorException("Invalid location for creating a diagram");
		}

		// A read-only location unit is made writable so the subclass can add the diagram there.
		// This happens before the props check, so a call that fails on null props still leaves the
		// unit writable.
		if (location.getSaveUnit().isReadOnly() > 0)
		{
			location.getSaveUnit().setReadOnly(0);
			writeToLog("Set to Read/Write\n", rpy_app);
		}

		if (props == null)
		{
			throw new DiagramGeneratorException("Properties must not be null");
		}

		writeToLog("Process diagram for item: " + item.getFullPathName() + "\n", rpy_app);

		Profiler p = new Profiler();
		p.start();

		IRPDiagram dia = generatorAlgorithm(item, location, props, rpy_app, cidlPath);
		// A null diagram from the subclass is returned as is, and relation completion and opening
		// are skipped.
		if (dia != null)
		{
			// Complete relations, if requested
			if (matchesStereotype(item, props.getPropertyStrList("CompleteRelationsForType")))
			{
				DiagramGeneratorUtils.completeRelations(dia, item, false);
			}

			// Opening the diagram is off when the property is absent.
			if (props.getPropertyBoolean("OpenDiagram", false))
			{
				dia.openDiagram();
			}
		}

		p.stop();

		return dia;
	}

	public abstract IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication rpy_app,
			String cidlPath) throws DiagramGeneratorException;

	public abstract IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication rpy_app) throws DiagramGeneratorException;

	/**
	 * Generate all necessary diagrams.
	 * 
	 * @param location
	 *            Main location, where diagram will be stored
	 * @param rpy_app
	 *            Application, for diagram creation
	 * @param props
	 *            Dia Generator properties
	 * @return List of diagrams
	 */
	public List<IRPDiagram> generateAllDiagrams(IRPModelElement location, DiagramGeneratorProperties props, IRPApplication rpy_app)
			throws DiagramGeneratorException
	{
		List<IRPDiagram> result = new LinkedList<IRPDiagram>();

		// Every item category defaults to excluded, so with none of these properties set no
		// categories are requested.
		boolean involve_sw = props.getPropertyBoolean("InvolveSoftwareItems", false);
		boolean involve_partitions = props.getPropertyBoolean("InvolvePartitionItems", false);
		boolean involve_clusters = props.getPropertyBoolean("InvolveClusterItems", false);
		boolean involve_comps = props.getPropertyBoolean("InvolveSwComponentItems", false);
		boolean involve_sub_comps = props.getPropertyBoolean("InvolveSubComponentItems", false);

		String loc = "unknown";
		if (location != null)
		{
			loc = location.getFullPathName();
		}

		writeToLog(" -> Diagram location is " + loc + "\n", rpy_app);

		List<IRPModelElement> item_lst = DiagramGeneratorUtils.retrieveAllItems(rpy_app, involve_sw, involve_partitions, involve_clusters, involve_comps,
				involve_sub_comps);
		for (IRPModelElement me : item_lst)
		{
			// Each item gets an empty cidlPath, so subclasses derive the path themselves. An
			// exception for one item stops the whole loop.
			IRPDiagram dia = generateDiagram(me, location, props, rpy_app, "");
			result.add(dia);
		}

		return result;
	}

	/**
	 * Adds the MKS Integrity password to an si command, before the member path that ends it. The
	 * password is the setting MKS_PASSWORD; without it si gets none and uses the login it holds.
	 */
	protected static String[] withMksPassword(String... cmd)
	{
		String password = System.getenv("MKS_PASSWORD");
		if (password == null)
		{
			return cmd;
		}
		String[] result = Arrays.copyOf(cmd, cmd.length + 1);
		result[cmd.length - 1] = "--password=" + password;
		result[cmd.length] = cmd[cmd.length - 1];
		return result;
	}

	/**
	 * Write to log window
	 */
	public static void writeToLog(String msg, IRPApplication rpy_app)
	{
		// rpy_app must be non-null; all messages go to the "Log" tab.
		rpy_app.writeToOutputWindow("Log", msg);
	}

	/**
	 * Check, whether item has one of the specific stereotypes
	 * 
	 * @param me
	 *            Item to be checked
	 * @param type_lst
	 *            List of stereotypes
	 * @return true if item has one of the stereotypes, false otherwise
	 */
	public static boolean matchesStereotype(IRPModelElement me, List<String> type_lst)
	{
		boolean result = false;

		// A null item never matches. For a non-null item type_lst must be non-null. Entries are
		// trimmed, so " Block" matches "Block", and an empty list gives false.
		if (me != null)
		{
			for (String type : type_lst)
			{
				if (CommonData.hasStereotypeWithName(me, type.trim()))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Create a new diagram
	 * 
	 * @param location
	 *            Main location, where diagram will be stored
	 * @param item
	 *            Item, the diagram belongs to
	 * @param meta_class
	 *            Meta class of the diagram
	 * @param stereotype_name
	 *            Stereotype of the diagram
	 * @param props
	 *            Properties for diagram creation
	 * @param overwrite
	 *            Delete an existing diagram with the same name first
	 * @return New diagram
	 */
	public static IRPDiagram createDiagram(IRPModelElement location, IRPModelElement item, String meta_class, String stereotype_name,
			DiagramGeneratorProperties props, boolean overwrite, IRPApplication rpy_app)
	{
		// This is checked before location or props are touched.
		if (item == null)
		{
			throw new DiagramGeneratorException("createDiagram: Item cannot be null");
		}

		// The name is prefix + item name + postfix, e.g. "IV_" + "Foo" + "_Dia" gives
		// "IV_Foo_Dia". Subclasses rebuild the same name to find an existing diagram, so both
		// places must compose it identically.
		String item_name = item.getName();

		// Compose diagram name
		String name = props.getProperty("DiagramNamePrefix") + item_name + props.getProperty("DiagramNamePostfix");

		// Remove an existing diagram with the same name
		if (overwrite)
		{
			// The lookup is restricted to meta_class, so an element of another kind with the same
			// name is kept.
			IRPModelElement m = location.findNestedElement(name, meta_class);
			if (m != null)
			{
				m.deleteFromProject();
			}
		}

		// Add new diagram
		IRPDiagram dia = (IRPDiagram) CommonData.addNewSysMLAggrHelper(location, meta_class, stereotype_name, name);

		if (dia != null)
		{
			// Ports are shown only when the item matches a listed type or a wildcard and
			// ShowPortsApplyValue is true. Otherwise ShowPorts is always FALSE.
			boolean sp_default = props.getPropertyBoolean("ShowPortsApplyValue", false);
			if (matchesStereotypeOrWildcard(item, props.getPropertyStrList("ShowPortsApplyForType")))
			{
				dia.setPropertyValue("ObjectModelGe.Class.ShowPorts", sp_default ? "TRUE" : "FALSE");
			}
			else
			{
				dia.setPropertyValue("ObjectModelGe.Class.ShowPorts", "FALSE");
			}

			// Make sure, nodes are empty
			dia.setPropertyValue("ObjectModelGe.Class.Compartments", "");

			// Do not show attributes
			dia.setPropertyValue("ObjectModelGe.Class.ShowAttributes", "None");

			// Do not show operations
			dia.setPropertyValue("ObjectModelGe.Class.ShowOperations", "None");

		}

		return dia;
	}

	/**
	 * Check, whether item has one of the specific stereotypes or a wildcard "*"
	 * is configured.
	 * 
	 * @param me
	 *            Item to be checked
	 * @param types
	 *            List of stereotypes
	 * @return true if item has one of the stereotypes, false otherwise
	 */
	public static boolean matchesStereotypeOrWildcard(IRPModelElement me, List<String> types)
	{
		// The wildcard is tested first, so "*" matches even a null item.
		if (DiagramGeneratorProperties.hasWildcard(types) || matchesStereotype(me, types))
		{
			return true;
		}

		return false;
	}

	/**
	 * Return dia kind
	 * 
	 * @return Diagram kind
	 */
	public abstract String getDiagramKind();

}

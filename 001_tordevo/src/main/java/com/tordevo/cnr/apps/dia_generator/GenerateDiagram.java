package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.uitls.Profiler;
import com.tordevo.utils.common.CommonData;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPModelElement;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for diagram generators. generateDiagram validates inputs, delegates creation and layout to
 * generatorAlgorithm, then applies the relation-completion and open options.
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

	private void GenerateDiagram()
	{
		
	}
	
    /**
     * Rhapsody logging mechanism
     * 
     * @param msg string to write to the output window
     */
	public static void writeToLog(String msg, IRPApplication rpy_app)
	{
		rpy_app.writeToOutputWindow("Log", msg);
	}

	public static boolean matchesStereotype(IRPModelElement me, List<String> type_lst)
	{
		boolean result = false;
		
		if(me != null)
		{
			// Entries are trimmed, so "Cluster, Partition" matches despite the space. A null
			// element or an empty list yields false.
			for(String type : type_lst)
			{
				if(CommonData.hasStereotypeWithName(me, type.trim()))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
    /**
     * Reads the item involvement properties; currently no diagrams are generated.
     * @param location location at which to place the new diagrams
     * @param props Properties for the generator algorithm
     * @return list of IRPDiagram's (currently always empty)
     */
	public List<IRPDiagram> generateAllDiagrams(IRPModelElement location, DiagramGeneratorProperties props) throws DiagramGeneratorException
	{
		List<IRPDiagram> result = new LinkedList<IRPDiagram>();

		boolean involve_software = props.getPropertyBoolean(DiagramGeneratorProperties.InvolveSoftwareItems, false);
		boolean involve_partitions = props.getPropertyBoolean(DiagramGeneratorProperties.InvolvePartitionItems, false);
		boolean involve_clusters = props.getPropertyBoolean(DiagramGeneratorProperties.InvolveClusterItems, false);
		boolean involve_sw_comp = props.getPropertyBoolean(DiagramGeneratorProperties.InvolveSwComponentItems, false);
		boolean involve_sub_sw_comp = props.getPropertyBoolean(DiagramGeneratorProperties.InvolveSubComponentItems, false);
		
		String loc = "unknown";
		
		if(location != null)
		{
			loc = location.getFullPathName();
		}

		return result;
	}
	
	public abstract IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication rpy_app) throws DiagramGeneratorException;
	
    /**    
     * Creates and customizes a diagram for the item at the given location
     *    
     * @param location
     * @param item
     * @return the created diagram
     */
	public static IRPDiagram createDiagram(IRPModelElement location, IRPModelElement item, String meta_class, String stereotype_name, 
			DiagramGeneratorProperties props, boolean overwrite, IRPApplication app)
	{
		if(item == null)
		{
			throw new DiagramGeneratorException("createDiagram: Item cannot be null");
		}
		
		String item_name = item.getName();
		
		// Example: prefix "IV_", item "Engine" and postfix "_dia" give the name "IV_Engine_dia".
		String name = props.getProperty(DiagramGeneratorProperties.DiagramNamePrefix) + item_name + 
	                props.getProperty(DiagramGeneratorProperties.DiagramNamePostfix); 
		
		// An existing element with the same name and meta class is deleted first, so the new
		// diagram can take that name.
		if(overwrite)
		{
			IRPModelElement m = location.findNestedElement(name, meta_class);

			if(m != null)
			{
				m.deleteFromProject();
			}
		}

		IRPDiagram dia = (IRPDiagram)(CommonData.addNewSysMLAggrHelper(location, meta_class, stereotype_name, name));				

		if(dia != null)
		{
			boolean sp_default = props.getPropertyBoolean(DiagramGeneratorProperties.ShowPortsApplyValue, false);
			
			// ShowPorts takes the configured value only for listed types or for "*". All other
			// items always get FALSE.
			if(matchesStereotypeOrWildcard(item, props.getPropertyStrList(DiagramGeneratorProperties.ShowPortsApplyForType)))
			{
				dia.setPropertyValue("ObjectModelGe.Class.ShowPorts", sp_default ? "TRUE" : "FALSE");
			}
			else 
			{
				dia.setPropertyValue("ObjectModelGe.Class.ShowPorts", "FALSE");
			}
			
			dia.setPropertyValue("ObjectModelGe.Class.Compartments", "");  // eliminate any compartments in general for all items 
			dia.setPropertyValue("ObjectModelGe.Class.ShowAttributes", "None");
			dia.setPropertyValue("ObjectModelGe.Class.ShowOperations", "None");
		}
		
		return dia;
	}
	public static boolean matchesStereotypeOrWildcard(IRPModelElement me, List<String> type_lst)
	{
		// First check for wildcard exclusively, and if not found then check for element in list directly
		if(DiagramGeneratorProperties.hasWildcard(type_lst) || matchesStereotype(me, type_lst))
		{
			return true;
		}
		
		return false;
	}
    /**
     * Diagram kind, e.g. "InternalView"
     * 
     * @return result
     */
	public abstract String getDiagramKind();
}

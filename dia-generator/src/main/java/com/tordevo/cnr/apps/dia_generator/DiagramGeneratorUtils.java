package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.utils.common.CommonData;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphEdge;
import com.telelogic.rhapsody.core.IRPModelElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Utility class for the Diagram generator
 *
 */
public class DiagramGeneratorUtils 
{
    /**
     * Get sub elements, of owner, with a certain meta class and stereotype
     * 
     * @param app
     * @param owner
     * @param meta_class
     * @param stereotype
     * @return List of IRPModelElement's. Empty list in case of invalid parameters
     */
	public static List<IRPModelElement> getSubElementsByStereotype(IRPApplication app, IRPModelElement owner, String meta_class, String stereotype)
	{
		List<IRPModelElement> result = new LinkedList<IRPModelElement>();
		
		boolean some_are_unresolved = false;
		
		// A null owner yields an empty list and logs no warning.
		if(owner != null)
		{
			IRPModelElement me_sub; 
			Object o;
			for(Iterator<?> it = owner.getNestedElementsByMetaClass(meta_class, 0).toList().iterator(); it.hasNext(); )
			{
				o = it.next();
				
				if(o instanceof IRPModelElement)
				{
					me_sub = (IRPModelElement)o;
					if(CommonData.hasStereotypeWithName(me_sub, stereotype))
					{
						// The unresolved check stops after the first hit, so at most one warning
						// is logged per call, however many elements are affected.
						if(!some_are_unresolved)
						{
							// Unresolved or stub elements are still added to the result. They only
							// trigger the warning.
							if(me_sub.getIsUnresolved() > 0 || me_sub.getSaveUnit().getIsStub()>0)
							{
								some_are_unresolved = true;
							}
						}
						result.add(me_sub);
					}
				}
			}
		}
		
		if(some_are_unresolved)
		{
			app.writeToOutputWindow("Log", "Warning: Some sub elements are unresolved or a stub\n");
		}
		
		return result;
	}
	
	public static IRPModelElement getModel(IRPApplication app)
	{
		// Both lookups expect a package with exactly this name directly under the active project.
		return app.activeProject().findNestedElement("Model", "Package");
	}
	
	public static IRPModelElement getTemp(IRPApplication app)
	{
		return app.activeProject().findNestedElement("Temp", "Package");
	}

    /**
     * Retrieve all items below the "Model" package which have a meta class and stereotype according to the parameters allow_sw, allow_partitions, allow_clusters, allow_sw_comps, allow_sub_sw_comps.
     * 
     * @param app
     * @param allow_sw
     * @param allow_partitions
     * @param allow_clusters
     * @param allow_sw_comps
     * @param allow_sub_sw_comps
     * @return List of IRPModels, empty list if nothing matches
     */
	public static List<IRPModelElement> retrieveAllItems(IRPApplication app, boolean allow_sw, boolean allow_partitions, boolean allow_clusters,
			boolean allow_sw_comps, boolean allow_sub_sw_comps)
	{
		List<IRPModelElement> result = new LinkedList<IRPModelElement>();
		
		// Walks the fixed chain Software > Partition > Cluster > SwComponent > nested SwComponent.
		// An element is reached only under a parent with the expected stereotype, so a Cluster
		// outside a Partition is never found. Parents are added before their children.
		for(IRPModelElement root_me : CommonData.getAllSubElementsByMetaClass(getModel(app), "Package", false)) 
		{
			if(CommonData.hasStereotypeWithName(root_me, "Software"))
			{
				if(allow_sw)
				{
					result.add(root_me);
				}
				
				for(IRPModelElement part_me : CommonData.getAllSubElementsByMetaClass(root_me, "Package", false)) 
				{
					if(CommonData.hasStereotypeWithName(part_me, "Partition"))
					{
						if(allow_partitions)
						{
							result.add(part_me);
						}
						
						for(IRPModelElement clus_me : CommonData.getAllSubElementsByMetaClass(part_me, "Package", false)) 
						{
							if(CommonData.hasStereotypeWithName(clus_me, "Cluster"))
							{
								if(allow_clusters)
								{
									result.add(clus_me);
								}
								
								// When no component level is wanted, the class scan is skipped and
								// clusters are the deepest level visited.
								if(!allow_sw_comps && !allow_sub_sw_comps)
								{
									continue;
								}
								
								for(IRPModelElement comp_me : CommonData.getAllSubElementsByMetaClass(clus_me, "Class", false)) 
								{
									if(CommonData.hasStereotypeWithName(comp_me, "SwComponent"))
									{
										if(allow_sw_comps)
										{
											result.add(comp_me);
										}
										
										if(allow_sub_sw_comps)
										{
											for(IRPModelElement subcomp_me : CommonData.getAllSubElementsByMetaClass(comp_me, "Class", false)) 
											{
												// Nested components are matched by the SubComponent
												// stereotype, one level below the owning component.
												if(CommonData.hasStereotypeWithName(subcomp_me, "SubComponent"))
												{
													result.add(subcomp_me);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}
	
    /**
     * Retrieve any direct sub elements of an owner element. 
	 * E.g. in case of "Software" stereotype, sub stereotype is "Partition".
     * 
     * @param app
     * @param owner
     * @return List of IRPModelElements. Empty list in case of invalid parameter.
     */
	public static List<IRPModelElement> retrieveSubItems(IRPApplication app, IRPModelElement owner)
	{
		List<IRPModelElement> result = new LinkedList<IRPModelElement>();
		
		// The first matching branch wins if an owner carries several of these stereotypes. An
		// owner with none of them yields an empty list.
		if(CommonData.hasStereotypeWithName(owner, "Software"))
		{
			result = getSubElementsByStereotype(app, owner, "Package", "Partition");
		}
		else if(CommonData.hasStereotypeWithName(owner, "Partition"))
		{
			result = getSubElementsByStereotype(app, owner, "Package", "Cluster");
		}
		else if(CommonData.hasStereotypeWithName(owner, "Cluster"))
		{
			result = getSubElementsByStereotype(app, owner, "Class", "SwComponent");
		}
		else if(CommonData.hasStereotypeWithName(owner, "SwComponent"))
		{
			result = getSubElementsByStereotype(app, owner, "Class", "SubComponent");
		}
		
		return result;
	}
	
	public static void completeRelations(IRPDiagram diagram, IRPModelElement base, boolean rectiliniear_not_straight)
	{
		// Completes relations among everything already on the diagram, then restyles every edge,
		// including edges that existed before this call.
		diagram.completeRelations(diagram.getGraphicalElements(), 0);
		
		for(Iterator<?> it = diagram.getGraphicalElements().toList().iterator(); it.hasNext(); )
		{
			Object o = it.next();
			if(o instanceof IRPGraphEdge)
			{
				IRPGraphEdge ge = (IRPGraphEdge)(o);
				
				ge.setGraphicalProperty("LineStyle", rectiliniear_not_straight ? "Rectilinear" : "Straight");
			}
		}
	}
}

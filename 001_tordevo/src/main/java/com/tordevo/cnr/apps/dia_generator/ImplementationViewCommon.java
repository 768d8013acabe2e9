package com.tordevo.cnr.apps.dia_generator;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Creates Diagram of type "ImplementationView"
 *
 */
public class ImplementationViewCommon extends GenerateDiagram
{
	@Override
	public String getDiagramKind() {
		return "ImplementationView";
	}

	@Override
	public IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication app) throws DiagramGeneratorException 
	{
		IRPDiagram dia = createDiagram(location, item, "ObjectModelDiagram", "ImplementationView", props, true, app);
		
		int it_start_x = 60;
		int it_start_y = 60;
		int it_width = 300;
		int it_height = 400;
		int gap = 50;
		
		// The item box spans x 60..360 and y 60..460. Artifacts are placed in a column at x 510,
		// to its right.
		IRPGraphNode gn_item = dia.addNewNodeForElement(item, it_start_x, it_start_y, it_width, it_height);
		
		dia.addProperty("ObjectModelGe.SwComponent.Compartments", "MultiLine", "Description");		
		
		IRPCollection deps = item.getDependencies();
		Map<IRPModelElement, IRPDependency> deps_map = new HashMap<IRPModelElement, IRPDependency>();
		
		for(Iterator<?> it = deps.toList().iterator(); it.hasNext(); )
		{
			Object o = it.next();
			
			if(o instanceof IRPDependency)
			{
				IRPDependency d = (IRPDependency)(o);
				// Keyed by target element. If several dependencies point to the same element, the
				// last one wins.
				deps_map.put(d.getDependsOn(), d);
			}
		}

		int i = 0;
		
		List<IRPModelElement> artifacts = DiagramGeneratorUtils.getSubElementsByStereotype(app, item, "Class", "Artifact");
		
		for(IRPModelElement art : artifacts)
		{
			int art_height = 70;
			int art_x = 510;
			// Artifacts stack 75 apart (70 high plus a 5 gap), giving y = 60, 135, 210, and so on.
			int art_y = it_start_y + i * (art_height+5);
			IRPGraphNode gn_art = dia.addNewNodeForElement(art, art_x, art_y, 200, art_height);
			gn_art.setGraphicalProperty("ShowName", "Name_only");
			
			IRPDependency d = deps_map.get(art);
			
			// The edge leaves the item's right side at x 360. Start points spread over the item
			// height: with 4 artifacts, y = 60 + i*100 + 50 gives 110, 210, 310, 410. The division
			// runs only inside the loop, so the size is never zero here.
			dia.addNewEdgeForElement(d, gn_item, it_start_x + it_width, it_start_y + i * (it_height / artifacts.size()) + 50, gn_art, art_x, art_y + art_height / 2);
			++i;
		}
		
		return dia;
	}

}

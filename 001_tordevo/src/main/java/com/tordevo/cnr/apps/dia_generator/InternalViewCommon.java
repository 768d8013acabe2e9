package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.utils.common.CommonData;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;

import java.util.LinkedList;
import java.util.List;

/**
 * Creates diagrams of type "InternalView"
 *
 */
public class InternalViewCommon extends GenerateDiagram
{
    /**
     * Create diagram of type "InternalView"
     * 
     * @param sel
     * @param dia_loc
     * @param props
     * @return IRPDiagram created diagram
     */
	public static IRPDiagram createDiagramsForElement(IRPModelElement sel, IRPModelElement dia_loc, DiagramGeneratorProperties props, IRPApplication app)
	{
		IRPDiagram result = null;
		
		if(sel != null)
		{
			int start_x;
			int start_y;			
			int sub_size;
			int gap;
			
			List<IRPModelElement> subs = new LinkedList<IRPModelElement>();
			
			boolean sub_struct_view = false;
			
			subs = DiagramGeneratorUtils.retrieveSubItems(app, sel);
			
			boolean white_box = false;
			
			// Only clusters get the larger white-box spacing and the structure view.
			if(CommonData.hasStereotypeWithName(sel, "Cluster")) 
			{
				sub_struct_view = true;
				white_box = true;
			}

			int minimum_size;
			int sub_gap_y;
			
			if(white_box)
			{				
				start_x = 100;
				start_y = 50;
				sub_size = 130;
				gap = 45;
				minimum_size = 100;
				sub_gap_y = 50;
			}
			else 
			{
				start_x = 100;
				start_y = 50;
				sub_size = 90;
				gap = 15;
				minimum_size = 100;
				sub_gap_y = 50;
			}
			
			result = createDiagram(dia_loc, sel, subs, start_x, start_y, sub_size, gap, minimum_size, sub_gap_y, sub_struct_view, props, app);				
		}		
		
		return result;
	}
	
	private static IRPDiagram createDiagram(IRPModelElement diagram_location, IRPModelElement top_element, 
			List<IRPModelElement> sub_elements, int start_x, int start_y, int sub_size, int gap,
			int min_size, int sub_gap_y, boolean sub_struct_view, DiagramGeneratorProperties props, IRPApplication app)
	{		
		IRPDiagram dia = createDiagram(diagram_location, top_element, "ObjectModelDiagram", "InternalView", props, true, app);
		
		if(dia != null)
		{
			// Builds a near-square grid: columns = ceil(sqrt(n)) and rows = ceil(n / columns). For
			// n = 5 this gives 3 columns and 2 rows. For n = 0 both are 0.
			int columns = (int)(Math.ceil(Math.sqrt((double)(sub_elements.size()))));
			int rows = 0;
			
			if(columns != 0)
			{
				rows = sub_elements.size() / columns + 
					   ((sub_elements.size() % columns > 0) ? 1 : 0);
			}
			
			// With white-box values and n = 5, width = 45 + 3*(45+130) = 570 and height = 50 + 45
			// + 2*175 = 445. Both are then raised to at least min_size, which also sizes an empty
			// container.
			int top_width = (gap + (columns * (gap + sub_size)));
			int top_height = sub_gap_y + gap + (rows * (gap + sub_size));
			
			if(top_width < min_size)
			{
				top_width = min_size;
			}
		
			if(top_height < min_size)
			{
				top_height = min_size;
			}
		
			IRPGraphNode top_gn = dia.addNewNodeForElement(top_element, start_x, start_y, top_width, top_height);
			top_gn.setGraphicalProperty("StructureView", "True" );
			
			for(int r = 0; r < rows; ++r)
			{
				for(int c = 0; c < columns; ++c)
				{
					int idx = r * columns + c;

					// The last row may be partial, so placement stops once all elements are
					// placed.
					if(idx >= sub_elements.size())
					{
						break;
					}
					
					// Cell origin is the container origin plus gap, and sub_gap_y is added
					// vertically on top of that. Each step moves gap + sub_size.
					IRPGraphNode gn = dia.addNewNodeForElement(sub_elements.get(idx), 
							start_x + gap + c * (gap + sub_size), sub_gap_y + start_y + gap + r * (gap + sub_size), 
							sub_size, sub_size);
					
					// Read for every child. It defaults to false, so children are shown without
					// the structure view unless set.
					if(props.getPropertyBoolean(DiagramGeneratorProperties.SubStructuredView, false))
					{
						gn.setGraphicalProperty("StructureView", "True");
					}
					
					gn.setGraphicalProperty("ShowName", "Name_only");
				}
			}
		}

		return dia;
	}

	@Override
	public String getDiagramKind() {
		return "InternalView";
	}

	@Override
	public IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication app) throws DiagramGeneratorException 
	{
		return createDiagramsForElement(item, location, props, app);
	}
}

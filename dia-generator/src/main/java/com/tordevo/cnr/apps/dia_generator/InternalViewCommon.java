package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.uitls.EnvironmentCommon;
import com.tordevo.uitls.UtilitiesCommon;
import com.tordevo.utils.common.CommonData;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InternalViewCommon extends GenerateDiagram {  


	/**
	 * Static and shared by all instances; getCidlPath also overwrites it.
	 */
	private static String final_Path;
	/**
	 * Set only by KillHangingMksTask when the timeout kills si.exe. Nothing here sets it back to false,
	 * so once set, later diagrams skip the revision query.
	 */
	public static boolean failedToConnectMKS=false;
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
			int columns = (int)(Math.ceil(Math.sqrt(sub_elements.size())));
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
					
					// Children of a cluster get the structure view; other children only when
					// SubStructuredView is set.
					if(sub_struct_view || props.getPropertyBoolean(DiagramGeneratorProperties.SubStructuredView, false))
					{
						gn.setGraphicalProperty("StructureView", "True");
					}
					
					gn.setGraphicalProperty("ShowName", "Name_only");
				}
			}
		}

		return dia;
	}

	/**
	 * Creates a composite internal view diagram for a model element.
	 * @param sel - model element for which internal view diagram need to be created (can be class, component, composite etc)
	 * @param dia_loc - model element under which the diagram need to be created
	 * @param props - properties for creating the diagram (used color, composite only etc)
	 * @param app - the Rhapsody application
	 * @param cIDLPath - path of the cidl file, or empty to derive it from the unit file path
	 * @return diagram created
	 */
	public IRPDiagram createDiagramsForElement(IRPModelElement sel, IRPModelElement dia_loc, DiagramGeneratorProperties props, IRPApplication app,String cIDLPath)
	{		
		IRPDiagram result = null;

		if (sel != null)
		{
			// Collect the sub-items.
			List<IRPModelElement> subs = new LinkedList<IRPModelElement>();
			boolean sub_struct_view = false;

				subs = DiagramGeneratorUtils.retrieveSubItems(app, sel);

			boolean white_box = false;

			// if the sel is cluster then only by passing the boolean to true we can get white box view
			if (CommonData.hasStereotypeWithName(sel, "Cluster"))
			{
				// A Cluster stereotype selects both the structured sub-view and the larger
				// white-box layout.
				sub_struct_view = true;
				white_box = true;
			}

			// Some parameters for the layout.
			int start_x;
			int start_y;
			int sub_size;
			int gap;
			int minimum_size;

			// Extra vertical gap under the top node.
			int sub_gap_y;

			if (white_box)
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

			// Create the diagram itself.			
			result = createDiagram(dia_loc, sel, subs, start_x, start_y, sub_size, gap, minimum_size, sub_gap_y, sub_struct_view, props, app, cIDLPath);


		}
		return result;
	}


	/**
	 * Create the Diagram
	 * @param diagram_location
	 * @param top_element
	 * @param sub_elements
	 * @param start_x
	 * @param start_y
	 * @param sub_size
	 * @param gap
	 * @param min_size
	 * @param sub_gap_y
	 * @param sub_struct_view
	 * @param props
	 * @param app
	 * @param cIDLPath
	 * @return the created diagram, or null
	 */
	private IRPDiagram createDiagram(IRPModelElement diagram_location, IRPModelElement top_element, List<IRPModelElement> sub_elements, int start_x, int start_y, int sub_size, int gap, int min_size, int sub_gap_y, boolean sub_struct_view, DiagramGeneratorProperties props, IRPApplication app,String cIDLPath)
	{
		IRPDiagram dia = createDiagram(diagram_location, top_element, "ObjectModelDiagram", "InternalView", props, true, app);
		if (dia != null)
		{
			// Determine grid size.
			int columns = (int)Math.ceil(Math.sqrt(sub_elements.size()));
			int rows = 0;
			if (columns != 0)
				rows = (sub_elements.size() / columns) + ((sub_elements.size() % columns > 0) ? 1 : 0 );

			// Assemble the items, cluster the sub-elements along top and make a rectangle.
			int top_width = gap + (columns * (gap + sub_size)); 
			// With the plain layout, 3 columns and 2 rows give a width of 15 + 3*(15+90) = 330 and
			// a height of 50 + 15 + 2*(15+90) = 275.
			int top_height = sub_gap_y + (gap + (rows * (gap + sub_size)));

			// Make it at least some minimum size.
			if (top_width < min_size)
				top_width = min_size;

			if (top_height < min_size)
				top_height = min_size;

			IRPGraphNode top_gn = dia.addNewNodeForElement(top_element, start_x, start_y, top_width, top_height);

			// Turn the structured view on.
			top_gn.setGraphicalProperty("StructureView", "True");

			// Create the sub-elements.
			for (int r = 0; r < rows; r++)
			{
				for (int c = 0; c < columns; c++)
				{
					// Cells are filled row by row. The last row may be partial, so the loop breaks
					// once the index passes the end of the list.
					int idx = (r * columns) + c;

					if (idx < sub_elements.size())
					{
						// Sub-nodes sit inside the top node, offset by one gap and pushed down by
						// sub_gap_y.
						IRPGraphNode gn = dia.addNewNodeForElement(sub_elements.get(idx), start_x + gap + (c * (gap + sub_size)), sub_gap_y + start_y + gap + (r * (gap + sub_size)), sub_size, sub_size);
						if (sub_struct_view || props.getPropertyBoolean("SubStructuredView", false))
							gn.setGraphicalProperty("StructureView", "True");

						// Set to only show the names.
						gn.setGraphicalProperty("ShowName", "Name_only");
					}
					else
						break;
				}
			}
			if(dia!=null){
				// Comps holds the item name; ExportRM marks the diagram for export.
				IRPTag compstag = (IRPTag) dia.addNewAggr("Tag", "Comps");
				compstag.setValue(top_element.getName());
				IRPTag exprtRmtag = (IRPTag) dia.addNewAggr("Tag", "ExportRM");
				exprtRmtag.setValue("Yes");
				app.writeToOutputWindow("Log", "\nTags are added to "+dia.getName()+"\n");
			}

			// Add a note with the cidl file name and its MKS revision.
			IRPGraphNode note = dia.addNewNodeByType("Note", start_x + top_width + 50, start_y, 200, 70);

			// Set text to be name and revision.
			StringBuilder sb = new StringBuilder();

			sb.append("Name : " + top_element.getName()+".cidl\n\n");

			String path = CommonData.getUnitRpyPath(top_element);
			System.out.println(System.getenv());
			path = UtilitiesCommon.resolveEnvironmentVariables(path, null);

			// The item must be an IRPUnit or this cast fails.
			String file_path = EnvironmentCommon.getCidlFilepath((IRPUnit)top_element);

			// cIDLPath must not be null; an empty value means the path is derived from the unit
			// file.
			if(cIDLPath.isEmpty()){

				final_Path = getCidlPath(file_path, top_element);
			}else{	
				final_Path=cIDLPath;
			}

			//Connect to MKS tool 

			if(!final_Path.isEmpty()){
				if(!failedToConnectMKS){
					getMKSRevision(final_Path, sb);	
				}
			}
			// The note text is set after the query, so it holds the revision only when one was
			// found.
			note.setGraphicalProperty("Text", sb.toString());


			if(failedToConnectMKS){
				app.writeToOutputWindow("Log", "\nCould not Fetch the MKS REvision for the file :" + file_path);
			}
		}
		return dia;
	}

	private void getMKSRevision(String final_Path,StringBuilder sb) {
		String[] cmd = withMksPassword("si", "memberinfo", "--hostname=integrity-a.example", "--port=7001", "--user=svc_user", final_Path);
		Runtime runtime = Runtime.getRuntime();
		try {
			// Errors share the output pipe, which is read before waiting, so a full pipe can't stall si.
			Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			//Added to avoid hanging
			Timer tmr=detectHangingAndKillMks(50);
			BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line=stdout.readLine()) != null) {
				if(line.startsWith("Member Revision")){
					sb.append(line);
					System.out.println(line);
				}
			}
			stdout.close();
			process.waitFor();
			tmr.purge();tmr.cancel();
			
			// Fall back to the second server when the first gave no revision.
			if(!sb.toString().contains("Revision")){
				String[] cmdmks3 = withMksPassword("si", "memberinfo", "--hostname=integrity-b.example", "--port=7001", "--user=svc_user", final_Path);
				Process processmks3 = new ProcessBuilder(cmdmks3).redirectErrorStream(true).start();
				Timer tmr_mks3=detectHangingAndKillMks(50);
				BufferedReader stdoutmks3 = new BufferedReader(new InputStreamReader(processmks3.getInputStream()));
				String line_mks3;
				while ((line_mks3=stdoutmks3.readLine()) != null) {
					if(line_mks3.startsWith("Member Revision")){
						sb.append(line_mks3);
						System.out.println(line_mks3);
						// Only the first revision line is taken here, while the first server
						// appends every matching line.
						break;
					}
				}
				stdoutmks3.close();
				processmks3.waitFor();
				tmr_mks3.purge();tmr_mks3.cancel();
			}
					
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}finally{
			// Both servers are disconnected every time, even when only one was queried or the
			// query failed.
			String[] cmdDisConnectMKS1=new String[] { "cmd.exe", "/c","si disconnect --hostname=integrity-a.example --port=7001 --user=svc_user --forceconfirm=yes"};
			String[] cmdDisConnectMKS3=new String[] { "cmd.exe", "/c","si disconnect --hostname=integrity-b.example --port=7001 --user=svc_user --forceconfirm=yes"};
			try {
				Process processDisConnectMKS1 = runtime.exec(cmdDisConnectMKS1);
				processDisConnectMKS1.waitFor();
				Process processDisConnectMKS3 = runtime.exec(cmdDisConnectMKS3);
				processDisConnectMKS3.waitFor();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	public static String getCidlPath(String file_path, IRPModelElement sel) {
		String[] filePath = file_path.split("\\\\Architecture");
		String src_filePath = filePath[0] + File.separator +"Construction\\Src";
		String doc_filePath = filePath[1];
		String[] cluster_Path = doc_filePath.split("Doc");
		String cluster_filePath = cluster_Path[1];
		String temp = cluster_filePath.substring(0, cluster_filePath.lastIndexOf("\\"));
		final_Path = src_filePath + temp + File.separator + sel.getName() + ".cidl";
		return final_Path;
	}

	@Override
	public String getDiagramKind() {
		return "InternalView";
	}

	@Override
	public IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication app,String cIDLPath)
			throws DiagramGeneratorException {
		String name  = props.getProperty("DiagramNamePrefix") + item.getName() + props.getProperty("DiagramNamePostfix");
		// If a diagram with this name already exists and recreation is declined, nothing is
		// created and null is returned.
		IRPModelElement rpyDiaObj  = location.findNestedElement(name, "ObjectModelDiagram");  
		if(rpyDiaObj!=null){
			boolean recreateDiagramFlag=UtilitiesCommon.recreateInternalViewDiagram(item, app, rpyDiaObj);
			if(!recreateDiagramFlag)
			{		
				return null;
			}
		}
		return createDiagramsForElement(item, location, props, app, cIDLPath);
	}   

	@Override
	public IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication app) throws DiagramGeneratorException 
	{
		return createDiagramsForElement(item, location, props, app);
	}
	
	
	
	private Timer detectHangingAndKillMks(int seconds){
		Timer timer = new Timer();		
		 timer.schedule(new KillHangingMksTask(), seconds*1000);
		 return timer;
		}
	
	// Kills any si.exe process still running when the timeout expires.
	class KillHangingMksTask extends TimerTask {
		@Override
		public void run() {
		    String line="";
		    BufferedReader input=null;

			try {
			 // Every si.exe on the machine is killed, not only the one started here. The WMIC
			 // header line does not start with "si".
			 Process p = Runtime.getRuntime().exec("WMIC Process where (caption='si.exe') get Commandline");
			  input =    new BufferedReader(new InputStreamReader(p.getInputStream()));
			       
			    	while ((line = input.readLine()) != null) {
			    	    if(line.startsWith("si")){
			    	    	System.out.println("kill process");
			    	    	failedToConnectMKS=true;
			    	    	 Runtime.getRuntime().exec("taskkill /F /IM si.exe");
			    	    	}
			    	}
			} catch (Exception err) {
			   err.printStackTrace();
			   
			}finally{
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		}
		
}

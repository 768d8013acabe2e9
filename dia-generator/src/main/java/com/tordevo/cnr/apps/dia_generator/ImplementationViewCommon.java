/*
 * Draws an implementation-view object model diagram for an item: the item as a large node on the
 * left, each sub-element with stereotype Artifact stacked on the right, and an edge for every
 * dependency the item has on one of those artifacts. The variant taking cidlPath also skips an
 * existing diagram unless asked to recreate it, adds two tags, and adds a note holding the item's
 * .cidl name and a Member Revision line read from the si command line against two servers. Calls
 * share the fields note, line and final_Path, and the static failedToConnectMKS flag, which a
 * watchdog timer sets when si hangs.
 */
package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.uitls.EnvironmentCommon;
import com.tordevo.uitls.UtilitiesCommon;
import com.tordevo.utils.common.CommonData;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphNode;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ImplementationViewCommon extends GenerateDiagram
{

	@Override
	public String getDiagramKind()
	{
		// Also printed in the finish message of the cidlPath variant.
		return "ImplementationView";
	}

	/**
	 * Replaced on each cidlPath run, so it holds the note of the last diagram built.
	 */
	public IRPGraphNode note;
	/**
	 * Read buffer for the si output loops in getMKSRevision and nothing else.
	 */
	public String line = null;
	/**
	 * Set by getCidlPath, which both assigns and returns it, or copied from a non-empty cidlPath.
	 */
	public String final_Path;

	/**
	 * Static, so one timeout affects every instance: nothing in this class resets it, and every
	 * later cidlPath run skips the revision query and logs the failure.
	 */
	public static boolean failedToConnectMKS = false;

	@Override
	public IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication app) throws DiagramGeneratorException 
	{
		// With overwrite true, createDiagram first deletes any same-named diagram, so this variant
		// always redraws.
		IRPDiagram dia = createDiagram(location, item, "ObjectModelDiagram", "ImplementationView", props, true, app);
		if(dia == null)
		{
			return dia;
		}
		
		// Item node spans x 60 to 360 and y 60 to 460, and edges leave from its right side at x
		// 360.
		int it_start_x = 60;
		int it_start_y = 60;
		int it_width = 300;
		int it_height = 400;
		
		IRPGraphNode gn_item = dia.addNewNodeForElement(item, it_start_x, it_start_y, it_width, it_height);
		
		dia.addProperty("ObjectModelGe.SwComponent.Compartments", "MultiLine", "Description");		
		
		// Keyed by target element, so if the item depends on one element twice, the later
		// dependency in the list replaces the earlier one.
		IRPCollection deps = item.getDependencies();
		Map<IRPModelElement, IRPDependency> deps_map = new HashMap<IRPModelElement, IRPDependency>();
		
		for(Iterator<?> it = deps.toList().iterator(); it.hasNext(); )
		{
			Object o = it.next();
			
			if(o instanceof IRPDependency)
			{
				IRPDependency d = (IRPDependency)(o);
				deps_map.put(d.getDependsOn(), d);
			}
		}

		int i = 0;
		
		// An empty list skips the loop and leaves only the item node.
		List<IRPModelElement> artifacts = DiagramGeneratorUtils.getSubElementsByStereotype(app, item, "Class", "Artifact");
		
		for(IRPModelElement art : artifacts)
		{
			int art_height = 70;
			int art_x = 510;
			// Rows sit 75 apart (70 high plus a 5 gap): i=0 gives y 60, i=1 gives 135, i=2 gives
			// 210.
			int art_y = it_start_y + i * (art_height+5);
			IRPGraphNode gn_art = dia.addNewNodeForElement(art, art_x, art_y, 200, art_height);
			gn_art.setGraphicalProperty("ShowName", "Name_only");
			
			IRPDependency d = deps_map.get(art);
			
			// The edge leaves the item's right side at x 360. Start points spread over the item
			// height: with 4 artifacts, y = 60 + i*100 + 50 gives 110, 210, 310, 410. The division
			// runs only inside the loop, so the size is never zero here. An artifact the item
			// doesn't depend on gets no edge.
			if(d != null)
			{
				dia.addNewEdgeForElement(d, gn_item, it_start_x + it_width, it_start_y + i * (it_height / artifacts.size()) + 50, gn_art, art_x, art_y + art_height / 2);
			}
			++i;
		}
		
		return dia;
	}

	@Override
	public IRPDiagram generatorAlgorithm(IRPModelElement item, IRPModelElement location, DiagramGeneratorProperties props, IRPApplication rpy_app, String cidlPath) throws DiagramGeneratorException
	{
		// check if the diagram already exists
		String name = props.getProperty("DiagramNamePrefix") + item.getName() + props.getProperty("DiagramNamePostfix");
		// Looks up the same name that createDiagram composes from the prefix, item name and
		// postfix.
		IRPModelElement rpyDiaObj = location.findNestedElement(name, "ObjectModelDiagram");
		if (null != rpyDiaObj)
		{
			// diagram already exists, check if it should be re-generated
			boolean recreateDiagramFlag = UtilitiesCommon.recreateImplDiagram(item, rpy_app, rpyDiaObj);
			// Returning null makes the base generateDiagram skip relation completion and opening.
			if (!recreateDiagramFlag)
			{
				// re-generate diagram is not requested, return
				return null;
			}
		}
		// overwrite current diagram with the new one

		IRPDiagram dia = createDiagram(location, item, "ObjectModelDiagram", "ImplementationView", props, true, rpy_app);
		if (dia == null)
		{
			// Logged here because the base cidlPath overload does not log a null diagram.
			writeToLog("Diagram " + item.getName() + " could not be created\n", rpy_app);
			return dia;
		}

		int it_start_x = 60; // defines the start position for the item node
		int it_start_y = 60;
		int it_width = 300; // Defines the width for the nodes
		int it_height = 400; // Defines the height

		// Only used to place the note beside the item when there are no artifacts: x = 60 + 300 +
		// 50 = 410.
		int gap = 50; // gap between items

		int art_x = 500;
		int art_y = it_start_y;

		IRPGraphNode gn_item = dia.addNewNodeForElement(item, it_start_x, it_start_y, it_width, it_height);

		// Get all dependencies
		IRPCollection deps = item.getDependencies();
		Map<IRPModelElement, IRPDependency> deps_map = new HashMap<IRPModelElement, IRPDependency>();

		// Collect dependencies in a map
		for (Iterator<?> iterator = deps.toList().iterator(); iterator.hasNext();)
		{
			Object o = iterator.next();

			if (o instanceof IRPDependency)
			{
				IRPDependency d = (IRPDependency) o;

				deps_map.put(d.getDependsOn(), d);
			}
		}

		int i = 0;

		List<IRPModelElement> artifacts = DiagramGeneratorUtils.getSubElementsByStereotype(rpy_app, item, "Class", "Artifact");
		for (IRPModelElement art : artifacts)
		{
			// Rows are 75 apart: i=0 gives y=60, i=1 gives 135. Each artifact has a row of its own.
			art_y = it_start_y + i * 75;

			IRPGraphNode gn_art = dia.addNewNodeForElement(art, art_x, art_y, 200, 70);
			gn_art.setGraphicalProperty("ShowName", "Name_only");

			IRPDependency d = deps_map.get(art);
			if (null != d)
			{
				// Division happens before the multiplication: with 3 artifacts 400/3 is 133, so
				// i=2 starts at y 60 + 266 + 50 = 376. The end point is 10 into the 200-wide node
				// and halfway down its 70-pixel height.
				dia.addNewEdgeForElement(d, gn_item, it_start_x + it_width, it_start_y + (it_height / artifacts.size() * i) + 50, gn_art, art_x + 10,
						art_y + 35);
			}
			i++;
		}

		// adding Tags

		if (dia != null)
		{
			// Tag Comps carries the item name and ExportRM is fixed to Yes.
			IRPTag compstag = (IRPTag) dia.addNewAggr("Tag", "Comps");
			compstag.setValue(item.getName());
			IRPTag exprtRmtag = (IRPTag) dia.addNewAggr("Tag", "ExportRM");
			exprtRmtag.setValue("Yes");

		}

		rpy_app.writeToOutputWindow("Log", "\nTags are added to " + dia.getName() + "\n");

		if (!artifacts.isEmpty())
		{
			// x 750 clears the artifact column, which spans x 500 to 700.
			note = dia.addNewNodeByType("Note", 750, it_start_y, 200, 70);
		}
		else
		{
			note = dia.addNewNodeByType("Note", it_start_x + it_width + gap, it_start_y, 200, 70);
		}

		/**********************************************************************************************************************
		 ********************************************** Get MKS Revision *************************************************************************/
		StringBuilder sb = new StringBuilder();
		// The note text starts with the item name plus ".cidl" and a blank line, and any
		// revision line is appended after it.
		sb.append("Name : " + item.getName() + ".cidl" + "\n\n");

		String path = CommonData.getUnitRpyPath(item);
		System.out.println(System.getenv());
		path = UtilitiesCommon.resolveEnvironmentVariables(path, null);		
		// The cast requires item to be an IRPUnit, otherwise a ClassCastException ends the run.
		String file_path=EnvironmentCommon.getCidlFilepath((IRPUnit) item);
		IRPModelElement parent = item.getOwner();
		String p_metaclass = parent.getUserDefinedMetaClass();
		// generateAllDiagrams passes an empty string, so batch runs always derive the path; a null
		// cidlPath would throw here.
		if (cidlPath.isEmpty())
		{
			final_Path = getCidlPath(file_path, item);
		}
		else
		{
			final_Path = cidlPath;
		}
		// The revision is queried only with a path and while no earlier query has timed out.
		if (!final_Path.isEmpty())
		{
			if (!failedToConnectMKS)
			{
				getMKSRevision(final_Path, sb);
			}
		}
		// Set after the query so the revision line, if any, follows the name line.
		note.setGraphicalProperty("Text", sb.toString());
		rpy_app.writeToOutputWindow("Log", "\nDiagram Generator (" + getDiagramKind() + ") :" + "finished." + "\n");

		if (failedToConnectMKS)
		{
			rpy_app.writeToOutputWindow("Log", "\nCould not Fetch the MKS Revision for the file :"+file_path);
		}
		return dia;
	}

	/**
	 * Appends every Member Revision line from the first server to sb. If sb then lacks Revision,
	 * it asks the second server and keeps only its first match. Both servers are disconnected in
	 * all cases.
	 */
	private void getMKSRevision(String final_Path, StringBuilder sb)
	{
		// withMksPassword may insert a password option just before the member path.
		String cmd[] = withMksPassword("si", "memberinfo", "--hostname=scm1.example", "--port=7001", "--user=builduser", final_Path);
		Runtime runtime = Runtime.getRuntime();
		Process process;
		Process processDisConnectMKS1;
		Process processDisConnectMKS3;

		try
		{

			// Each query runs under a 50-second watchdog. Errors share the output pipe, which is read
			// before waitFor, so a full pipe can't stall si; both end when si exits or is killed.
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			// The watchdog runs from process start; a hang of 50 s triggers the kill task, which
			// ends the read loop at end of stream.
			Timer tmr = detectHangingAndKillMks(50);
			BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = stdout.readLine()) != null)
			{
				if (line.startsWith("Member Revision"))
				{
					sb.append(line);
					System.out.println(line);
				}
			}
			stdout.close();
			process.waitFor();
			// Cancelling stops the pending kill task once si has returned in time.
			tmr.purge();
			tmr.cancel();

			// fall back to the second server if the first one delivered no revision
			if (!sb.toString().contains("Revision"))
			{
				String cmd_mks3[] = withMksPassword("si", "memberinfo", "--hostname=scm3.example", "--port=7001", "--user=builduser", final_Path);
				Process process_mks3 = new ProcessBuilder(cmd_mks3).redirectErrorStream(true).start();
				Timer tmr_mks3 = detectHangingAndKillMks(50);
				BufferedReader stdoutmks3 = new BufferedReader(new InputStreamReader(process_mks3.getInputStream()));
				while ((line = stdoutmks3.readLine()) != null)
				{
					if (line.startsWith("Member Revision"))
					{
						sb.append(line);
						System.out.println(line);
						break;
					}
				}
				stdoutmks3.close();
				process_mks3.waitFor();
				tmr_mks3.purge();
				tmr_mks3.cancel();
			}

		}
		catch (IOException | InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Each disconnect runs as one command string through cmd.exe, for both servers even
			// when only the first was queried, and the calls wait for each in turn.
			String cmdDisConnectMKS1[] = { "cmd.exe", "/c", "si disconnect --hostname=scm1.example --port=7001 --user=builduser --forceconfirm=yes" };
			String cmdDisConnectMKS3[] = { "cmd.exe", "/c", "si disconnect --hostname=scm3.example --port=7001 --user=builduser --forceconfirm=yes" };
			try
			{
				processDisConnectMKS1 = runtime.exec(cmdDisConnectMKS1);
				processDisConnectMKS1.waitFor();
				processDisConnectMKS3 = runtime.exec(cmdDisConnectMKS3);
				processDisConnectMKS3.waitFor();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example: file_path D:\proj\Architecture\Doc\Sys\Cl\Comp with owner Cl a Cluster and item
	 * Comp gives D:\proj\Construction\Src\Sys\Cl\Cl_generic\Comp\Comp.cidl. For another owner, the
	 * grandparent name takes the place of Cl and the owner name takes the folder before the file.
	 * The input must contain \Architecture and then Doc, or indexing the split arrays throws.
	 */
	private String getCidlPath(String file_path, IRPModelElement sel)
	{
		System.out.println("before split"+file_path);
		String filePath[] = file_path.split("\\\\Architecture");
		System.out.println("after split "+filePath);
		// File.separator is a backslash on Windows, where the rest of this path already uses
		// backslashes.
		String src_filePath = filePath[0] + File.separator + "Construction\\Src";
		String doc_filePath = filePath[1];
		String cluster_Path[] = doc_filePath.split("Doc");
		String cluster_filePath = cluster_Path[1];
		IRPModelElement parent = sel.getOwner();
		String p_metaclass = parent.getUserDefinedMetaClass();
		if (!(p_metaclass.equalsIgnoreCase("Cluster")))
		{
			IRPModelElement ele = sel.getOwner();
			String parent_p = ele.getOwner().getName();
			// The name is used as a regular expression, and the part before its first match
			// becomes the folder prefix.
			String[] cidl_filePath = cluster_filePath.split(parent_p);
			final_Path = src_filePath + cidl_filePath[0] + parent_p + "\\" + parent_p + "_generic\\" + sel.getOwner().getName() + "\\" + sel.getName() + ".cidl";
		}
		else
		{
			String parent_p = sel.getOwner().getName();
			String[] cidl_filePath = cluster_filePath.split(parent_p);
			final_Path = src_filePath + cidl_filePath[0] + parent_p + "\\" + parent_p + "_generic\\" + sel.getName() + "\\" + sel.getName() + ".cidl";
		}
		System.out.println("final path "+final_Path);
		return final_Path;
	}

	private Timer detectHangingAndKillMks(int seconds)
	{
		Timer tmr = new Timer();
		// One-shot task: 50 seconds becomes a 50,000 ms delay.
		tmr.schedule(new KillHangingMksTask(), seconds * 1000);
		return tmr;

	}

	/**
	 * Lists the command lines of si.exe processes through WMIC. Any output line starting with si
	 * sets the failure flag and force-kills every si.exe by image name, not only the one started
	 * here.
	 */
	class KillHangingMksTask extends TimerTask
	{
		@Override
		public void run()
		{
			String line = "";
			Process p;
			BufferedReader input = null;

			try
			{
				p = Runtime.getRuntime().exec("WMIC Process where (caption='si.exe') get Commandline");
				input = new BufferedReader(new InputStreamReader(p.getInputStream()));

				while ((line = input.readLine()) != null)
				{
					if (line.startsWith("si"))
					{
						System.out.println("kill process");
						failedToConnectMKS = true;
						Runtime.getRuntime().exec("taskkill /F /IM si.exe");
					}
				}
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			finally
			{
				// Closes the WMIC reader whether or not the listing failed.
				try
				{
					if (input != null)
					{
						input.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

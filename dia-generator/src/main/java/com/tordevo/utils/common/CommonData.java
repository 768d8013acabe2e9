package com.tordevo.utils.common;

import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPGraphElement;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPort;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPUnit;
import com.telelogic.rhapsody.core.RhapsodyRuntimeException;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper functions shared by the tools that read and change Rhapsody models through the Rhapsody
 * API.
 */
public class CommonData {

	private static final int TryCountForNewAggr = 10000;
	public static final String CidlExtension = ".cidl";
	/**
	 * this enum is used to define directions of SW components and ports.
	 */
	public static enum Direction {In, Out, Bidirectional};
	
	/**
	 * logs a message to the Rhapsody output window.
	 * @param app valid 'IRPAplication' instance
	 * @param msg non-null message string to be written to the Rhapsody output window.
	 */
	public static void logln( IRPApplication app, String msg ) {
		
		log(app, msg+"\n");
	}
	
	/**
	 * logs a message to the Rhapsody output window.
	 * @param app valid 'IRPAplication' instance
	 * @param msg non-null message string to be written to the Rhapsody output window.
	 */
	public static void log( IRPApplication app, String msg ) {
		
		// A null application or message is dropped without any output.
		if (app != null && msg != null) {
			// Text goes to the "Log" tab of the output window.
			app.writeToOutputWindow("Log",msg);
		}
	}
	
	/**
	 * loads the save unit of a model element if that save unit is a stub.
	 * @param me Non-null reference to a model element 
	 * @param recursive pass 'true' if you want to also load all sub-units
	 * @param reload if the saveunit is already loaded, then this parameter controls
	 *        wether the unit is first unloaded and than reloaded. If this parameter
	 *        is false and the unit is loaded, the unit is not unloaded and the current
	 *        reference to the saveunit will be returned.
	 * @return a reference to a model element. This might either be the same reference
	 * as passed in 'me' or the reference to a loaded save unit.
	 */
	public static IRPModelElement loadUnit(IRPModelElement me, boolean recursive,boolean reload) {

		IRPModelElement result = me;
		if (me != null) {
			IRPUnit save_unit = me.getSaveUnit();
			// A stub is always loaded, whatever 'reload' says; 'reload' only affects a unit that
			// is already loaded.
			if (save_unit.getIsStub() >= 1) {
				result = save_unit.load(recursive ? 1 : 0);
			} else if ( reload ) {
				// The unit is unloaded first so that load reads it again from disk.
				save_unit.unload();
				result = save_unit.load(recursive ? 1 : 0);
			}
		}
		
		return result;
	}
	
	/**
	 * checks wether the given IRPModelElement is a reference unit
	 * @param me Non-null IRPModelElement
	 * @return 'true' if the element is a reference unit, 'false' if it is not or something went wrong
	 */
	public static boolean isRefUnit(IRPModelElement me) {
		boolean result = false;
		
		if (me instanceof IRPUnit) {
			IRPUnit un = (IRPUnit)me;
			// Both flags must be set: a reference unit that is not saved separately gives false.
			result = un.isReferenceUnit() >= 1 && un.isSeparateSaveUnit() >= 1;
		}
		
		return result;
	}
	
	/**
	 * This function calculates and returns the name of the Rpy file which represents the unit.
	 * 
	 * 
	 * @param me Non-null RP unit element
	 * @return A string which is the path of the rpy file.
	 *                 Returns an empty string if the input  is not a unit. 


	 * 
	 */
	public static String getUnitRpyPath(IRPModelElement me) {
		String path = "";
		if (me instanceof IRPUnit) {
			IRPUnit unit = (IRPUnit) me;
			path = unit.getCurrentDirectory();
			// The directory is cut at its last underscore and ".rpy" is appended, e.g.
			// "D:/m/Pkg_rpy" becomes "D:/m/Pkg.rpy".
			int idx = path.lastIndexOf("_");
			path = path.substring(0, idx) + ".rpy";
		}

		return path;
	}

	/**
	 * This function returns the current directory of the unit.
	 *                                               
	 * @param me Non-null RP unit element
	 * @return A string which is the current directory of the unit.
	 *                 Returns an empty string if the input  is not a unit. 
	 * 
	 */
	public static String getUnitCurrentDirectoryPath(IRPModelElement me) {

		String path = "";
		if (me instanceof IRPUnit) {
			IRPUnit unit = (IRPUnit) me;
			path = unit.getCurrentDirectory();
		}

		return path;
	}	

	 /**
	  * 
	  * This function resolves a GUID path which is composed of a full name and a
	  * GUID appended in square brackets.
	  * 
	  * @param prj Non-null RP project reference
	  * @param guid_text Path string with full name of the model element and the element's guid
	  * @return Non-null RP element or null if errors occurred
	  * 
	  */
	 public static IRPModelElement getElementByGuidPath(IRPProject prj,String guid_text) {
		IRPModelElement result = null;
		
		if (prj != null && guid_text != null) {
			// The GUID is the text between the first '[' and the last ']', as written by
			// getGuidPath.
			int idx_s = guid_text.indexOf('[');
			int idx_e = guid_text.lastIndexOf(']');
			if (idx_s > -1 && idx_e > -1) {
				String guid = guid_text.substring(idx_s+1, idx_e);
				try {
				// The "GUID " prefix that getGuidPath removed is added back before the lookup; a
				// failed lookup gives null instead of an exception.
				result = prj.findElementByGUID(undoSmallGuid(guid));
				} catch( RhapsodyRuntimeException rre) {
					result = null;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * converts a RPY GUID into a diagram GUID
	 * @param guid RPY GUID
	 * @return Diagram GUID
	 */
	public static String doSmallGuid(String guid) {
		// Removes the five characters of the "GUID " prefix, e.g. "GUID 1a2b" becomes "1a2b";
		// undoSmallGuid adds them back.
		return guid.substring(5);
	}

	/**
	 * converts a diagram GUID into a RPY GUID
	 * @param guid diagram guid
	 * @return RPY GUID
	 */
	public static String undoSmallGuid(String guid) {
		return "GUID "+guid;
	}
	
	 /**
	  * 
	  * This function composes a unique GUID path consisting of the element's full name
	  * and the element's guid.
	  * 
	  * @param me Non-null RP element
	  * @return String with full name and GUID if successful, null if errors occurred
	  * 
	  */
	 public static String getGuidPath(IRPModelElement me) {
		 
		 String result = null;
		 
		 if (me != null) {
			 String[] path = getPathElements(me);
			 // Names are joined root first with "/", e.g. "Project/Pkg/Block [1a2b]".
			 StringBuilder sb = new StringBuilder();
			 boolean first = true;
			 for( String pe : path) {
				 if (first == false) {
					 sb.append("/");
				 } else {
					 first = false;
				 }
			 
				 sb.append(pe);
			 }
			 
			 result = sb.toString()+" ["+doSmallGuid(me.getGUID())+"]";
			 
			 return result;
		 } 
		 
		 return result;
	 }
	 
	 /**
	  * 
	  * This function calculates and returns a list of all 'names' from the 
	  * root element up to the input element. The list of strings
	  * can be used to compose a path representing the element owner hierarchy.
	  * 
	  * @param me Non-null RP element
	  * @return Array of strings representing parent names
	  * 
	  */	 
	 public static String[] getPathElements(IRPModelElement me) {

		 List<String> elements = new LinkedList<String>();
		 String[] result = null;
		 
		 IRPModelElement current = me;
		 
		 // Names are collected from the element up through its owners to the root, so the list is
		 // leaf first.
		 while( current != null) {
			 elements.add(current.getName());
			 current = current.getOwner();
		 }
		 
		 result = new String[elements.size()];
		 
		 // The array is filled from the end so the root lands at index 0, e.g. Block in Pkg in
		 // Project gives ["Project", "Pkg", "Block"].
		 int i = elements.size()-1;
		 for( String elem : elements ) {
			 result[i] = elem;
			 i--;
		 }
		 
		 return result;
	 }

	/**
	 * checks wether the given model element is an {@link IRPUnit}.
	 * @param me a Non-null model element
	 * @return true if {@code me} has a physical storage on disk
	 */
		public static boolean isUnit(IRPModelElement me) {
		boolean result = false;
		
		if (me instanceof IRPUnit) {
			IRPUnit un = (IRPUnit)me;
			result = un.isSeparateSaveUnit() >= 1;
		}
		
		return result;
	 }
	
	/**
	 * checks wether a given element has a stereotype with a specific name.
	 * @param me a possibly null model element to be queried
	 * @param stereotype_name the case-sensitive name of the stereotype to be looked 
	 *         for.
	 * @return true if the element has a stereotype with the given name.
	 */
	public static boolean hasStereotypeWithName(IRPModelElement me,String stereotype_name) {
		boolean result = false;
		// An empty stereotype name always gives false.
		if (me != null && stereotype_name.isEmpty() == false) {
			IRPCollection co = me.getStereotypes();
			for( Object o : co.toList() ) {
				if (o instanceof IRPStereotype) {
					IRPStereotype st = (IRPStereotype)o;
					if (st.getName().equals(stereotype_name)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * checks wether a given element has a stereotype with a specific name.
	 * @param me a possibly null model element to be queried
	 * @param stereotype_names the case-sensitive names of the stereotypes one of which 
	 *                         can match to return a result
	 * @return true if the element has a stereotype with the given name.*/
	public static boolean hasStereotypeWithName(IRPModelElement me,String[] stereotype_names) {
		boolean result = false;
		if (me != null && stereotype_names != null) {
			IRPCollection co = me.getStereotypes();
			for( Object o : co.toList() ) {
				if (o instanceof IRPStereotype) {
					IRPStereotype st = (IRPStereotype)o;
					String name = st.getName();
					// The break leaves only this inner loop; the result stays true while the other
					// stereotypes are still checked.
					for( String stereotype_name : stereotype_names) {
 						if (name.equals(stereotype_name)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * reads the graphical x,y Position of a graphical element.
	 * @param ge a valid, non-null graphical model element
	 * @return a valid point instance. The coordinates are negative values (-1,-1) if an error occurred
	 */
	public static Point getGraphicalPosition( IRPGraphElement ge ) {
		
		Point result = new Point(-1,-1);
		
		if (ge != null) {
			// get the graphical property "Position" which is a string like "<pos_x>,<pos_y>"
	       	String pos = ge.getGraphicalProperty("Position").getValue();
	       	
	       	if (pos != null) {
	       		// split into components
	       		String[] pos_tok = pos.split(",");
	       		// Only the first two tokens are read, and any further tokens are ignored.
	       		if (pos_tok.length >= 2) {
	       			try {
	       				// If x parses but y does not, x keeps its value and y stays -1.
	       				result.x = Integer.parseInt(pos_tok[0]);
	       				result.y = Integer.parseInt(pos_tok[1]);
	       			} catch (Exception exc) {
	       				// ignore
	       			}
	       			
	       		}
	       	}
		}
		return result;
	}


	/**
	 * determines the direction of a port from the "direction" tags of the attributes
	 * and the argument directions of the operations of its contract.
	 * @param p Non-null port
	 * @return the (possibly reversed) direction, or "InOut" if differing directions were found
	 */
	public static String getdirection(IRPPort p) {
		String direction = "";
		 String lastdirection = null ;
		 IRPCollection coll = null;
		 // The port's contract holds the attributes and operations that decide the direction.
		 IRPClassifier cls=	p.getContract(); 
		 if(cls != null){
			  coll = cls.getAttributes();
		 }
		 else{
			// Without a contract there is nothing to check, and no direction is found.
			System.out.println("Collection is empty  for "+ p.getName()); 
			return direction;
		 }
	   	 if(coll != null ){
		 
		// The label lets a direction conflict end the scan of all attributes, not just the tags of
		// one attribute.
		attributes:
		for (int i = 1;i<=coll.getCount();i++)
				
		{
			Object o = coll.getItem(i);
			IRPModelElement me = (IRPModelElement) o;
			if (me instanceof IRPAttribute)
			{
				
				IRPAttribute attr = (IRPAttribute) me;
				IRPCollection co = attr.getAllTags();
				
			
				for (Object ob : co.toList())
				{
					
					if (ob instanceof IRPTag)
					{
						IRPTag tg = (IRPTag) ob;
						if(tg.getName().equalsIgnoreCase("direction") ){
							// lastdirection holds the raw tag value, so on a reversed port the
							// next raw value is compared with the previous raw value, not with the
							// reversed one.
							if(direction != null && lastdirection != null && !tg.getValue().equalsIgnoreCase(lastdirection) ){
								direction = "InOut";
								break attributes;
							}
							else{
								
								direction = tg.getValue();
								lastdirection = tg.getValue();
								// On a reversed port In becomes Out and Out becomes In; any other
								// value passes through unchanged.
								if(p.getIsReversed() ==1){
									if(direction.equalsIgnoreCase(Direction.In.name())){
										direction = Direction.Out.name();
										lastdirection = tg.getValue();
									}
									else if(direction.equalsIgnoreCase(Direction.Out.name())){
										direction = Direction.In.name();
										lastdirection = tg.getValue();
									}
								}
								
							}
							
						}
					}
				}
		
				
			}
		}
		
	   	 }
	
	   	// Operation arguments are checked after the attributes and can overwrite the direction
	   	// found in the tags.
	   	IRPCollection collOperations = cls.getOperations();	 
	   	for (int i = 1;i<=collOperations.getCount();i++)
	   	{
	   		Object o = collOperations.getItem(i);
	   		IRPModelElement me = (IRPModelElement) o;
	   		if (me instanceof IRPOperation)
	   		{

	   			IRPOperation op = (IRPOperation) me;
	   			IRPCollection co = op.getArguments();
	   			for (Object ob : co.toList())
	   			{

	   				if (ob instanceof IRPArgument)
	   				{
	   					IRPArgument arg = (IRPArgument) ob;
	   					// When this argument's direction differs from the last one, "InOut" is returned.
	   					if(direction != null && lastdirection != null && !arg.getArgumentDirection().equalsIgnoreCase(lastdirection) ){
	   						direction = "InOut";
	   						return direction;
	   					}
	   					else{
	   						
	   						direction = arg.getArgumentDirection();
	   						lastdirection = arg.getArgumentDirection();
	   						if(p.getIsReversed() ==1){
	   							if(direction.equalsIgnoreCase(Direction.In.name())){
	   								direction = Direction.Out.name();
	   								lastdirection = arg.getArgumentDirection();
	   							}
	   							else if(direction.equalsIgnoreCase(Direction.Out.name())){
	   								direction = Direction.In.name();
	   								lastdirection = arg.getArgumentDirection();
	   							}
	   						}
	   						
	   					}
	   					
	   				}
	   			}
	   			
	   		}
	   		
	   	}
		return direction;
	}

	/**
	 * sets the graphical x,y Position of a graphical element.
	 * @param ge a valid, non-null graphical model element
	 */
	public static void setGraphicalPosition( IRPGraphElement ge,int x, int y ) {
		
		if (ge != null) {
			// set the graphical property "Position" which is a string like "<pos_x>,<pos_y>"
	       	ge.setGraphicalProperty("Position", x + "," + y );
		}
	}
	
	/**
	 * reads the graphical Size of a graphical element.
	 * @param ge a valid, non-null graphical model element
	 * @return a valid dim instance. The coordinates are negative values (-1,-1) if an error occurred
	 */
	public static Dimension getGraphicalSize( IRPGraphElement ge ) {
		
		Dimension result = new Dimension(-1,-1);
		
		if (ge != null) {
			// get the graphical properties "Width" and "Height"
	       	String width = ge.getGraphicalProperty("Width").getValue();
	       	String height = ge.getGraphicalProperty("Height").getValue();
	       	
	       	// Both values must be present. If width parses but height does not, width keeps its
	       	// value and height stays -1.
	       	if (width != null && height != null) {
	       		try {
       				result.width = Integer.parseInt(width);
       				result.height = Integer.parseInt(height);
	       		} catch( Exception exc) {
	       			// ignore
	       		}
	       	}
		}
		return result;
	}

	/**
	 * reads the graphical Size of an entire diagram.
	 * @param dia a valid, non-null diagram
	 * @return a valid dim instance. The size is (0,0) if the diagram is null or has no sized elements
	 */
	public static Dimension getDiagramSize( IRPDiagram dia ) {
		
		// Starting at (0,0) keeps the -1 sizes of unreadable elements from lowering the result.
		Dimension result = new Dimension(0,0);
		
		if (dia != null) {
			IRPCollection all_graph_elements = dia.getGraphicalElements();
			for( Object obj : all_graph_elements.toList() ) {
				// check obj
				if (obj instanceof IRPGraphElement) {
					IRPGraphElement ge = (IRPGraphElement)obj;
					Dimension dim = getGraphicalSize(ge);
					// Width and height are maximised separately, e.g. elements of 100x20 and 30x80
					// give 100x80.
					if (dim.width > result.width) {
						result.width = dim.width;
					}
					if (dim.height > result.height) {
						result.height = dim.height;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * adds a new SysML/SW element and assigns a SysML stereotype to it.
	 * 
	 * @param owner Non-null RP element
	 * @param meta_class Non-null RP meta class of new element
	 * @param sysml_stereotype SysML stereotype to be assigned    
	 * @param name Non-null name of new element  
	 * @return Non-null RP element if successful, 'null' if errors occurred
	 * 
	 */	
	public static IRPModelElement addNewSysMLAggrHelper(IRPModelElement owner, 
			                                                 String meta_class,
			                                                 String sysml_stereotype,
			                                                 String name) {

		IRPModelElement result = null;
		
		if ( owner != null) {
			IRPProject prj = owner.getProject();
			// The stereotype is searched by name anywhere in the project, not only near the owner.
			IRPStereotype st = (IRPStereotype)prj.findNestedElementRecursive(sysml_stereotype, "Stereotype");
			// No element is created when the stereotype is not found or the name is null.
			if (st != null && name != null) {
				result = owner.addNewAggr(meta_class, name); 
				result.setStereotype(st);
			}
		}
		return result;
	}
	
	/**
	 * returns a list of all sub elements (optionally recursive) of a given meta-model class
	 * @param owner a valid, non-null element that shall be queried
	 * @param meta_class a valid, non-null meta model class name
	 * @param recursive pass 'true' to also search nested sub elements
	 * @return a list of all sub-elements which had the correct meta model class
	 */
	public static List<IRPModelElement> getAllSubElementsByMetaClass( IRPModelElement owner, String meta_class, boolean recursive) {
		List<IRPModelElement> result = new LinkedList<IRPModelElement>();
		
		// An empty meta class name gives an empty list.
		if (owner != null && meta_class.isEmpty() == false) {
			IRPCollection co = owner.getNestedElementsByMetaClass(meta_class, recursive ? 1 : 0);
			// Rhapsody collections are indexed from 1 to getCount() inclusive.
			for( int i = 1; i <= co.getCount(); ++i ) {
				Object o = co.getItem(i);
				if (o instanceof IRPModelElement) {
					result.add((IRPModelElement)o);
				}
			}
		}
		
		return result;
	}

	/**
	 * Joins the unit directory and file name, then lets Rhapsody expand keywords in the path;
	 * gives null for a non-unit.
	 */
	public static String getUnitPathWithEnvironmentVariable(IRPApplication app, IRPModelElement me) {
		String result = null;

		if (me instanceof IRPUnit) {
			IRPUnit un = (IRPUnit)me;
			result = app.expandStringKeywords(un.getCurrentDirectory() + File.separator + un.getFilename());
		}

		return result;
	}
	
	/**
	 * returns max position and size of all graphical elements on a diagram.
	 * @param dia Non-null RP diagram instance
	 * @return point containing max (x,y)
	 */
	public static Point getMaxDiagramPosition( IRPDiagram dia ) {

		// If the diagram has no graphical elements, both coordinates stay Integer.MIN_VALUE.
		int result_x = Integer.MIN_VALUE;
		int result_y = Integer.MIN_VALUE;
		
		for( Object o : dia.getGraphicalElements().toList() ) {
			if (o instanceof IRPGraphElement) {
				IRPGraphElement ge = (IRPGraphElement)o;
				Point pos = CommonData.getGraphicalPosition(ge);
				Dimension size = CommonData.getGraphicalSize(ge);
				
				// The far corner of each element is its position plus its size, e.g. an element at
				// (10,20) of size 100x50 gives (110,70).
				int cmp_x = pos.x + size.width;
				int cmp_y = pos.y + size.height;
				
				if (cmp_x > result_x) {
					result_x = cmp_x;
				}
				if (cmp_y > result_y) {
					result_y = cmp_y;
				}
			}
		}
		
		return new Point(result_x,result_y);
	}

	public static String getCidlFilepath(IRPUnit unit) {
		
		if (unit != null) {
			File f = new File(unit.getCurrentDirectory());
			String name = unit.getName();
			// The .cidl file is looked for two directories above the unit directory, e.g. the unit
			// "Name" in "D:/w/a/b" gives "D:/w/Name.cidl".
			String filepath = f.getParentFile().getParent() + File.separator + name + CommonData.CidlExtension;
			filepath = resolveEnvironmentVariables(filepath,null);
			// Only the first path is checked for existence; the "_generic" path is returned
			// whether or not it exists.
			if (new File(filepath).exists() == false) {
				// look for cidl in generic directory
				filepath = f.getParentFile().getParent() + File.separator + name + "_generic" +
				               File.separator + name + CommonData.CidlExtension;
				filepath = resolveEnvironmentVariables(filepath,null);
			}
			return filepath;
		} else {
			return "";
		}
	}

	/**
	 * Performs the same steps as resolveEnvironmentVariables.
	 */
	public static String resolveEnvironmentVariables1(String input,String environment_vars) {
		if (environment_vars != null) {
			String[] lines = environment_vars.split("[\\n]");
			for( String line : lines ) {
				String[] tok = line.split("[=]");
				if (tok.length >= 2) {
					if (input.indexOf("$"+tok[0]) != -1) {
						input = input.replace("$"+tok[0], tok[1]);
					}
				}
			}
		}
		
		Map<String,String> envs = System.getenv();
		List<String> keys = new LinkedList<String>(envs.keySet());
		keys.sort(Comparator.comparingInt(String::length).reversed());
		
		for( String key : keys) {
			String env = envs.get(key);
			input = input.replace("$"+key, env);
			input = input.replace("%"+key+"%",env);
		}
		return input;
	}
	
	/**
	 * resolves linux & windows-style environment variables
	 *  <p>
	 *  The given "NAME=value" lines are applied first, each to its "$NAME". Then all
	 *  "$NAME" and "%NAME%" occurrences of the system environment variables are replaced.
	 * @param input string which may contain environment variables
	 * @param environment_vars optional newline-separated "NAME=value" lines, may be null
	 * @return the input with the variables replaced
	 */
	public static String resolveEnvironmentVariables(String input,String environment_vars) {
		if (environment_vars != null) {
			// Each line is split at '=', so only the text up to a second '=' is used, e.g. "A=x=y"
			// gives "x".
			String[] lines = environment_vars.split("[\\n]");
			for( String line : lines ) {
				String[] tok = line.split("[=]");
				if (tok.length >= 2) {
					if (input.indexOf("$"+tok[0]) != -1) {
						input = input.replace("$"+tok[0], tok[1]);
					}
				}
			}
		}
		
		Map<String,String> envs = System.getenv();
		List<String> keys = new LinkedList<String>(envs.keySet());
		// Replacement is plain text, so longer names go first: "$AB" is then not read as "$A"
		// followed by "B".
		keys.sort(Comparator.comparingInt(String::length).reversed());
		
		for( String key : keys) {
			String env = envs.get(key);
			input = input.replace("$"+key, env);
			input = input.replace("%"+key+"%",env);
		}
		return input;
	}


}

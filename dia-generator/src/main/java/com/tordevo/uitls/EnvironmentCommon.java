/*
 * Builds file paths for an IRPUnit from its current directory and name, then expands environment
 * variables in the path through UtilitiesCommon. A null unit gives an empty string instead of a
 * path.
 */
package com.tordevo.uitls;

import com.telelogic.rhapsody.core.IRPUnit;

import java.io.File;

public class EnvironmentCommon {
	
	private static String CidlExtension = ".cidl";
	
	public static String getCidlFilepath(IRPUnit unit) {		
		
		System.out.println(System.getenv("ProjectDir"));
		System.out.println(System.getenv());
		
		if (unit != null) {
			
			File f = new File(unit.getCurrentDirectory());
			System.out.println(" unit directory path  : " + unit.getCurrentDirectory());
			System.out.println("f :"+f);
			String filename = unit.getName();
			String filepath2 = "";
			
			// The "EBS" unit keeps its .cidl file one directory above its own directory
			if(unit.getName().equals("EBS")){
				filepath2 = f.getParentFile()+File.separator+ filename + CidlExtension;	
			}else{
				// For a unit named Core whose directory is X/Core, this gives X/Core/Core.cidl.
				filepath2 = f+File.separator+ filename + CidlExtension;	
			}
			
			filepath2 = UtilitiesCommon.resolveEnvironmentVariables(filepath2, null);
			
			System.out.println("filepath2 :"+filepath2);
			
			return filepath2;
		}
		return "";
	}
	
	public static String getMatlabReportPath(IRPUnit unit) {		
		
		if (unit != null) {
			
			File f = new File(unit.getCurrentDirectory());
			String filename = unit.getName();
			// Unlike the .cidl path, the report always sits in the parent directory: a unit Core
			// in X/Core gives X/Core_module_matlab_report.zip.
			String filepath2 = f.getParent() + File.separator+ filename + "_module_matlab_report.zip";	
			filepath2 = UtilitiesCommon.resolveEnvironmentVariables(filepath2, null);
			return filepath2;
		}
		
		return "";
	}

}

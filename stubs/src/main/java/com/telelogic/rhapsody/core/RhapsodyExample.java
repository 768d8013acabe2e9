// Example that plays Rhapsody's part (not part of the Rhapsody API): it builds a small sample
// project, loads the plug-in class named by its first argument as Rhapsody loads a plug-in named
// in its profile, selects the menu item given as its second argument, and prints the diagrams
// then in the Temp package.
package com.telelogic.rhapsody.core;

public class RhapsodyExample
{
	public static final String DIR = "C:\\Work\\Architecture\\Doc\\Sys_rpy";

	public static void main(String[] args) throws Exception
	{
		RPApplication app = sampleApplication();
		RPUserPlugin plugin = (RPUserPlugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		plugin.RhpPluginInit(app);
		plugin.OnMenuItemSelect(args[1]);

		RPModelElement temp = (RPModelElement) app.activeProject().findNestedElement("Temp", "Package");
		for (RPModelElement dia : temp.children)
		{
			System.out.println("\nDiagram " + dia.name + " <<" + dia.getUserDefinedMetaClass() + ">>" + (dia.open ? " (open)" : ""));
			System.out.println("  properties " + dia.properties);
			for (Object tag : dia.getAllTags().toList())
			{
				System.out.println("  tag " + ((IRPTag) tag).getName() + " = " + ((IRPTag) tag).getValue());
			}
			for (RPGraphElement ge : dia.graphics)
			{
				String object = ge.modelObject == null ? "-" : ge.modelObject.getName();
				if (ge instanceof RPGraphEdge)
				{
					RPGraphEdge edge = (RPGraphEdge) ge;
					object += " " + edge.source.getModelObject().getName() + " -> " + edge.target.getModelObject().getName();
				}
				System.out.println("  " + (ge instanceof RPGraphEdge ? "edge " : "node ") + object + " " + ge.properties);
			}
		}
	}

	/**
	 * The sample project: a profile with the stereotypes the plug-in looks up, Model > Software >
	 * Partition > Cluster > two SwComponents, each with an Artifact it depends on, and Temp.
	 */
	public static RPApplication sampleApplication()
	{
		RPModelElement project = new RPModelElement("Project", "Sys");
		project.setCurrentDirectory(DIR);
		IRPModelElement profile = project.addNewAggr("Profile", "SysProfile");
		for (String stereotype : new String[] { "Software", "Partition", "Cluster", "SwComponent", "Artifact", "InternalView", "ImplementationView" })
		{
			profile.addNewAggr("Stereotype", stereotype);
		}
		IRPModelElement model = project.addNewAggr("Package", "Model");
		IRPModelElement partition = add(add(model, "Package", "Sw", "Software"), "Package", "Part1", "Partition");
		RPModelElement cluster = add(partition, "Package", "Clu1", "Cluster");
		cluster.setCurrentDirectory(DIR + "\\Clu1");
		for (String name : new String[] { "CompA", "CompB" })
		{
			RPModelElement component = add(cluster, "Class", name, "SwComponent");
			component.setCurrentDirectory(DIR + "\\Clu1\\" + name);
			RPModelElement artifact = add(component, "Class", name + "_lib", "Artifact");
			((RPModelElement) component.addNewAggr("Dependency", name + "_uses_lib")).setDependsOn(artifact);
		}
		project.addNewAggr("Package", "Temp");
		return new RPApplication(project);
	}

	/** Adds an element with the project's stereotype of the given name. */
	public static RPModelElement add(IRPModelElement owner, String metaClass, String name, String stereotype)
	{
		RPModelElement element = (RPModelElement) owner.addNewAggr(metaClass, name);
		element.setStereotype((IRPStereotype) owner.getProject().findNestedElementRecursive(stereotype, "Stereotype"));
		return element;
	}
}

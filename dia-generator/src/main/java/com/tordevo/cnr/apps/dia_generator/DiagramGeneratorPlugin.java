package com.tordevo.cnr.apps.dia_generator;

import com.tordevo.utils.common.SetDiagramProperties;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.RPUserPlugin;

/**
 * The plug-in class Rhapsody loads: the menu item names the diagram kind, and the matching
 * generator draws all diagrams of that kind into the "Temp" package.
 */
public class DiagramGeneratorPlugin extends RPUserPlugin
{
	private IRPApplication app;

	@Override
	public void RhpPluginInit(IRPApplication rpyApplication)
	{
		app = rpyApplication;
	}

	@Override
	public void OnMenuItemSelect(String menuItem)
	{
		for (GenerateDiagram generator : new GenerateDiagram[] { new InternalViewCommon(), new ImplementationViewCommon() })
		{
			if (generator.getDiagramKind().equals(menuItem))
			{
				DiagramGeneratorProperties props = new DiagramGeneratorProperties();
				if (generator instanceof InternalViewCommon)
				{
					SetDiagramProperties.setInternalDiagProperties(props);
				}
				else
				{
					SetDiagramProperties.setImplementationDiagProperties(props);
				}

				try
				{
					generator.generateAllDiagrams(DiagramGeneratorUtils.getTemp(app), props, app);
				}
				catch (DiagramGeneratorException e)
				{
					GenerateDiagram.writeToLog(e.getMessage() + "\n", app);
				}
			}
		}
	}
}

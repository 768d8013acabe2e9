// Stand-in for the Rhapsody Java API (rhapsody.jar): only the members this project calls.
package com.telelogic.rhapsody.core;

public interface IRPDiagram extends IRPUnit
{
	IRPGraphNode addNewNodeForElement(IRPModelElement element, int x, int y, int width, int height);

	IRPGraphNode addNewNodeByType(String type, int x, int y, int width, int height);

	IRPGraphEdge addNewEdgeForElement(IRPModelElement element, IRPGraphNode source, int x1, int y1, IRPGraphNode target, int x2, int y2);

	IRPCollection getGraphicalElements();

	IRPCollection getElementsInDiagram();

	void completeRelations(IRPCollection graphElements, int mode);

	void openDiagram();
}

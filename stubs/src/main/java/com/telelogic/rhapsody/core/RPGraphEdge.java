// Stand-in for the Rhapsody Java API (rhapsody.jar): an edge on a diagram between two nodes.
package com.telelogic.rhapsody.core;

public class RPGraphEdge extends RPGraphElement implements IRPGraphEdge
{
	final IRPGraphNode source;
	final IRPGraphNode target;

	RPGraphEdge(IRPModelElement modelObject, IRPGraphNode source, IRPGraphNode target)
	{
		super(modelObject);
		this.source = source;
		this.target = target;
	}
}

// Stand-in for the Rhapsody Java API (rhapsody.jar): a node on a diagram.
package com.telelogic.rhapsody.core;

public class RPGraphNode extends RPGraphElement implements IRPGraphNode
{
	RPGraphNode(IRPModelElement modelObject)
	{
		super(modelObject);
	}
}

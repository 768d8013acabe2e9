// Stand-in for the Rhapsody Java API (rhapsody.jar): one in-memory model element serves every
// metaclass (project, package, class, diagram, stereotype, tag, dependency, port, ...).
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Models every Rhapsody element as one tree node: addNewAggr appends a child and sets its owner,
 * lookups walk children depth-first in insertion order, and owner links supply project, save unit,
 * directory and path. Diagram calls only record nodes and edges in graphics.
 */
public class RPModelElement implements IRPProject, IRPClass, IRPDiagram, IRPStereotype, IRPAttribute, IRPDependency, IRPTag, IRPPort,
		IRPOperation, IRPArgument
{
	final String metaClass;
	final String name;
	final String guid = "GUID " + UUID.randomUUID();
	RPModelElement owner;
	final List<RPModelElement> children = new ArrayList<RPModelElement>();
	final List<IRPStereotype> stereotypes = new ArrayList<IRPStereotype>();
	final Map<String, String> properties = new LinkedHashMap<String, String>();
	final List<RPGraphElement> graphics = new ArrayList<RPGraphElement>();
	int stub, unresolved, readOnly, referenceUnit, separateSaveUnit, reversed;
	String currentDirectory, filename, value;
	IRPModelElement dependsOn;
	IRPClass contract;
	boolean open;

	public RPModelElement(String metaClass, String name)
	{
		this.metaClass = metaClass;
		this.name = name;
		separateSaveUnit = List.of("Project", "Package", "Class", "ObjectModelDiagram").contains(metaClass) ? 1 : 0;
	}

	public void setCurrentDirectory(String directory)
	{
		currentDirectory = directory;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public void setIsStub(int stub)
	{
		this.stub = stub;
	}

	public void setIsUnresolved(int unresolved)
	{
		this.unresolved = unresolved;
	}

	public void setIsReferenceUnit(int referenceUnit)
	{
		this.referenceUnit = referenceUnit;
	}

	public void setIsSeparateSaveUnit(int separateSaveUnit)
	{
		this.separateSaveUnit = separateSaveUnit;
	}

	public void setDependsOn(IRPModelElement target)
	{
		dependsOn = target;
	}

	public void setContract(IRPClass contract)
	{
		this.contract = contract;
	}

	public void setIsReversed(int reversed)
	{
		this.reversed = reversed;
	}

	public void setArgumentDirection(String direction)
	{
		value = direction;
	}

	private RPCollection children(String meta, boolean recursive)
	{
		List<RPModelElement> result = new ArrayList<RPModelElement>();
		collect(meta, recursive, result);
		return new RPCollection(result);
	}

	private void collect(String meta, boolean recursive, List<RPModelElement> result)
	{
		for (RPModelElement child : children)
		{
			if (child.metaClass.equals(meta))
			{
				result.add(child);
			}
			if (recursive)
			{
				child.collect(meta, true, result);
			}
		}
	}

	private RPModelElement find(boolean recursive, Predicate<RPModelElement> match)
	{
		for (RPModelElement child : children)
		{
			RPModelElement found = match.test(child) ? child : recursive ? child.find(true, match) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public String getName()
	{
		return name;
	}

	public String getFullPathName()
	{
		if (owner == null || owner.owner == null)
		{
			return name;
		}
		return owner.getFullPathName() + "::" + name;
	}

	public String getGUID()
	{
		return guid;
	}

	public IRPModelElement getOwner()
	{
		return owner;
	}

	public IRPProject getProject()
	{
		return owner == null ? this : owner.getProject();
	}

	/**
	 * Gives the first applied stereotype's name whatever kind it is, while Rhapsody does so only
	 * for a new term and otherwise gives the metaclass.
	 */
	public String getUserDefinedMetaClass()
	{
		return stereotypes.isEmpty() ? metaClass : stereotypes.get(0).getName();
	}

	public int getIsUnresolved()
	{
		return unresolved;
	}

	public IRPUnit getSaveUnit()
	{
		return separateSaveUnit > 0 || owner == null ? this : owner.getSaveUnit();
	}

	public IRPCollection getStereotypes()
	{
		return new RPCollection(stereotypes);
	}

	public void setStereotype(IRPStereotype stereotype)
	{
		stereotypes.add(stereotype);
	}

	public IRPCollection getDependencies()
	{
		return children("Dependency", false);
	}

	public IRPCollection getNestedElementsByMetaClass(String meta, int recursive)
	{
		return children(meta, recursive == 1);
	}

	public IRPModelElement findNestedElement(String name, String meta)
	{
		return find(false, e -> e.name.equals(name) && e.metaClass.equals(meta));
	}

	public IRPModelElement findNestedElementRecursive(String name, String meta)
	{
		return find(true, e -> e.name.equals(name) && e.metaClass.equals(meta));
	}

	public IRPModelElement findElementByGUID(String guid)
	{
		return find(true, e -> e.guid.equals(guid));
	}

	public IRPModelElement addNewAggr(String meta, String name)
	{
		RPModelElement child = new RPModelElement(meta, name);
		child.owner = this;
		children.add(child);
		return child;
	}

	public void deleteFromProject()
	{
		owner.children.remove(this);
		owner = null;
	}

	public IRPTag getTag(String name)
	{
		return (IRPTag) findNestedElement(name, "Tag");
	}

	public IRPCollection getAllTags()
	{
		return children("Tag", false);
	}

	public void setPropertyValue(String key, String value)
	{
		properties.put(key, value);
	}

	/**
	 * The type argument is ignored here, unlike Rhapsody, which creates the property with that
	 * type.
	 */
	public void addProperty(String key, String type, String value)
	{
		properties.put(key, value);
	}

	public int getIsStub()
	{
		return stub;
	}

	public int isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(int readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * Only clears the stub flag and ignores recursive, where Rhapsody loads the unit from its
	 * file.
	 */
	public IRPUnit load(int recursive)
	{
		stub = 0;
		return this;
	}

	public void unload()
	{
		stub = 1;
	}

	public int isReferenceUnit()
	{
		return referenceUnit;
	}

	public int isSeparateSaveUnit()
	{
		return separateSaveUnit;
	}

	public String getCurrentDirectory()
	{
		return currentDirectory != null || owner == null ? currentDirectory : owner.getCurrentDirectory();
	}

	public String getFilename()
	{
		return filename;
	}

	public IRPCollection getAttributes()
	{
		return children("Attribute", false);
	}

	public IRPCollection getOperations()
	{
		return children("Operation", false);
	}

	public IRPGraphNode addNewNodeForElement(IRPModelElement element, int x, int y, int width, int height)
	{
		RPGraphNode node = new RPGraphNode(element);
		node.setGraphicalProperty("Position", x + "," + y);
		node.setGraphicalProperty("Width", String.valueOf(width));
		node.setGraphicalProperty("Height", String.valueOf(height));
		graphics.add(node);
		return node;
	}

	/**
	 * The type is ignored and the node gets no model element, unlike Rhapsody, which creates a
	 * node of that graphical type.
	 */
	public IRPGraphNode addNewNodeByType(String type, int x, int y, int width, int height)
	{
		return addNewNodeForElement(null, x, y, width, height);
	}

	public IRPGraphEdge addNewEdgeForElement(IRPModelElement element, IRPGraphNode source, int x1, int y1, IRPGraphNode target, int x2, int y2)
	{
		RPGraphEdge edge = new RPGraphEdge(element, source, target);
		graphics.add(edge);
		return edge;
	}

	public IRPCollection getGraphicalElements()
	{
		return new RPCollection(graphics);
	}

	public IRPCollection getElementsInDiagram()
	{
		List<IRPModelElement> shown = new ArrayList<IRPModelElement>();
		for (RPGraphElement ge : graphics)
		{
			if (ge.modelObject != null)
			{
				shown.add(ge.modelObject);
			}
		}
		return new RPCollection(shown);
	}

	public void completeRelations(IRPCollection graphElements, int mode)
	{
		Map<IRPModelElement, IRPGraphNode> nodes = new LinkedHashMap<IRPModelElement, IRPGraphNode>();
		for (Object o : graphElements.toList())
		{
			if (o instanceof RPGraphNode && ((RPGraphNode) o).modelObject != null)
			{
				nodes.put(((RPGraphNode) o).modelObject, (RPGraphNode) o);
			}
		}
		List<IRPModelElement> shown = getElementsInDiagram().toList();
		for (IRPModelElement source : nodes.keySet())
		{
			for (Object d : source.getDependencies().toList())
			{
				IRPGraphNode target = nodes.get(((IRPDependency) d).getDependsOn());
				if (target != null && !shown.contains(d))
				{
					addNewEdgeForElement((IRPModelElement) d, nodes.get(source), 0, 0, target, 0, 0);
				}
			}
		}
	}

	public void openDiagram()
	{
		open = true;
	}

	public IRPModelElement getDependsOn()
	{
		return dependsOn;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public IRPClass getContract()
	{
		return contract;
	}

	public int getIsReversed()
	{
		return reversed;
	}

	public IRPCollection getArguments()
	{
		return children("Argument", false);
	}

	public String getArgumentDirection()
	{
		return value;
	}
}

/*
 * Presets for a DiagramGeneratorProperties object: each method writes a fixed diagram name prefix,
 * an empty postfix and flags choosing which item kinds are involved.
 */
package com.tordevo.utils.common;

import com.tordevo.cnr.apps.dia_generator.DiagramGeneratorProperties;

import javax.swing.JOptionPane;

public class SetDiagramProperties {
/**
 * Shows a modal dialog with no parent window; no properties are touched.
 */
public static void print(){
	JOptionPane.showMessageDialog(null, "set constructor");
}
public static void setInternalDiagProperties( DiagramGeneratorProperties props) {
	props.put("DiagramNamePrefix", "Intern__");
	props.put("DiagramNamePostfix","");
	props.putBoolean("InvolveSoftwareItems", true);
	props.putBoolean("InvolvePartitionItems", true);
	props.putBoolean("InvolveClusterItems", true);
	props.putBoolean("InvolveSwComponentItems", true);
	props.putBoolean("InvolveSubComponentItems", false);
	props.put("CompleteRelationsForType", "");
	props.putBoolean("SubStructuredView", true);
	props.put("ShowPortsApplyForType", "Cluster");
	props.putBoolean("ShowPortsApplyValue", false);
}
/**
 * Writes fewer keys than the internal preset; CompleteRelationsForType, SubStructuredView and the
 * ShowPorts keys are not set here, so values written earlier stay.
 */
public static void setImplementationDiagProperties(DiagramGeneratorProperties props) {
	props.put("DiagramNamePrefix", "Impl__");
	props.put("DiagramNamePostfix","");
	props.putBoolean("InvolveSoftwareItems", false);
	props.putBoolean("InvolvePartitionItems", false);
	props.putBoolean("InvolveClusterItems", false);
	props.putBoolean("InvolveSwComponentItems", true);
	props.putBoolean("InvolveSubComponentItems", false);
}
}

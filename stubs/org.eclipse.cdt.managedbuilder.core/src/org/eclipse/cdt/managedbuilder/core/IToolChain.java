/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain {
	String getId();

	String getName();

	boolean isSupported();

	/** Whether the tool chain builds the given value of a build property, e.g. an artefact type. */
	boolean supportsValue(String typeId, String valueId);
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {
	String getId();

	String getName();

	boolean getCustomBuildStep();

	String getToolCommand();

	void setToolCommand(String command);

	String getCommandLinePattern();

	void setCommandLinePattern(String pattern);
}

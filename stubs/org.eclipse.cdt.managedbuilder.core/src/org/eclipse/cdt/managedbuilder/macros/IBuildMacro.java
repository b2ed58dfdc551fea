/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.macros;

public interface IBuildMacro {
	String getName();

	int getMacroValueType();

	String getStringValue();
}

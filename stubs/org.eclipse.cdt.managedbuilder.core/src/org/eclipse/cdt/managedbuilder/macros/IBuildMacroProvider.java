/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.macros;

public interface IBuildMacroProvider {
	int CONTEXT_PROJECT = 3;

	/** contextData: the IManagedProject for CONTEXT_PROJECT. */
	IBuildMacro getMacro(String macroName, int contextType, Object contextData, boolean includeParentContexts);
}

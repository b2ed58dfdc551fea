/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;

public interface IProjectBuildMacroSupplier {
	IBuildMacro getMacro(String macroName, IManagedProject project, IBuildMacroProvider provider);

	IBuildMacro[] getMacros(IManagedProject project, IBuildMacroProvider provider);
}

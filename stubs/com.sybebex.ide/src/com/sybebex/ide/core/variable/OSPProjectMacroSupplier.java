/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide.core.variable;

import com.sybebex.ide.IdePlugin;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IProjectBuildMacroSupplier;

/** The macros of a bada project: SDKROOT, the project's SDK path. */
public class OSPProjectMacroSupplier implements IProjectBuildMacroSupplier {
	public static final String SDKROOT = "SDKROOT";

	public IBuildMacro getMacro(String macroName, IManagedProject project, IBuildMacroProvider provider) {
		if (SDKROOT.equals(macroName))
			return sdkRoot(project);
		return null;
	}

	public IBuildMacro[] getMacros(IManagedProject project, IBuildMacroProvider provider) {
		return new IBuildMacro[] { sdkRoot(project) };
	}

	private IBuildMacro sdkRoot(IManagedProject project) {
		String path = IdePlugin.getDefault().getOspPropertyStore(project.getOwner().getProject()).getSdkPath();
		return new BuildMacro(SDKROOT, 5, path);
	}
}

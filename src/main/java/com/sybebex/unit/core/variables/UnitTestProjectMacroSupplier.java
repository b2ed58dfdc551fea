/*
 * Supplies the BADA_PROJECT_ROOT build macro for managed builds, valued as the location of the
 * project held in the owning project's unit test property store, or of the owning project itself
 * when none is held, with backslashes turned into forward slashes; every other macro name is
 * resolved by the parent supplier.
 */
package com.sybebex.unit.core.variables;

import com.sybebex.ide.core.variable.OSPProjectMacroSupplier;
import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.internal.ui.CommonConstants;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;

public class UnitTestProjectMacroSupplier extends OSPProjectMacroSupplier {

	public UnitTestProjectMacroSupplier() {
	}

	public IBuildMacro getMacro(String macroName, IManagedProject project, IBuildMacroProvider provider) {
		if(macroName.equals(CommonConstants.ENV_BADA_PROJECT_ROOT)) {
			IProject org_project = project.getOwner().getProject();
			IProject bada_project = UnitTestPlugin.getDefault().getBadaProject(org_project);
			if(bada_project == null) {
				bada_project = org_project;
			}
			String root = bada_project.getLocation().toString();
			// The regex matches one backslash, so a location C:\work\App becomes C:/work/App.
			return new BuildMacro(macroName, 5, root.replaceAll("\\\\", "/"));
		}
		return super.getMacro(macroName, project, provider);
	} 

	public IBuildMacro[] getMacros(IManagedProject project, IBuildMacroProvider provider) {
		IBuildMacro[] macros = super.getMacros(project, provider);
		// The array is one slot longer than the parent's so the root macro goes last; the parent's
		// list is not checked for a macro already named BADA_PROJECT_ROOT.
		IBuildMacro[] new_macros = new IBuildMacro[macros.length + 1];
		System.arraycopy(macros, 0, new_macros, 0, macros.length);
			
		IProject org_project = project.getOwner().getProject();
		IProject bada_project = UnitTestPlugin.getDefault().getBadaProject(org_project);
		if(bada_project == null) {
			bada_project = org_project;
		}
		String macroName = CommonConstants.ENV_BADA_PROJECT_ROOT;
		String macroPath = bada_project.getLocation().toString();
		BuildMacro macroBadaProjectPath = new BuildMacro(macroName, 5, macroPath.replaceAll("\\\\", "/"));
		new_macros[macros.length] = macroBadaProjectPath;
		
		return new_macros;
	}
}

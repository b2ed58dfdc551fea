/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.cdtvariables.IUserVarSupplier;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;

/**
 * The C/C++ core. User macros ("cfg.NAME.macro.*") and environment variables ("cfg.NAME.env.*")
 * are kept in the settings file with the configuration; ProjName and PWD are the built-in ones.
 */
public class CCorePlugin extends Plugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.core";
	public static final String C_NATURE_ID = PLUGIN_ID + ".cnature";
	public static final String CC_NATURE_ID = PLUGIN_ID + ".ccnature";

	private static CCorePlugin plugin;

	public CCorePlugin() {
		plugin = this;
	}

	public static CCorePlugin getDefault() {
		// This stub makes an instance on demand when none is set, so getDefault never gives null
		// here; in CDT it returns the plug-in that the platform activated.
		if (plugin == null)
			plugin = new CCorePlugin();
		return plugin;
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return CoreModel.getDefault().getProjectDescription(project, true);
	}

	public void setProjectDescription(IProject project, ICProjectDescription desc, boolean force,
			IProgressMonitor monitor) throws CoreException {
		// force and monitor are ignored in this stub, which writes the settings file at once; CDT
		// passes both on to its project description manager.
		CoreModel.getDefault().setProjectDescription(project, desc);
	}

	public boolean isNewStyleProject(IProject project) {
		return CoreModel.getDefault().getProjectDescription(project, false) != null;
	}

	private static List<String[]> stored(ICConfigurationDescription cfg, String kind) {
		CConfigurationDescription c = (CConfigurationDescription) cfg;
		List<String[]> l = new ArrayList<String[]>();
		for (String name : c.getSettings().keys(c.key(kind + ".")))
			l.add(new String[] { name, c.getSettings().get(c.key(kind + "." + name), "") });
		return l;
	}

	public ICdtVariableManager getCdtVariableManager() {
		return new ICdtVariableManager() {
			public ICdtVariable[] getVariables(ICConfigurationDescription cfg) {
				List<ICdtVariable> l = new ArrayList<ICdtVariable>();
				l.add(new CdtVariable("ProjName", cfg.getProjectDescription().getProject().getName()));
				for (String[] v : stored(cfg, "macro"))
					l.add(new CdtVariable(v[0], v[1]));
				return l.toArray(new ICdtVariable[l.size()]);
			}

			public boolean isUserVariable(ICdtVariable variable, ICConfigurationDescription cfg) {
				return !"ProjName".equals(variable.getName());
			}
		};
	}

	public static IUserVarSupplier getUserVarSupplier() {
		return new IUserVarSupplier() {
			public void setMacros(ICdtVariable[] macros, ICConfigurationDescription cfg) {
				CConfigurationDescription c = (CConfigurationDescription) cfg;
				for (String name : c.getSettings().keys(c.key("macro.")))
					c.getSettings().set(c.key("macro." + name), null);
				for (ICdtVariable m : macros)
					c.getSettings().set(c.key("macro." + m.getName()), m.getStringValue());
			}
		};
	}

	public IEnvironmentVariableManager getBuildEnvironmentManager() {
		return new IEnvironmentVariableManager() {
			public IContributedEnvironment getContributedEnvironment() {
				return new IContributedEnvironment() {
					public IEnvironmentVariable[] getVariables(ICConfigurationDescription cfg) {
						List<IEnvironmentVariable> l = new ArrayList<IEnvironmentVariable>();
						l.add(new EnvironmentVariable("PWD", cfg.getProjectDescription().getProject().getLocation().toString()));
						for (String[] v : stored(cfg, "env"))
							l.add(new EnvironmentVariable(v[0], v[1]));
						return l.toArray(new IEnvironmentVariable[l.size()]);
					}

					public boolean isUserVariable(ICConfigurationDescription cfg, IEnvironmentVariable variable) {
						return !"PWD".equals(variable.getName());
					}

					public void addVariables(IEnvironmentVariable[] variables, ICConfigurationDescription cfg) {
						CConfigurationDescription c = (CConfigurationDescription) cfg;
						for (IEnvironmentVariable v : variables)
							c.getSettings().set(c.key("env." + v.getName()), v.getValue());
					}
				};
			}
		};
	}
}

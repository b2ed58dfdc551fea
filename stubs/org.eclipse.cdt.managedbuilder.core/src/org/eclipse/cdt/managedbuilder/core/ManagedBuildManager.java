/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.CConfigurationDescription;
import org.eclipse.cdt.core.settings.model.CProjectDescription;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.BuildModel;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;

/**
 * Managed build: tool chains come from the extension point
 * org.eclipse.cdt.managedbuilder.core.buildDefinitions; a configuration's tool commands and
 * option values are kept in the project's settings file.
 */
public class ManagedBuildManager {
	public static final String BUILD_ARTEFACT_TYPE_PROPERTY_ID = "org.eclipse.cdt.build.core.buildArtefactType";

	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription cfg) {
		return cfg == null ? null : new BuildModel.Configuration((CConfigurationDescription) cfg);
	}

	public static ITool getRealTool(ITool tool) {
		return ((BuildModel.Tool) tool).getReal();
	}

	public static IToolChain[] getRealToolChains() {
		return BuildModel.toolChains();
	}

	/** Adds to the description the configurations of the tool chain, with its tools, for an artefact type. */
	public static IConfiguration[] createConfigurations(ICProjectDescription desc, IToolChain toolChain,
			String artefactType) {
		List<IConfiguration> l = new ArrayList<IConfiguration>();
		for (String name : ((BuildModel.ToolChain) toolChain).getConfigurationNames()) {
			CConfigurationDescription cfg = (CConfigurationDescription) ((CProjectDescription) desc).createConfiguration(name);
			cfg.getSettings().set(cfg.key("toolchain"), toolChain.getId());
			cfg.getSettings().set(cfg.key("artefact"), artefactType);
			l.add(getConfigurationForDescription(cfg));
		}
		return l.toArray(new IConfiguration[l.size()]);
	}

	public static IOption setOption(IResourceInfo res, IHoldsOptions holder, IOption option, String value)
			throws BuildException {
		((BuildModel.Option) option).set(value);
		return option;
	}

	public static IOption setOption(IResourceInfo res, IHoldsOptions holder, IOption option, String[] value)
			throws BuildException {
		((BuildModel.Option) option).set(String.join("|", value));
		return option;
	}

	public static IBuildMacroProvider getBuildMacroProvider() {
		return BuildModel.macroProvider();
	}
}

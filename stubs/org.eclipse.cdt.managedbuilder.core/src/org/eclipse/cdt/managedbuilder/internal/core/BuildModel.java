/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.settings.model.CConfigurationDescription;
import org.eclipse.cdt.core.settings.model.extension.CBuildData;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IProjectBuildMacroSupplier;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The definitions contributed to org.eclipse.cdt.managedbuilder.core.buildDefinitions, and the
 * configurations built on them. Elements: toolChain (id, name, artefactType) with configuration
 * (name) and tool (id, name, command, commandLinePattern, customBuildStep) children, a tool with
 * option (id, name, valueType, defaultValue) children; projectType (projectMacroSupplier, nature).
 */
public class BuildModel {
	public static final String POINT = "org.eclipse.cdt.managedbuilder.core.buildDefinitions";
	private static final List<String> TYPES = Arrays.asList("boolean", "enumerated", "string", "stringList",
			"includePath", "definedSymbols", "libs", "userObjs", "includeFiles", "libPaths", "libFiles",
			"symbolFiles", "undefIncludePath", "undefDefinedSymbols", "undefIncludeFiles", "undefLibPaths",
			"undefLibFiles", "undefSymbolFiles");

	static IConfigurationElement[] definitions() {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(POINT);
	}

	public static IToolChain[] toolChains() {
		List<IToolChain> l = new ArrayList<IToolChain>();
		for (IConfigurationElement e : definitions())
			if ("toolChain".equals(e.getName()))
				l.add(new ToolChain(e));
		return l.toArray(new IToolChain[l.size()]);
	}

	static ToolChain toolChain(String id) {
		for (IToolChain t : toolChains())
			if (t.getId().equals(id))
				return (ToolChain) t;
		return null;
	}

	public static class ToolChain implements IToolChain {
		final IConfigurationElement element;

		ToolChain(IConfigurationElement element) {
			this.element = element;
		}

		public String getId() {
			return element.getAttribute("id");
		}

		public String getName() {
			return element.getAttribute("name");
		}

		/**
		 * Always true in this stub, whereas CDT can report a tool chain as unsupported on the
		 * running platform.
		 */
		public boolean isSupported() {
			return true;
		}

		public boolean supportsValue(String typeId, String valueId) {
			return !ManagedBuildManager.BUILD_ARTEFACT_TYPE_PROPERTY_ID.equals(typeId)
					|| Arrays.asList(element.getAttribute("artefactType").split(",")).contains(valueId);
		}

		public List<String> getConfigurationNames() {
			List<String> l = new ArrayList<String>();
			for (IConfigurationElement c : element.getChildren("configuration"))
				l.add(c.getAttribute("name"));
			return l;
		}

		public String toString() {
			return getName();
		}
	}

	public static class Configuration implements IConfiguration, IResourceInfo, IManagedProject {
		final CConfigurationDescription cfg;

		public Configuration(CConfigurationDescription cfg) {
			this.cfg = cfg;
		}

		String get(String key, String def) {
			return cfg.getSettings().get(cfg.key(key), def);
		}

		void set(String key, String value) {
			cfg.getSettings().set(cfg.key(key), value);
		}

		public String getName() {
			return cfg.getName();
		}

		public IBuildPropertyValue getBuildArtefactType() {
			final String id = get("artefact", "org.eclipse.cdt.build.core.buildArtefactType.exe");
			return () -> id;
		}

		public void setManagedBuildOn(boolean on) {
			set("managedBuildOn", String.valueOf(on));
		}

		public ITool[] getTools() {
			List<ITool> l = new ArrayList<ITool>();
			ToolChain tc = toolChain(get("toolchain", ""));
			if (tc != null)
				for (IConfigurationElement t : tc.element.getChildren("tool"))
					l.add(new Tool(this, t));
			return l.toArray(new ITool[l.size()]);
		}

		public IResourceInfo[] getResourceInfos() {
			return new IResourceInfo[] { this };
		}

		/**
		 * Always empty in this stub; CDT returns the settings kept for single files and folders.
		 */
		public IResourceInfo[] getResourceConfigurations() {
			return new IResourceInfo[0];
		}

		public IConfiguration getParent() {
			return this;
		}

		public String getBuildArguments() {
			return get("buildArguments", "");
		}

		public void setBuildArguments(String arguments) {
			set("buildArguments", arguments);
		}

		public CConfigurationData getConfigurationData() {
			return cfg.getConfigurationData();
		}

		/**
		 * The contributor is null in this stub, so it adds no build environment, whereas CDT's
		 * build data supplies one.
		 */
		public CBuildData getBuildData() {
			return new CBuildData() {
				public org.eclipse.cdt.core.envvar.IEnvironmentContributor getBuildEnvironmentContributor() {
					return null;
				}
			};
		}

		public IManagedProject getManagedProject() {
			return this;
		}

		public IResource getOwner() {
			return cfg.getProjectDescription().getProject();
		}
	}

	public static class Tool implements ITool {
		final Configuration cfg;
		final IConfigurationElement element;

		Tool(Configuration cfg, IConfigurationElement element) {
			this.cfg = cfg;
			this.element = element;
		}

		/** The definition that the tools of every configuration share. */
		public ITool getReal() {
			return cfg == null ? this : REAL.computeIfAbsent(getId(), id -> new Tool(null, element));
		}

		private String key(String k) {
			return "tool." + getId() + "." + k;
		}

		public String getId() {
			return element.getAttribute("id");
		}

		public String getName() {
			return element.getAttribute("name");
		}

		public boolean getCustomBuildStep() {
			return Boolean.parseBoolean(element.getAttribute("customBuildStep"));
		}

		public String getToolCommand() {
			return cfg.get(key("command"), element.getAttribute("command"));
		}

		public void setToolCommand(String command) {
			cfg.set(key("command"), command);
		}

		public String getCommandLinePattern() {
			return cfg.get(key("pattern"), element.getAttribute("commandLinePattern"));
		}

		public void setCommandLinePattern(String pattern) {
			cfg.set(key("pattern"), pattern);
		}

		public IOption[] getOptions() {
			List<IOption> l = new ArrayList<IOption>();
			for (IConfigurationElement o : element.getChildren("option"))
				l.add(new Option(this, o));
			return l.toArray(new IOption[l.size()]);
		}

		public boolean equals(Object o) {
			return o instanceof Tool && ((Tool) o).cfg == cfg && ((Tool) o).getId().equals(getId());
		}

		public int hashCode() {
			return getId().hashCode();
		}
	}

	static final java.util.Map<String, Tool> REAL = new java.util.HashMap<String, Tool>();

	public static class Option implements IOption {
		final Tool tool;
		final IConfigurationElement element;

		Option(Tool tool, IConfigurationElement element) {
			this.tool = tool;
			this.element = element;
		}

		private String key() {
			return "option." + tool.getId() + "." + getId();
		}

		public String getId() {
			return element.getAttribute("id");
		}

		public String getName() {
			return element.getAttribute("name");
		}

		public int getValueType() throws BuildException {
			int t = TYPES.indexOf(element.getAttribute("valueType"));
			if (t < 0)
				throw new BuildException("unknown value type of " + getId());
			return t;
		}

		private String raw() {
			String def = element.getAttribute("defaultValue");
			return tool.cfg.get(key(), def == null ? "" : def);
		}

		public Object getValue() {
			try {
				int t = getValueType();
				if (t == BOOLEAN || t == ENUMERATED || t == STRING)
					return raw();
			} catch (BuildException e) {
				return raw();
			}
			// List values are kept as one string joined by '|', so an entry that itself holds '|'
			// comes back split, which CDT's stored lists do not do.
			String raw = raw();
			List<String> l = new ArrayList<String>();
			if (!raw.isEmpty())
				l.addAll(Arrays.asList(raw.split("\\|", -1)));
			return l;
		}

		public String getStringValue() throws BuildException {
			int t = getValueType();
			if (t != STRING && t != ENUMERATED)
				throw new BuildException(getId() + " is no string option");
			return raw();
		}

		public boolean getBooleanValue() throws BuildException {
			if (getValueType() != BOOLEAN)
				throw new BuildException(getId() + " is no boolean option");
			return Boolean.parseBoolean(raw());
		}

		/** The id of the enumerated value with the given name (or id), null when there is none. */
		public String getEnumeratedId(String name) throws BuildException {
			for (IConfigurationElement v : element.getChildren("enumeratedOptionValue"))
				if (name.equals(v.getAttribute("name")) || name.equals(v.getAttribute("id")))
					return v.getAttribute("id");
			return null;
		}

		public void set(String value) {
			tool.cfg.set(key(), value);
		}
	}

	public static IBuildMacroProvider macroProvider() {
		return new IBuildMacroProvider() {
			// The stub ignores contextType and the parents flag and casts contextData to
			// IManagedProject, so it only serves the project context; CDT resolves other contexts
			// and parent contexts too.
			public IBuildMacro getMacro(String macroName, int contextType, Object contextData, boolean parents) {
				IManagedProject project = (IManagedProject) contextData;
				for (IConfigurationElement e : definitions()) {
					if (!"projectType".equals(e.getName()) || e.getAttribute("projectMacroSupplier") == null)
						continue;
					try {
						if (!project.getOwner().getProject().hasNature(e.getAttribute("nature")))
							continue;
						IProjectBuildMacroSupplier s = (IProjectBuildMacroSupplier) e
								.createExecutableExtension("projectMacroSupplier");
						IBuildMacro m = s.getMacro(macroName, project, this);
						if (m != null)
							return m;
					} catch (CoreException ex) {
						ex.printStackTrace();
					}
				}
				return null;
			}
		};
	}
}

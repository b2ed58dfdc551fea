/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/** A project description read from the settings file; written back by setProjectDescription. */
public class CProjectDescription implements ICProjectDescription {
	private final SettingsFile file;
	private final boolean writable;
	private final List<ICConfigurationDescription> configs = new ArrayList<ICConfigurationDescription>();

	public CProjectDescription(SettingsFile file, boolean writable) {
		this.file = file;
		this.writable = writable;
		for (String name : file.list("configurations"))
			configs.add(new CConfigurationDescription(this, name));
	}

	public SettingsFile getSettings() {
		return file;
	}

	public boolean isWritable() {
		return writable;
	}

	public IProject getProject() {
		return file.getProject();
	}

	public ICConfigurationDescription[] getConfigurations() {
		return configs.toArray(new ICConfigurationDescription[configs.size()]);
	}

	/** Adds a configuration made from a tool chain (managed build). */
	public ICConfigurationDescription createConfiguration(String name) {
		List<String> names = file.list("configurations");
		names.add(name);
		file.setList("configurations", names);
		CConfigurationDescription cfg = new CConfigurationDescription(this, name);
		configs.add(cfg);
		return cfg;
	}

	public void setCdtProjectCreated() {
		file.set("created", "true");
	}

	public void save() throws CoreException {
		file.save();
	}
}

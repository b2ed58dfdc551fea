/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;

/** One configuration; its settings are the keys "cfg.NAME.*" of the settings file. */
public class CConfigurationDescription implements ICConfigurationDescription {
	private final CProjectDescription project;
	private final String name;

	CConfigurationDescription(CProjectDescription project, String name) {
		this.project = project;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ICProjectDescription getProjectDescription() {
		return project;
	}

	public SettingsFile getSettings() {
		return project.getSettings();
	}

	public String key(String k) {
		return "cfg." + name + "." + k;
	}

	public ICSourceEntry[] getSourceEntries() {
		List<ICSourceEntry> l = new ArrayList<ICSourceEntry>();
		// Each stored path becomes an entry with no exclusions and no flags, so exclusion
		// patterns, which CDT source entries carry, are not kept in this stub.
		for (String v : getSettings().list(key("source")))
			l.add(new CSourceEntry(v, null, 0));
		return l.toArray(new ICSourceEntry[l.size()]);
	}

	public void setSourceEntries(ICSourceEntry[] entries) {
		if (!project.isWritable())
			throw new WriteAccessException();
		List<String> l = new ArrayList<String>();
		for (ICSourceEntry e : entries)
			l.add(e.getValue());
		getSettings().setList(key("source"), l);
	}

	public CConfigurationData getConfigurationData() {
		return new CConfigurationData() {
			public ICSourceEntry[] getSourceEntries() {
				return CConfigurationDescription.this.getSourceEntries();
			}
		};
	}
}

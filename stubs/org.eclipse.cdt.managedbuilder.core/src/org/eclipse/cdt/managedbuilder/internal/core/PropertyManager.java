/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/** Build properties live in the settings file with the configuration, written by setProjectDescription. */
public class PropertyManager {
	private static final PropertyManager INSTANCE = new PropertyManager();

	public static PropertyManager getInstance() {
		return INSTANCE;
	}

	public void serialize(IConfiguration cfg) {
	}
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {
	ICConfigurationDescription[] getConfigurations();

	IProject getProject();

	void setCdtProjectCreated();
}

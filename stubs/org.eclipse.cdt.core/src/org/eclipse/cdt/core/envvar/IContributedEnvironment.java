/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface IContributedEnvironment {
	IEnvironmentVariable[] getVariables(ICConfigurationDescription cfg);

	boolean isUserVariable(ICConfigurationDescription cfg, IEnvironmentVariable variable);

	void addVariables(IEnvironmentVariable[] variables, ICConfigurationDescription cfg);
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model.extension;

import org.eclipse.cdt.core.envvar.IEnvironmentContributor;

public abstract class CBuildData {
	public abstract IEnvironmentContributor getBuildEnvironmentContributor();
}

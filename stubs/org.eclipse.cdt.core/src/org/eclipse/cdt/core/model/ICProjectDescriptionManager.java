/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;

public interface ICProjectDescriptionManager {
	ICProjectDescription getProjectDescription(IProject project, boolean write);

	ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists, boolean creating);
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface ICdtVariableManager {
	ICdtVariable[] getVariables(ICConfigurationDescription cfg);

	boolean isUserVariable(ICdtVariable variable, ICConfigurationDescription cfg);
}

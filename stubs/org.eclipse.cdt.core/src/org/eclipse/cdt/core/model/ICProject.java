/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICProject extends ICElement, IParent {
	IProject getProject();

	IPathEntry[] getRawPathEntries() throws CModelException;

	void setRawPathEntries(IPathEntry[] entries, IProgressMonitor monitor) throws CModelException;
}

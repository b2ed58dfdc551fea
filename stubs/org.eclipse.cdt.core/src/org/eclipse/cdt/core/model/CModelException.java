/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CModelException extends CoreException {
	private static final long serialVersionUID = 1L;

	public CModelException(String message) {
		super(new Status(IStatus.ERROR, "org.eclipse.cdt.core", message));
	}
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICSourceEntry {
	int SOURCE_PATH = 64;

	int getKind();

	String getName();

	String getValue();

	IPath getFullPath();
}

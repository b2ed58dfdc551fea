/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/** A source folder of a configuration, named by its workspace path. */
public final class CSourceEntry implements ICSourceEntry {
	private final IPath path;

	public CSourceEntry(IFolder folder, IPath[] exclusions, int flags) {
		this(folder.getFullPath().toString(), exclusions, flags);
	}

	public CSourceEntry(String value, IPath[] exclusions, int flags) {
		this.path = new Path(value);
	}

	public int getKind() {
		return SOURCE_PATH;
	}

	public String getName() {
		return path.lastSegment() == null ? "" : path.lastSegment();
	}

	public String getValue() {
		return path.toString();
	}

	/** The workspace path, beginning with the project's name. */
	public IPath getFullPath() {
		return path;
	}

	public boolean equals(Object o) {
		return o instanceof CSourceEntry && ((CSourceEntry) o).path.equals(path);
	}

	public int hashCode() {
		return path.hashCode();
	}
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/** A folder of a C/C++ project. */
public class SourceRoot extends CElement {
	private final ICProject cProject;
	private final IResource folder;

	public SourceRoot(ICProject cProject, IResource folder) {
		super(folder.getName(), null);
		this.cProject = cProject;
		this.folder = folder;
	}

	public ICProject getCProject() {
		return cProject;
	}

	public IResource getResource() {
		return folder;
	}

	public IPath getPath() {
		return folder.getFullPath();
	}
}

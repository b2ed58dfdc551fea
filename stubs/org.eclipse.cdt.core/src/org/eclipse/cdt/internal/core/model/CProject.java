/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.core.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.cdt.core.settings.model.SettingsFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/** A C/C++ project: an open project with the C nature. Raw path entries live in its settings file. */
public class CProject extends CElement implements ICProject {
	private final IProject project;

	public CProject(IProject project) {
		super(project.getName(), null);
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public IResource getResource() {
		return project;
	}

	public IPath getPath() {
		return project.getFullPath();
	}

	public ICProject getCProject() {
		return this;
	}

	public boolean exists() {
		try {
			return project.isOpen() && project.hasNature(CCorePlugin.C_NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	public IPathEntry[] getRawPathEntries() throws CModelException {
		List<IPathEntry> entries = new ArrayList<IPathEntry>();
		// Every stored path comes back as a source entry in this stub, whatever kind it was saved
		// as; CDT keeps include, macro, library and other path entry kinds apart.
		for (String p : SettingsFile.of(project).list("pathentries"))
			entries.add(CoreModel.newSourceEntry(new Path(p)));
		return entries.toArray(new IPathEntry[entries.size()]);
	}

	public void setRawPathEntries(IPathEntry[] entries, IProgressMonitor monitor) throws CModelException {
		List<String> paths = new ArrayList<String>();
		for (IPathEntry e : entries)
			paths.add(e.getPath().toString());
		SettingsFile file = SettingsFile.of(project);
		file.setList("pathentries", paths);
		try {
			file.save();
		} catch (CoreException e) {
			throw new CModelException(e.getMessage());
		}
	}
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

import java.net.URI;

import org.eclipse.cdt.core.settings.model.CProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.SettingsFile;
import org.eclipse.cdt.internal.core.model.CProject;
import org.eclipse.cdt.internal.core.model.TranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/** The C/C++ model and the project descriptions, both read from the workspace's files. */
public class CoreModel {
	private static final CoreModel INSTANCE = new CoreModel();

	public static CoreModel getDefault() {
		return INSTANCE;
	}

	public ICProject create(IProject project) {
		return project == null ? null : new CProject(project);
	}

	/**
	 * Any file gives a translation unit in this stub, whatever its extension; CDT gives null for a
	 * file it can't associate with a C element.
	 */
	public ICElement create(IFile file) {
		return new TranslationUnit(create(file.getProject()), file, file.getLocationURI());
	}

	public ITranslationUnit createTranslationUnitFrom(ICProject cProject, URI location) {
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(location);
		return new TranslationUnit(cProject, files.length > 0 ? files[0] : null, location);
	}

	public ITranslationUnit createTranslationUnitFrom(ICProject cProject, IPath path) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		return createTranslationUnitFrom(cProject, file.getLocationURI());
	}

	public static ISourceEntry newSourceEntry(final IPath path) {
		return new ISourceEntry() {
			public IPath getPath() {
				return path;
			}
		};
	}

	/** null when the project has no settings file. */
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (project == null || !project.isAccessible())
			return null;
		SettingsFile file = SettingsFile.of(project);
		return file.exists() ? new CProjectDescription(file, write) : null;
	}

	public void setProjectDescription(IProject project, ICProjectDescription desc) throws CoreException {
		((CProjectDescription) desc).save();
	}

	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return new ICProjectDescriptionManager() {
			public ICProjectDescription getProjectDescription(IProject project, boolean write) {
				return CoreModel.this.getProjectDescription(project, write);
			}

			public ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists,
					boolean creating) {
				SettingsFile file = SettingsFile.of(project);
				return new CProjectDescription(loadIfExists ? file : SettingsFile.empty(project), true);
			}
		};
	}
}

/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Adds to the workspace each folder of the workspace root that holds a .project and is no project
 * yet, as the IDE's own project wizard would have left it (used by the start command for the
 * sample target project).
 */
public class ImportProjectsApp implements IApplication {
	public Object start(IApplicationContext context) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		File[] folders = ws.getRoot().getLocation().toFile().listFiles();
		for (File folder : folders == null ? new File[0] : folders) {
			File dotProject = new File(folder, ".project");
			if (!dotProject.isFile())
				continue;
			IProjectDescription description = ws.loadProjectDescription(new Path(dotProject.getPath()));
			IProject project = ws.getRoot().getProject(description.getName());
			if (!project.exists()) {
				project.create(description, null);
				project.open(null);
				System.out.println("imported " + project.getName());
			}
		}
		ws.save(true, null);
		return EXIT_OK;
	}

	public void stop() {
	}
}

/*
 * Collects a display entry for every file ending in ".h" in one project, or in each open workspace
 * project when none is given. separateElement picks the projects and skips closed ones, and
 * collect walks each project's folders recursively, appending to the single shared list in
 * traversal order.
 */
package com.sybebex.unit.internal.ui.resource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Lists header files for the selection dialog, as "Name.h - Project/folder/Name.h".
 */
public class GetHeaderFileList {

	/**
	 * The header files of the project, or of every open project when project is null.
	 */
	public List<String> separateElement(IProject project) {
		List<String> list = new ArrayList<String>();
		IProject[] projects = project != null ? new IProject[] { project }
				: ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			if (projects[i].isOpen()) {
				collect(projects[i], list);
			}
		}
		return list;
	}

	private void collect(IContainer container, List<String> list) {
		try {
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof IContainer) {
					collect((IContainer) members[i], list);
				} else if (members[i] instanceof IFile && members[i].getName().endsWith(".h")) {
					// substring(1) drops the leading "/" of the workspace path, so /P/inc/Foo.h
					// becomes "Foo.h - P/inc/Foo.h", which StringUtil.tokenWork splits back on " -
					// ".
					list.add(members[i].getName() + " - " + members[i].getFullPath().toString().substring(1));
				}
			}
		} catch (CoreException e) {
			// A container whose members cannot be read is skipped after printing the trace, and
			// entries gathered so far stay in the list.
			e.printStackTrace();
		}
	}
}

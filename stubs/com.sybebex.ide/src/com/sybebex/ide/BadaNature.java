/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The bada project nature: it only tags a project. */
public class BadaNature implements IProjectNature {
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}

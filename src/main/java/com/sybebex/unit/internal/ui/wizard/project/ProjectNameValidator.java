package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;

/**
 * Checks a project name by the workspace's rules.
 */
public class ProjectNameValidator {

	public static IStatus validateName(String name) {
		return ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT);
	}
}

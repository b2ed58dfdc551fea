/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide.utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class WorkspaceUtils {
	/** The SDK root: the system property com.sybebex.sdk.root, then BADA_SDK_ROOT, else "". */
	public static String getDefaultBadaSdkRoot() {
		String root = System.getProperty("com.sybebex.sdk.root");
		if (root == null)
			root = System.getenv("BADA_SDK_ROOT");
		return root == null ? "" : root;
	}

	public static void refreshOspProject(IProject project) {
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}

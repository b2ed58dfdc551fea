/*
 * Declares an operation copying a template's files into a target folder with progress reporting.
 */
package com.sybebex.unit.core;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResourceProvider {
	public void copyFiles(IFolder target, String templateID, String fileName, IProgressMonitor monitor) throws Exception;
}

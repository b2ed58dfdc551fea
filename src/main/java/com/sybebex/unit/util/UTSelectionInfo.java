/*
 * Derives a project name, a slash-separated folder location and, for files, a file name from a
 * workbench selection object. The constructor tests the selection's type in a fixed order and
 * fills the three public fields to match. A selection of any other type, or null, leaves all three
 * fields as empty strings.
 */
package com.sybebex.unit.util;

import org.eclipse.cdt.internal.core.model.SourceRoot;
import org.eclipse.cdt.internal.core.model.TranslationUnit;
import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public class UTSelectionInfo {
	public String PrjName = "";
	public String Location = "";
	public String FileName = "";

	public UTSelectionInfo(Object selection) {
		if (selection instanceof IProject) {
			IProject project = (IProject)selection;
			PrjName = project.getName();
			// A project selection always points at its "src" folder: project "Demo" gives Location
			// "Demo/src".
			Location = project.getName() + "/" + "src";						
		} else if (selection instanceof IFolder) {
			IFolder folder = (IFolder)selection;
			PrjName = folder.getProject().getName();
			Location = folder.getProject().getName() + "/" + folder.getName();
		} else if (selection instanceof SourceRoot) {
			SourceRoot folder = (SourceRoot)selection;
			PrjName = folder.getCProject().getElementName();
			Location = folder.getCProject().getElementName() + "/" + folder.getElementName();
		} else if(selection instanceof TranslationUnit) {
			TranslationUnit unit = (TranslationUnit)selection;
			FileName = unit.getFile().getName();
			PrjName = unit.getCProject().getElementName();
			// The parent's path becomes relative: backslashes turn into slashes and the first
			// slash is dropped, so "\Demo\src" and "/Demo/src" both give "Demo/src".
			String path = unit.getParent().getPath().toOSString();
			path = path.replaceAll("\\\\", "/");
			path = path.replaceFirst("/", "");
			Location = path;
		} else if (selection instanceof File) {
			// A failure here is printed and swallowed, so any field set before the failure keeps
			// its value and the rest stay empty.
			try {
				File file = (File)selection;
				FileName = file.getName();
				PrjName = file.getParent().getProject().getName();
				String path = file.getParent().getFullPath().toOSString();
				path = path.replaceAll("\\\\", "/" );
				path = path.replaceFirst("/", "");
				Location = path;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

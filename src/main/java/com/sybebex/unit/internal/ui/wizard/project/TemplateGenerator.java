/*
 * Creates files and folders inside an Eclipse workspace project for a project wizard: text
 * templates from the plugin's "templates/" folder, copies of existing files, and plain folders.
 * Each method reports success as a boolean and turns a CoreException or IOException into false, so
 * callers see whether a step failed but not why. File writers that go through the workspace API
 * overwrite an existing file with history kept, or create it and refresh it.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.unit.UnitTestPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;

public class TemplateGenerator {

	/**
	 * Writes the bytes of the literal "test" to the project-relative file at distPath, replacing
	 * its contents if it already exists.
	 */
	public boolean createTemplateFile(IProject prj, URL tmplPath, String distPath) {

		InputStream contents = new ByteArrayInputStream("test".getBytes());

		try {
			// getFile only builds a handle, so the exists check below decides between overwriting
			// and creating.
			IFile iFile = prj.getFile(distPath);
			if (iFile.exists())
				iFile.setContents(contents, true, true, null);
			else {
				iFile.create(contents, true, null);
				// Refreshing to depth one makes the workspace pick up the new file at once.
				iFile.refreshLocal(IResource.DEPTH_ONE, null);
			}
			return true;
		} catch (CoreException e) {
			String strMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * Returns true if the folder already exists, so calling it twice for one name is harmless; an
	 * existing folder is never recreated.
	 */
	public boolean createDirectory(IProject prj, String name) {
		IFolder folder = prj.getFolder(name);
		if (!folder.exists()) {
			try {
				folder.create(true, true, new NullProgressMonitor());
			} catch (CoreException e) {
				String strMessage = e.getMessage();
				return false;
			}
		}

		return true;
	}

	/**
	 * Resolves distPath against the project's location on disk and writes there through java.io;
	 * this method itself does not refresh the workspace afterwards.
	 */
	public boolean copyFile(IProject prj, URL tmplPath, String distPath) {

		IPath prjPath = prj.getLocation();
		prjPath = prjPath.append(distPath);

		File file = prjPath.makeAbsolute().toFile();

		try {
			TemplateHelper4Unit.copyBinaryFile(tmplPath, file);
			return true;
		} catch (IOException e) {
			String strMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * Copies workspace file to workspace file by streaming source's contents, with the same
	 * overwrite-or-create rule as the template writers.
	 */
	public boolean copyFile(IFile source, IFile dist) {
		try {
			InputStream contentStream = source.getContents(false);
			if (dist.exists()) {
				dist.setContents(contentStream, true, true, null);
			} else {
				dist.create(contentStream, true, null);
				dist.refreshLocal(IResource.DEPTH_ONE, null);
			}
			return true;
		} catch (CoreException e) {
			String strMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * Loads "templates/" + fileName from the plugin, fills in the project name placeholders and
	 * saves it under the project; returns false without writing if the template text is null or
	 * empty.
	 */
	public boolean createTemplateFile(IProject prj, String fileName) {

		String fileContents = TemplateHelper4Unit.readFromFile(UnitTestPlugin.getDefault().getResourceLocationURL(
				"templates/" + fileName));

		if (null==fileContents || 0==fileContents.length()) {
			return false;
		}

		// The plain name is substituted before the upper-case one; for project "Calc",
		// "$(UnitTestProjectNameUpperCase)" becomes "CALC".
		fileContents = fileContents.replace("$(UnitTestProjectName)", prj.getName());
		fileContents = fileContents.replace("$(UnitTestProjectNameUpperCase)", prj.getName().toUpperCase());
		InputStream contents = new ByteArrayInputStream(fileContents.getBytes());
		try {
			IFile iFile;
			// The target name is the project name plus fileName without "BadaUnitTestApp": for
			// project "Calc", "BadaUnitTestApp.h" goes to "inc/Calc.h" and "BadaUnitTestApp.cpp"
			// to "src/Calc.cpp".
			if (fileName.equals("BadaUnitTestApp.h")) {
				iFile = prj.getFile("inc/" + prj.getName() + fileName.replaceAll("BadaUnitTestApp", ""));
			} else {
				iFile = prj.getFile("src/" + prj.getName() + fileName.replaceAll("BadaUnitTestApp", ""));
			}
			if (iFile.exists())
				iFile.setContents(contents, true, true, null);
			else {
				iFile.create(contents, true, null);
				iFile.refreshLocal(IResource.DEPTH_ONE, null);
			}
			return true;
		} catch (CoreException e) {
			String strMessage = e.getMessage();
			return false;
		}
	}

	public static final String BASENAME = "baseName";
	public static final String BASENAME_UPPER = "baseName_upper";

	public static final String ENTRY = "entry";
	public static final String APP_NAME = "application_name";
	public static final String APP_ID = "application_id";
	public static final String ICON = "icon";
	public static final String VENDOR = "vendor";
	public static final String DESCRIPTION = "description";

	public static final String NAMESPACE = "namespace";
	public static final String INCLUDES = "includes";
	public static final String SECRET = "secret";

	public static final String FORMNAME = "formName";
	public static final String FORMNAME_UPPER = "formName_upper";
}

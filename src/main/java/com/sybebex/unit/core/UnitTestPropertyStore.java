package com.sybebex.unit.core;

import com.sybebex.unit.internal.ui.CommonConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * The settings of a unit test project: the name of the bada project it tests, kept in the
 * project's .unittestprj file.
 */
public class UnitTestPropertyStore {
	/** key of the linked bada project's name */
	public static final String BADA_PROJECT_NAME = "badaProjectName";

	private IProject project;
	private Properties props = new Properties();

	public UnitTestPropertyStore(IProject project) {
		this.project = project;
		IFile file = project.getFile(CommonConstants.CONFIGSTORE_FILE);
		if (file.exists()) {
			try (InputStream in = file.getContents(true)) {
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when no bada project is linked.
	 */
	public String getBadaProjectName() {
		return props.getProperty(BADA_PROJECT_NAME, "");
	}

	public void setBadaProjectName(String name) {
		props.setProperty(BADA_PROJECT_NAME, name == null ? "" : name);
	}

	/**
	 * Returns the linked bada project, or null when none is set.
	 */
	public IProject getBadaProject() {
		String name = getBadaProjectName();
		if (name.length() == 0) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/**
	 * Writes the settings to the project's .unittestprj file.
	 */
	public void store() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			props.store(out, "bada unit test project");
			IFile file = project.getFile(CommonConstants.CONFIGSTORE_FILE);
			InputStream in = new ByteArrayInputStream(out.toByteArray());
			if (file.exists()) {
				file.setContents(in, true, false, null);
			} else {
				file.create(in, true, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}

/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide.core;

import com.sybebex.ide.utils.WorkspaceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/** A bada project's settings, kept as key=value text in its .badaprj. */
public class OspPropertyStore {
	public static final String FILE = ".badaprj";
	public static final String SDK_PATH = "sdkPath";

	private final IProject project;
	private final Properties props = new Properties();

	public OspPropertyStore(IProject project) {
		this.project = project;
		IFile file = project.getFile(FILE);
		if (file.exists()) {
			try (InputStream in = file.getContents(true)) {
				props.load(in);
			} catch (IOException | CoreException e) {
				e.printStackTrace();
			}
		}
	}

	public String getSdkPath() {
		return props.getProperty(SDK_PATH, WorkspaceUtils.getDefaultBadaSdkRoot());
	}

	public void store() {
		if (!project.isAccessible())
			return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			props.store(out, null);
			IFile file = project.getFile(FILE);
			if (file.exists())
				file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, null);
			else
				file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
		} catch (IOException | CoreException e) {
			e.printStackTrace();
		}
	}
}

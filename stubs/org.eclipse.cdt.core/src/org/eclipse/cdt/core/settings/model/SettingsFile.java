/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.settings.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The one plain file (".cdtsettings", key=value) that keeps a project's C/C++ settings:
 * configurations, source entries, tool commands, option values, user macros and environment.
 * Lists are written with "|" between their items.
 */
public class SettingsFile {
	public static final String NAME = ".cdtsettings";

	private final IProject project;
	private final Properties props = new Properties();

	private SettingsFile(IProject project) {
		this.project = project;
	}

	public static SettingsFile of(IProject project) {
		SettingsFile f = new SettingsFile(project);
		IFile file = project.getFile(NAME);
		if (file.exists()) {
			try (InputStream in = file.getContents(true)) {
				f.props.load(in);
			} catch (IOException | CoreException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	/** A settings file that ignores what the project holds; save() replaces it. */
	public static SettingsFile empty(IProject project) {
		return new SettingsFile(project);
	}

	public boolean exists() {
		return project.getFile(NAME).exists();
	}

	public IProject getProject() {
		return project;
	}

	public String get(String key, String def) {
		return props.getProperty(key, def);
	}

	public void set(String key, String value) {
		if (value == null)
			props.remove(key);
		else
			props.setProperty(key, value);
	}

	public List<String> list(String key) {
		String v = props.getProperty(key, "");
		List<String> l = new ArrayList<String>();
		if (!v.isEmpty())
			l.addAll(Arrays.asList(v.split("\\|", -1)));
		return l;
	}

	public void setList(String key, List<String> values) {
		props.setProperty(key, String.join("|", values));
	}

	/** Keys under prefix, without it. */
	public List<String> keys(String prefix) {
		List<String> l = new ArrayList<String>();
		for (String k : new TreeSet<String>(props.stringPropertyNames()))
			if (k.startsWith(prefix))
				l.add(k.substring(prefix.length()));
		return l;
	}

	public void save() throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			props.store(out, "C/C++ settings");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		IFile file = project.getFile(NAME);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}
}

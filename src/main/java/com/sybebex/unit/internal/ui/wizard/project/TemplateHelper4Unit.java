/*
 * Writes workspace files from text and copies binary files on disk. createFile goes through the
 * resource API, making missing parent folders first. copyBinaryFile and copyBinaryFile2 write
 * plain files, reading the whole source into memory through readAll. readFromFile returns a
 * template's text as UTF-8, or null.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Reads templates and writes the files made from them.
 */
public class TemplateHelper4Unit {

	/**
	 * Creates or replaces the file at path in the project, making the missing folders.
	 */
	public static void createFile(IProject project, String contents, String path) {
		IFile file = project.getFile(path);
		// Contents are always encoded as UTF-8, matching how readFromFile decodes templates.
		InputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
		try {
			// Parents come first because creating a file in a folder that does not exist fails.
			createFolders(file.getParent());
			if (file.exists()) {
				// The flags force the write even when the file is out of sync and keep the old
				// contents in local history.
				file.setContents(in, true, true, null);
			} else {
				file.create(in, true, null);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		// Recurses up to the first existing folder or the project, then creates folders on the way
		// back down. For example, with inc/a/b missing, inc/a is created before inc/a/b.
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/**
	 * The text at url, or null when it cannot be read.
	 */
	public static String readFromFile(URL url) {
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read failure gives null, the same as a null url, so callers cannot tell the two
			// apart.
			return null;
		}
	}

	public static void copyBinaryFile(URL source, File dest) throws IOException {
		if (source == null) {
			// A missing source is reported as an IOException naming the destination, and no file
			// is written.
			throw new IOException("no template to copy to " + dest);
		}
		try (InputStream in = source.openStream()) {
			write(in, dest);
		}
	}

	public static void copyBinaryFile2(File source, File dest) throws IOException {
		try (InputStream in = new FileInputStream(source)) {
			write(in, dest);
		}
	}

	private static void write(InputStream in, File dest) throws IOException {
		// Missing parent directories are made, and an existing destination is overwritten.
		dest.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(dest)) {
			out.write(readAll(in));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies in 8 KB chunks and stops once read returns no more bytes.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

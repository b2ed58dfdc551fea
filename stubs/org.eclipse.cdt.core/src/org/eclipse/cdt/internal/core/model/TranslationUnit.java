/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.core.model;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/** A C/C++ file; its children are read from the file's text when first asked for. */
public class TranslationUnit extends CElement implements ITranslationUnit {
	private final ICProject cProject;
	private final IFile file;
	private final URI location;
	private boolean read;

	public TranslationUnit(ICProject cProject, IFile file, URI location) {
		super(file != null ? file.getName() : location.getPath().substring(location.getPath().lastIndexOf('/') + 1), null);
		this.cProject = cProject;
		this.file = file;
		this.location = location;
	}

	/**
	 * Rereads the file on each call and always decodes it as UTF-8, unlike CDT, which reads
	 * through the unit's buffer in the file's charset.
	 */
	public char[] getContents() {
		try {
			return new String(Files.readAllBytes(Paths.get(file != null ? file.getLocationURI() : location)),
					StandardCharsets.UTF_8).toCharArray();
		} catch (IOException e) {
			return new char[0];
		}
	}

	/**
	 * Children come from DeclarationReader's text scan, not from CDT's parser.
	 */
	private void open() {
		if (!read) {
			read = true;
			new DeclarationReader(new String(getContents())).read(this);
		}
	}

	public ICElement[] getChildren() throws CModelException {
		open();
		return super.getChildren();
	}

	public boolean hasChildren() {
		open();
		return super.hasChildren();
	}

	public String getSource() {
		return new String(getContents());
	}

	public void close() {
		children.clear();
		read = false;
	}

	public IFile getFile() {
		return file;
	}

	public IResource getResource() {
		return file;
	}

	public ICElement getParent() {
		if (file == null)
			return cProject;
		IResource container = file.getParent();
		return container instanceof org.eclipse.core.resources.IFolder ? new SourceRoot(cProject, container) : cProject;
	}

	public IPath getPath() {
		return file != null ? file.getFullPath() : null;
	}

	public ICProject getCProject() {
		return cProject;
	}
}

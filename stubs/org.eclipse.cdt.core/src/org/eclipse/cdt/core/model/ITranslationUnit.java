/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IFile;

public interface ITranslationUnit extends ICElement, IParent, ISourceReference {
	char[] getContents();

	IFile getFile();

	void close() throws CModelException;
}

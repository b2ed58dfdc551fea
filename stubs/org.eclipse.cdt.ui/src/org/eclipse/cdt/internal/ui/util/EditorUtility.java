/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.ui.util;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class EditorUtility {
	/** Opens the element's file in the IDE's default editor for it. */
	public static IEditorPart openInEditor(ICElement element) throws PartInitException, CModelException {
		if (element == null || !(element.getResource() instanceof IFile))
			throw new CModelException("no file to open");
		return IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				(IFile) element.getResource(), true);
	}
}

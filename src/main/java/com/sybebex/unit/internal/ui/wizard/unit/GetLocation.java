package com.sybebex.unit.internal.ui.wizard.unit;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;

/**
 * Location of a selection, for the wizards' folder fields.
 */
public class GetLocation {

	/**
	 * The workspace path, without the leading "/", of the selected folder or project, or of the
	 * folder that holds the selected file. "" for anything else.
	 */
	public static String checkInstance(Object object) {
		IResource resource = null;
		if (object instanceof IResource) {
			resource = (IResource) object;
		} else if (object instanceof ICElement) {
			resource = ((ICElement) object).getResource();
		}
		if (resource == null) {
			return "";
		}
		if (!(resource instanceof IContainer)) {
			resource = resource.getParent();
		}
		return resource.getFullPath().toString().substring(1);
	}
}

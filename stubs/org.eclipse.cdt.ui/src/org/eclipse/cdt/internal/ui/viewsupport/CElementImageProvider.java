/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.ui.viewsupport;

import org.eclipse.cdt.core.parser.ast.ASTAccessVisibility;
import org.eclipse.jface.resource.ImageDescriptor;

/** Images of C elements: one blank placeholder image for every kind. */
public class CElementImageProvider {
	private static ImageDescriptor blank() {
		return ImageDescriptor.createFromURL(CElementImageProvider.class.getResource("/icons/blank.gif"));
	}

	public static ImageDescriptor getClassImageDescriptor() {
		return blank();
	}

	public static ImageDescriptor getNamespaceImageDescriptor() {
		return blank();
	}

	public static ImageDescriptor getMethodImageDescriptor(ASTAccessVisibility visibility) {
		return blank();
	}

	public static ImageDescriptor getFunctionDeclarationImageDescriptor() {
		return blank();
	}

	public static ImageDescriptor getImageDescriptor(int type) {
		return blank();
	}
}

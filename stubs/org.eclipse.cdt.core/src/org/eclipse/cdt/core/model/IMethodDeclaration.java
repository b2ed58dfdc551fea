/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.parser.ast.ASTAccessVisibility;

public interface IMethodDeclaration extends IFunctionDeclaration {
	ASTAccessVisibility getVisibility() throws CModelException;

	boolean isConstructor() throws CModelException;

	boolean isDestructor() throws CModelException;
}

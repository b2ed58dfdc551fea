/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.core.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IFunctionDeclaration;
import org.eclipse.cdt.core.model.IInclude;
import org.eclipse.cdt.core.model.IMethodDeclaration;
import org.eclipse.cdt.core.model.INamespace;
import org.eclipse.cdt.core.model.IParent;
import org.eclipse.cdt.core.model.ISourceReference;
import org.eclipse.cdt.core.model.IStructure;
import org.eclipse.cdt.core.model.IStructureTemplate;
import org.eclipse.cdt.core.parser.ast.ASTAccessVisibility;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;

/** An element of the C/C++ model; the kinds below are read from a file by DeclarationReader. */
public class CElement extends PlatformObject implements ICElement, IParent, ISourceReference {
	protected final String name;
	protected final CElement parent;
	protected final List<ICElement> children = new ArrayList<ICElement>();
	/**
	 * An element's source is only the text the reader stores, empty otherwise; CDT instead reads
	 * an element's source from its translation unit's buffer.
	 */
	String source = "";

	CElement(String name, CElement parent) {
		this.name = name;
		this.parent = parent;
		if (parent != null)
			parent.children.add(this);
	}

	public String getElementName() {
		return name;
	}

	public ICElement getParent() {
		return parent;
	}

	public IResource getResource() {
		return parent == null ? null : parent.getResource();
	}

	public IPath getPath() {
		return parent == null ? null : parent.getPath();
	}

	public ICProject getCProject() {
		return parent == null ? null : parent.getCProject();
	}

	public boolean exists() {
		return getResource() == null || getResource().exists();
	}

	public ICElement[] getChildren() throws CModelException {
		return children.toArray(new ICElement[children.size()]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public String getSource() throws CModelException {
		return source;
	}

	public String toString() {
		return name;
	}

	static class Include extends CElement implements IInclude {
		Include(String name, CElement parent) {
			super(name, parent);
		}

		public String getIncludeName() {
			return name;
		}
	}

	static class Namespace extends CElement implements INamespace {
		Namespace(String name, CElement parent) {
			super(name, parent);
		}
	}

	static class Structure extends CElement implements IStructure {
		String[] superClasses = new String[0];

		Structure(String name, CElement parent) {
			super(name, parent);
		}

		public IMethodDeclaration getMethod(String methodName) {
			for (ICElement c : children)
				if (c instanceof IMethodDeclaration && c.getElementName().equals(methodName))
					return (IMethodDeclaration) c;
			return null;
		}

		public String[] getSuperClassesNames() {
			return superClasses;
		}
	}

	static class StructureTemplate extends Structure implements IStructureTemplate {
		StructureTemplate(String name, CElement parent) {
			super(name, parent);
		}
	}

	static class FunctionDeclaration extends CElement implements IFunctionDeclaration {
		int parameters;

		FunctionDeclaration(String name, CElement parent) {
			super(name, parent);
		}

		public int getNumberOfParameters() {
			return parameters;
		}
	}

	static class MethodDeclaration extends FunctionDeclaration implements IMethodDeclaration {
		ASTAccessVisibility visibility;

		MethodDeclaration(String name, CElement parent) {
			super(name, parent);
		}

		public ASTAccessVisibility getVisibility() {
			return visibility;
		}

		public boolean isConstructor() {
			// This stub judges a constructor by its name alone, equal to the enclosing element's
			// name, and a destructor by a leading '~'; CDT takes both from the parsed declaration.
			return name.equals(parent.getElementName());
		}

		public boolean isDestructor() {
			return name.startsWith("~");
		}
	}
}

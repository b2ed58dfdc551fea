/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.browser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.INamespace;
import org.eclipse.cdt.core.model.IParent;
import org.eclipse.cdt.core.model.IStructure;

public class TypeUtil {
	/** The classes and structs of an element, namespaces searched too. */
	public static ICElement[] getTypes(ICElement elem) throws CModelException {
		List<ICElement> l = new ArrayList<ICElement>();
		if (elem instanceof IParent)
			for (ICElement c : ((IParent) elem).getChildren()) {
				if (c instanceof IStructure)
					l.add(c);
				if (c instanceof INamespace)
					for (ICElement t : getTypes(c))
						l.add(t);
			}
		return l.toArray(new ICElement[l.size()]);
	}
}

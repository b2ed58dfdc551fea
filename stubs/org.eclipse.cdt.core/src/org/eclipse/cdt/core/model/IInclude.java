/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.model;

public interface IInclude extends ICElement, ISourceReference {
	String getIncludeName();
}

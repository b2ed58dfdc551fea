/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.cdtvariables;

public interface ICdtVariable {
	String getName();

	String getStringValue();
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IHoldsOptions {
	IOption[] getOptions();
}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.core.model.ITranslationUnit;

/** The group of a translation unit's includes, as one element of an outline. */
public class IncludesGrouping {
	private final ITranslationUnit unit;

	public IncludesGrouping(ITranslationUnit unit) {
		this.unit = unit;
	}

	public ITranslationUnit getTranslationUnit() {
		return unit;
	}

	public String toString() {
		return "include statements";
	}
}

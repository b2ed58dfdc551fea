/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.core.cdtvariables;

public class CdtVariable implements ICdtVariable {
	private final String name;
	private final String value;

	public CdtVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return value;
	}
}

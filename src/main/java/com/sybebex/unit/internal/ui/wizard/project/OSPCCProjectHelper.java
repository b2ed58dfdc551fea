package com.sybebex.unit.internal.ui.wizard.project;

/**
 * Rules of the test project wizard.
 */
public class OSPCCProjectHelper {

	/**
	 * A type is valid when it maps to an artefact type.
	 */
	public static boolean isTypeValid(int type) {
		return OSPCreateDataStore.convArtifactType(type) != null;
	}
}

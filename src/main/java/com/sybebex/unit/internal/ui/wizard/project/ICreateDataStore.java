/*
 * Implemented by objects that can hand out an OSPCreateDataStore.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface ICreateDataStore {

	public OSPCreateDataStore getDataStore();
}

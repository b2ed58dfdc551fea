package com.sybebex.unit.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * Keeps one UnitTestPropertyStore per project, read from the project's file on first use.
 */
public class UnitTestPropertyManager {
	private Map<IProject, UnitTestPropertyStore> stores = new HashMap<IProject, UnitTestPropertyStore>();

	public synchronized UnitTestPropertyStore getTestUnitPropertyStore(IProject project) {
		if (project == null) {
			return null;
		}
		UnitTestPropertyStore store = stores.get(project);
		if (store == null) {
			store = new UnitTestPropertyStore(project);
			stores.put(project, store);
		}
		return store;
	}
}

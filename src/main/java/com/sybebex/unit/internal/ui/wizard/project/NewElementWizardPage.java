package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;

/**
 * A page of the test project wizard, which reaches the wizard's data store.
 */
public abstract class NewElementWizardPage extends WizardPage {

	public NewElementWizardPage(String name) {
		super(name);
	}

	/**
	 * The wizard's data store, or null when the wizard keeps none.
	 */
	protected OSPCreateDataStore getDataStore() {
		IWizard wizard = getWizard();
		if (wizard instanceof ICreateDataStore) {
			return ((ICreateDataStore) wizard).getDataStore();
		}
		return null;
	}
}

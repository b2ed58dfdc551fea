package com.sybebex.unit.internal.ui.wizard.suite;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * New-wizard entry point that holds a single SuitCaseWizardPage.
 */
public class SuitCaseWizard extends Wizard implements INewWizard {
	
	/**
	 * This method is overriden and dummy method.
	 * 
	 * @return true boolean
	 */
	
	@Override
	public boolean performFinish() {
		// Returning true lets the wizard close. Finishing creates nothing here.
		return true;
	}
	
	/**
	 * @see IWorkbenchWizard method
	 *      initialization of wizard page.
	 * 
	 * @param workbench      is set workbench object.
	 * @param selection      is set IStructuredSelection object.
	 */
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Kept until addPages, because the page does not exist yet.
		this.initialSelection = selection;
	}
	
	/**
	 * @see Wizard method
	 *      Add bada suit page to wizard.
	 */
	
	@Override
	public void addPages() {
		this.setWindowTitle("New bada Suit Case generated.");
		this.badaSuitPage = new SuitCaseWizardPage("Bada Suit Case");
		this.addPage(badaSuitPage);
		// The page reads this selection in createControl, so it must be handed over here, before
		// the page controls are built.
		this.badaSuitPage.init(initialSelection);
	}
	
	private IStructuredSelection initialSelection = null;
	private SuitCaseWizardPage badaSuitPage = null;
}

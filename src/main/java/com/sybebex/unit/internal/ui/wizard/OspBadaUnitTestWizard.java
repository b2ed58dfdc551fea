/*
 * Shows a chooser page that lists two test wizards and, on Finish, opens the chosen one in its own
 * dialog. performFinish first runs the base finish, where finishPage does nothing. It then reads
 * the selection cached on the page and passes it to closeAndOpenNewWizard. That method compares
 * the first element's name with two fixed strings to build either OSPCCProjectWizard or
 * UnitTestWizard. addPages must have created fPage before performFinish reads from it.
 */
package com.sybebex.unit.internal.ui.wizard;

import com.sybebex.ide.IdePlugin;
import com.sybebex.unit.internal.ui.wizard.project.OSPCCProjectWizard;
import com.sybebex.unit.internal.ui.wizard.unit.UnitTestWizard;

import org.eclipse.cdt.internal.ui.wizards.NewElementWizard;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

public class OspBadaUnitTestWizard extends NewElementWizard {

	private OspBadaUnitTestWizardPage fPage;

	public OspBadaUnitTestWizard() {
		IdePlugin.getDefault();
		setDefaultPageImageDescriptor(IdePlugin.createImageDescriptor("icons/wizard/app_wizard.bmp"));
		setDialogSettings(CUIPlugin.getDefault().getDialogSettings());
		setWindowTitle("Select the bada Test Wizard.");
	}

	@Override
	public void addPages() {
		super.addPages();
		fPage= new OspBadaUnitTestWizardPage("OspBadaUnitTestWizardPage"); //$NON-NLS-1$
		addPage(fPage);
	}
	
	@Override
	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
		// Nothing is created by this wizard itself; all real work happens in the wizard opened
		// afterwards.
		return;
	}

	@Override
	public boolean performFinish() {
		// The base result is returned unchanged, whatever the wizard opened below does.
		boolean res = super.performFinish();
		
		IStructuredSelection selection = fPage.getSelection();
		// The selection stays null if no row was ever selected, and then nothing further opens.
		if(selection != null){
			closeAndOpenNewWizard(selection);
		}
		
		return res;
	}
	
	private void closeAndOpenNewWizard(IStructuredSelection selection){
		System.out.println(selection);
		// The cast relies on the table input holding only BadaTestModel rows.
		OspBadaUnitTestWizardPage.BadaTestModel model = (OspBadaUnitTestWizardPage.BadaTestModel)selection.getFirstElement();
		// A name matching neither string opens no wizard.
		if(model.getWizardName().equals("bada Test Project")){
			
			OSPCCProjectWizard wizard = new OSPCCProjectWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),wizard);
			dialog.create();
			// This shell is hidden before open() because WizardDialog.open blocks until the new
			// wizard ends; the chooser's dialog closes it once Finish returns.
			getShell().setVisible(false);
			dialog.open();
			
		}else if(model.getWizardName().equals("bada Test Case")){
			
			UnitTestWizard wizard = new UnitTestWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),wizard);
			dialog.create();
			getShell().setVisible(false);
			dialog.open();
		}
	}
}

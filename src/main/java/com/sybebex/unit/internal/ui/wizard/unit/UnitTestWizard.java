/*
 * Runs a single-page wizard that generates or extends a C++ unit test case. The workbench calls
 * init first, so the selection is stored before addPages builds the page and hands the selection
 * to it. On Finish, UnitTestHelper either appends to the existing test file or creates new files,
 * and the returned workspace path is opened in the CDT editor.
 */
package com.sybebex.unit.internal.ui.wizard.unit;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.internal.ui.util.EditorUtility;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;

public class UnitTestWizard extends Wizard implements INewWizard {

	private IStructuredSelection initialSelection = null;
	private UnitTestWizardPage badaUnitTestPage = null;
	
	public UnitTestWizard()
	{
		super();
		// With false, Back and Next are shown only when the wizard has more than one page.
		setForcePreviousAndNextButtons(false);
		setNeedsProgressMonitor(true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Merges into an existing test file or creates new ones, then opens the returned path.
		// Finish fails only when the existing test file cannot be read.
		UnitTestHelper helper = new UnitTestHelper(badaUnitTestPage);
		
		String filePath = null;
		if (badaUnitTestPage.fileExist()) {
			filePath = helper.addToTestFile();
			// Returning false keeps the wizard open, so the error message the helper set on the
			// page stays visible.
			if (filePath == null)
				return false;
		} else {
			filePath = helper.createTestFile();
		}
		
		openEditorPage(filePath);
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		initialSelection = selection;
	}
	
	public void addPages() {
		setWindowTitle("New bada Test Case");
		badaUnitTestPage = new UnitTestWizardPage("bada Test Case");
		addPage(badaUnitTestPage);
		// The page's init runs only after addPage, using the selection captured by init.
		badaUnitTestPage.init(initialSelection);		
	}
	
	/**
	 * Takes a workspace-relative full path, resolves it to a C model element and opens it.
	 * Failures are printed rather than thrown, so Finish still succeeds.
	 */
	protected void openEditorPage(String path){
	
		IPath headerFilePath = new Path(path);
		
		//Open the given file in the editor view
		IFile headerFile = ResourcesPlugin.getWorkspace().getRoot().getFile(headerFilePath);			
		ICElement element = CoreModel.getDefault().create(headerFile);
		
		try {
			EditorUtility.openInEditor(element);
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (CModelException e) {
			e.printStackTrace();
		}	
	}
	

}

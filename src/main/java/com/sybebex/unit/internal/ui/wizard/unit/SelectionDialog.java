/*
 * Shows a list dialog of the strings that GetHeaderFileList.separateElement yields for the stored
 * project, titled from TestCaseMessages, and returns the chosen entry. The constructor taking a
 * project array stores only the shell, so project stays null on that path.
 */
package com.sybebex.unit.internal.ui.wizard.unit;

import com.sybebex.unit.internal.ui.resource.GetHeaderFileList;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class SelectionDialog {

	private Object[] result = null;
	private Shell shell = null;
	private IProject project = null;
	
	public SelectionDialog(Shell shell, IProject[] projects) {
		
		this.shell = shell;
	}
	
	public SelectionDialog(Shell shell, IProject project) {
		
		this.shell = shell;
		this.project = project;
	}

	public String execute() {
		
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider());
		
		GetHeaderFileList resource = new GetHeaderFileList();
		List<String> fileList = resource.separateElement(project);
		
		dialog.setElements(fileList.toArray());
		dialog.setTitle(TestCaseMessages.BrowseFileDialogTitle);
		
		dialog.open();
		
		result = dialog.getResult();
		
		// getResult is null when the dialog is cancelled, giving an empty string; otherwise only
		// the first selected element is returned.
		return (result != null)? (String)result[0]:"";
	}
}

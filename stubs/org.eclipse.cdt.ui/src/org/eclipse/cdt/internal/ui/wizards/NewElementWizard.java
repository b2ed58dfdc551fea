/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/** A new-element wizard whose finishPage runs in one workspace operation. */
public abstract class NewElementWizard extends Wizard implements INewWizard {
	private IWorkbench workbench;
	private IStructuredSelection selection;

	public NewElementWizard() {
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		this.workbench = workbench;
		this.selection = currentSelection;
	}

	public IStructuredSelection getSelection() {
		return selection;
	}

	public IWorkbench getWorkbench() {
		return workbench;
	}

	protected abstract void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException;

	public boolean performFinish() {
		try {
			IWorkspaceRunnable op = monitor -> {
				try {
					finishPage(monitor);
				} catch (InterruptedException e) {
					throw new org.eclipse.core.runtime.OperationCanceledException(e.getMessage());
				}
			};
			// This stub runs finishPage straight through the workspace with a null progress
			// monitor and only prints failures, unlike CDT, which runs it in the wizard container
			// and reports errors.
			ResourcesPlugin.getWorkspace().run(op, ResourcesPlugin.getWorkspace().getRoot(), 0, null);
			return true;
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}
}

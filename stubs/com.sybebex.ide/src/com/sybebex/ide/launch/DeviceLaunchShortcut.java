/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide.launch;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

/** Launches the selected project on the stand-in device, as a simulator or a target run. */
public abstract class DeviceLaunchShortcut {
	private final String launchType;

	protected DeviceLaunchShortcut(String launchType) {
		this.launchType = launchType;
	}

	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			IResource r = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
			if (r != null)
				launch(r, mode);
		}
	}

	public void launch(IEditorPart editor, String mode) {
		if (editor.getEditorInput() instanceof IFileEditorInput)
			launch(((IFileEditorInput) editor.getEditorInput()).getFile(), mode);
	}

	private void launch(IResource resource, String mode) {
		String name = resource.getProject().getName() + " " + launchType;
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		try {
			ILaunchConfigurationType type = manager.getLaunchConfigurationType(DeviceLaunchDelegate.TYPE_ID);
			ILaunchConfiguration config = null;
			for (ILaunchConfiguration c : manager.getLaunchConfigurations(type))
				if (c.getName().equals(name))
					config = c;
			if (config == null) {
				ILaunchConfigurationWorkingCopy wc = type.newInstance(null, name);
				wc.setAttribute(DeviceLaunchDelegate.BADA_LAUNCH_TYPE, launchType);
				wc.setAttribute("com.sybebex.launch.PROJECT", resource.getProject().getName());
				config = wc.doSave();
			}
			config.launch(mode, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}

/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * Launches an app on the stand-in device, which runs nothing: the launch holds one device process
 * that lives until it is asked to terminate. The launch carries BADA_LAUNCH_TYPE.
 */
public class DeviceLaunchDelegate implements ILaunchConfigurationDelegate {
	public static final String TYPE_ID = "com.sybebex.ide.launch.device";
	public static final String BADA_LAUNCH_TYPE = "com.sybebex.launch.BADA_LAUNCH_TYPE";

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		launch.setAttribute(BADA_LAUNCH_TYPE, configuration.getAttribute(BADA_LAUNCH_TYPE, "Simulator"));
		launch.addProcess(new DeviceProcess(launch, configuration.getName()));
	}

	static class DeviceProcess implements IProcess {
		private final ILaunch launch;
		private final String label;
		private volatile boolean terminated;

		DeviceProcess(ILaunch launch, String label) {
			this.launch = launch;
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		public ILaunch getLaunch() {
			return launch;
		}

		public IStreamsProxy getStreamsProxy() {
			return null;
		}

		public void setAttribute(String key, String value) {
		}

		public String getAttribute(String key) {
			return null;
		}

		public int getExitValue() {
			return 0;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}

		public boolean canTerminate() {
			return !terminated;
		}

		public boolean isTerminated() {
			return terminated;
		}

		public void terminate() {
			terminated = true;
			DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
		}
	}
}

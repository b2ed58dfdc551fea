/* Stand-in for the IDE's debugger plug-in (com.sybebex.debugger), which is not served here. */
package com.sybebex.debugger.launch.shortcut;

import com.sybebex.ide.launch.DeviceLaunchShortcut;

/** Runs or debugs the selected project as a Simulator run of the stand-in device. */
public class OSPSimulLaunchShortcut extends DeviceLaunchShortcut {
	public OSPSimulLaunchShortcut() {
		super("Simulator");
	}
}

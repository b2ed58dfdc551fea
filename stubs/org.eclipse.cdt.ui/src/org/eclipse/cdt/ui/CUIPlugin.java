/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/** The C/C++ UI plug-in; getDialogSettings and getWorkbench come from AbstractUIPlugin. */
public class CUIPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "org.eclipse.cdt.ui";

	private static CUIPlugin plugin;

	public CUIPlugin() {
		plugin = this;
	}

	public static CUIPlugin getDefault() {
		return plugin;
	}
}

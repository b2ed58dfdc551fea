/* Stand-in for the IDE's own plug-in (com.sybebex.ide), which is not served here: called members only. */
package com.sybebex.ide;

import com.sybebex.ide.core.OspPropertyStore;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IdePlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.sybebex.ide";

	private static IdePlugin plugin;

	public IdePlugin() {
		plugin = this;
	}

	public static IdePlugin getDefault() {
		return plugin;
	}

	/** An image of this bundle, by its path in the bundle. */
	public static ImageDescriptor createImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public OspPropertyStore getOspPropertyStore(IProject project) {
		return new OspPropertyStore(project);
	}
}

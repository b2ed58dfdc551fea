package com.sybebex.unit;

import com.sybebex.unit.core.UnitTestPropertyManager;
import com.sybebex.unit.core.UnitTestPropertyStore;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class UnitTestPlugin extends AbstractUIPlugin {
	/**
	 * Must equal the bundle's symbolic name, because getImageDescriptor looks up images by this
	 * id.
	 */
	public static final String PLUGIN_ID = "com.sybebex.test.unit";
	//The shared instance.
	private static UnitTestPlugin plugin;
	
	/**
	 * One manager per plugin instance; every per-project property store is reached through it.
	 */
	protected UnitTestPropertyManager testUnitPropManager = new UnitTestPropertyManager();
	
	/**
	 * The constructor.
	 */
	public UnitTestPlugin() {
		// The platform constructs the plugin, and this records it as the shared instance that
		// getDefault returns.
		plugin = this;
	}
	
	public UnitTestPropertyStore getUnitTestPropertyStore(IProject prj) {
		return testUnitPropManager.getTestUnitPropertyStore(prj);
	}

	/**
	 * Returns the bada project stored for prj, or null when prj has no unit test property store.
	 */
	public IProject getBadaProject(IProject prj) {
		UnitTestPropertyStore store = getUnitTestPropertyStore(prj);
		if(store != null) {
			return store.getBadaProject();
		}
		return null;
	}
	
	/**
	 * Returns the shared instance.
	 */
	public static UnitTestPlugin getDefault() {
		// If called before the platform has built the plugin, a new instance is made and shared. A
		// later platform construction replaces it through the constructor.
		if(plugin == null) {
			plugin = new UnitTestPlugin();
		}
		
		return plugin;
	}
	
    /**
     * Returns the local URL for the specified plug-in relative resource.
     * If the entry URL cannot be converted, the bundle entry URL itself is
     * returned; without a bundle the result is null.
     *
     * @param name the plug-in relative path of the resource
     * @return the local URL, the bundle entry URL, or null
     */
	public URL getResourceLocationURL(String name) {
	    URL remoteURL = null;
	    // Without a bundle, remoteURL stays null and null is returned.
	    if(getBundle() != null) {
	        // The leading "/" resolves name from the bundle root, e.g.
	        // "templates/Icons/Splash.png" becomes "/templates/Icons/Splash.png".
	        remoteURL = getBundle().getEntry("/" + name);
            URL localURL = null;
		    try {
		        // If conversion fails with IOException, the caller still gets the bundle entry URL
		        // instead of an exception.
		        localURL = Platform.asLocalURL(remoteURL);
		    } catch (IOException e) {
		    	e.getMessage();
		    	localURL = remoteURL;
		    }
		    
		    return localURL;
	    }
        
	    return remoteURL;
	}
	
	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// path is relative to this plugin's bundle, e.g. ImageConstants.UNIT_TEST_VIEW_EXPORT.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

}

/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.extension.CBuildData;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;

public interface IConfiguration {
	String getName();

	IBuildPropertyValue getBuildArtefactType();

	void setManagedBuildOn(boolean on);

	ITool[] getTools();

	IResourceInfo[] getResourceInfos();

	IResourceInfo[] getResourceConfigurations();

	String getBuildArguments();

	void setBuildArguments(String arguments);

	CConfigurationData getConfigurationData();

	CBuildData getBuildData();

	IManagedProject getManagedProject();
}

package com.sybebex.unit.internal.ui.wizard.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * The IDE's tool chains.
 */
public class ToolChainUtil {

	/**
	 * The tool chains that build the artefact type, only the supported ones when supportedOnly.
	 */
	public static IToolChain[] getOSPToolChains(boolean supportedOnly, String artefactType) {
		List<IToolChain> result = new ArrayList<IToolChain>();
		IToolChain[] toolChains = ManagedBuildManager.getRealToolChains();
		for (int i = 0; i < toolChains.length; i++) {
			if ((!supportedOnly || toolChains[i].isSupported())
					&& toolChains[i].supportsValue(ManagedBuildManager.BUILD_ARTEFACT_TYPE_PROPERTY_ID, artefactType)) {
				result.add(toolChains[i]);
			}
		}
		return result.toArray(new IToolChain[result.size()]);
	}
}

/*
 * Smoke tests with no setup: the plug-in bundle starts and its default instance belongs to that
 * bundle. An icon resolves, the result view contributes ten toolbar actions under one id prefix,
 * and three new-wizard ids create their expected classes.
 */
package com.sybebex.unit.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.internal.ui.view.result.UnitTestView;
import com.sybebex.unit.internal.ui.wizard.OspBadaUnitTestWizard;
import com.sybebex.unit.internal.ui.wizard.project.OSPCCProjectWizard;
import com.sybebex.unit.internal.ui.wizard.unit.UnitTestWizard;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The plug-in starts, its view and wizards are registered. */
public class WorkbenchTest {

	@Test
	public void pluginStartsAsThePlatformsInstance() throws Exception {
		// Starts the bundle explicitly, so the plug-in has been activated before getDefault is
		// read.
		Platform.getBundle(UnitTestPlugin.PLUGIN_ID).start();
		assertSame(Platform.getBundle(UnitTestPlugin.PLUGIN_ID), UnitTestPlugin.getDefault().getBundle());
		assertNotNull(UnitTestPlugin.getImageDescriptor("icon/relaunch_e.gif"));
	}

	@Test
	public void viewOpensWithItsToolbarActions() throws Exception {
		IViewPart view = TestSupport.page().showView(UnitTestView.ID);
		IToolBarManager toolbar = view.getViewSite().getActionBars().getToolBarManager();
		String[] ids = { "rerunMenu", "rerunFailMenu", "stopAction", "exportAction", "importAction", "clearAction",
				"nextFailAction", "preFailAction", "showFailAction", "scrollLockAction" };
		for (String id : ids) {
			// Each id must resolve to an action item under the shared prefix, not just to any
			// contribution.
			assertTrue(id, toolbar.find("com.sybebex.test.unit.view.action." + id) instanceof ActionContributionItem);
		}
	}

	@Test
	public void newWizardRegistryHoldsTheThreeWizards() throws Exception {
		assertEquals(OspBadaUnitTestWizard.class, wizard("com.sybebex.test.unit.OspBadaUnitTestWizard"));
		assertEquals(OSPCCProjectWizard.class, wizard("com.sybebex.test.unit.OSPCCProjectWizard"));
		assertEquals(UnitTestWizard.class, wizard("com.sybebex.test.unit.UnitTestWizard"));
	}

	private Class<?> wizard(String id) throws Exception {
		// findWizard gives null for an id that is not registered, so such a wizard fails here with
		// a NullPointerException rather than an assertion.
		return PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id).createWizard().getClass();
	}
}
